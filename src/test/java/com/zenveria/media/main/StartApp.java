package com.zenveria.media.main;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.zenveria.media.main.sport.SportScheduleTest;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): boots the app in Robolectric as its users start it, with the content
 * stand-in server running. -Dstart.action / -Dstart.extras=k=v,... open another screen the way a server
 * item does; -Dstart.clicks=id,... clicks views by id name; -Dstart.wait=ms; -Dstart.png=file.
 * It prints the texts on screen and writes a PNG of the window (a 750x1334 screen, the design size).
 * Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w375dp-h667dp-xhdpi")
public class StartApp {

    /** Up before the application starts, as the content server is for the app's users. */
    @BeforeClass
    public static void server() throws Exception {
        standin.server.StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        // the device's calendar, which reminders are written to
        Robolectric.setupContentProvider(SportScheduleTest.Calendar.class, "com.android.calendar");
        // the host's decoder: every stream it opens is a minute of video
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        String action = System.getProperty("start.action", "");
        Intent intent;
        Class<? extends Activity> screen = HomeActivity.class;
        if (action.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent(action).setPackage(RuntimeEnvironment.getApplication().getPackageName());
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) throw new IllegalArgumentException("no activity for " + action);
            screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        long wait = Long.getLong("start.wait", 3000);
        run(wait);
        for (String id : System.getProperty("start.clicks", "").split(",")) {
            if (id.isEmpty()) continue;
            Activity top = top(activity);
            View v = top.getWindow().getDecorView().findViewById(idOf(id));
            System.out.println("click " + id + (v == null ? " (not found)" : " on " + top.getClass().getSimpleName()));
            if (v != null) v.performClick();
            run(wait);
        }
        Activity top = top(activity);
        View root = top.getWindow().getDecorView();
        System.out.println("== screen " + top.getClass().getName());
        print(root, "");
        String png = System.getProperty("start.png", "target/start.png");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("== png " + png);
        }
    }

    /** Follows started activities, so a click that opens a screen shows that screen. */
    private static Activity top(Activity activity) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            ResolveInfo info = activity.getPackageManager().resolveActivity(next, 0);
            if (info == null) {
                System.out.println("started (no activity here): " + next);
                continue;
            }
            try {
                activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), next)
                        .setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            run(Long.getLong("start.wait", 3000));
        }
        return activity;
    }

    /** Lets the main looper and the app's worker threads run for about ms milliseconds. */
    static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int idOf(String name) {
        android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
        for (String pkg : new String[]{"com.zenveria.media.main", "com.zenveria.media.library"}) {
            int id = res.getIdentifier(name, "id", pkg);
            if (id != 0) return id;
        }
        throw new IllegalArgumentException("no id " + name);
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String name = view.getId() > 0 ? name(view) : "";
            if (text.length() > 0 || hint != null) {
                System.out.println(indent + name + ": " + text + (hint != null && text.length() == 0 ? " [hint " + hint + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + " ");
        }
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
