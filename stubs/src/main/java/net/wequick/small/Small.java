// Stand-in for the Small plug-in host (net.wequick.small, not served). Here the app is built as
// one package, so the host is the app itself: its context, its version code, the bundle versions
// in the "small.app-versions" prefs (where it records the bundles this build holds), and URIs
// opened as intents within the app.
package net.wequick.small;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Map;

public class Small {

    /** The bundles built into this app: the library bundle and the app bundle. */
    private static final String[] BUNDLES = {"com.zenveria.media.library", "com.zenveria.media.main"};

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    /** The version code of the app that launched the bundles; 0 if it has none. */
    public static int getLaunchingHostVersionCode() {
        Context ctx = getContext();
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Bundle package name to version, as the host stores them. A hosted bundle not yet recorded is
     * recorded at the host's version code, as the host does when it first loads it.
     */
    public static Map<String, ?> getBundleVersions() {
        SharedPreferences sp = getContext().getSharedPreferences("small.app-versions", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String bundle : BUNDLES) {
            if (!sp.contains(bundle)) {
                editor.putInt(bundle, getLaunchingHostVersionCode());
            }
        }
        editor.commit();
        return sp.getAll();
    }

    /** Opens the URI with an activity of this app; false when none takes it. */
    public static boolean openUri(String uri, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(context.getPackageName());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
