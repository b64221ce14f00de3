/*
 * Collects Android helpers: finding a process name by pid, overriding display density from a
 * screen ratio, opening the shared "setting" preferences, building a stable device identifier, and
 * asking for storage permissions. getCustomUuid is the core path: it reads the identifier from the
 * preferences first, then from an external-storage file, then from system settings, then from the
 * telephony device ID, and finally makes a random UUID. It then stores the result in the
 * preferences, so later calls take the fast path. getSp and getCustomUuid rely on ComponentContext
 * already holding a context.
 */
package com.zenveria.media.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.base.ComponentContext;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class AndroidUtils {

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together, under request code
     * REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Does a linear scan of the running processes; returns null when the system gives no list or
     * no entry has this pid.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
    public static void changeDensity(Context context) {
        Resources resource = context.getResources();
        Configuration config = resource.getConfiguration();
        DisplayMetrics displayMetrics = resource.getDisplayMetrics();

        float ratio = ScreenParameter.getRatioX(context.getApplicationContext());
        // The target density is 160 times the ratio, truncated by the cast; a ratio of 1.5 gives
        // 240, and 1.33 gives 212 (from 212.8).
        int modifyDenstiy = (int) (160 * ratio);
        displayMetrics.densityDpi = modifyDenstiy;
        // Above API 16 the density also goes into the configuration passed to
        // createConfigurationContext; older versions apply it with updateConfiguration.
        if (Build.VERSION.SDK_INT > 16) {
            config.densityDpi = modifyDenstiy;
            context.createConfigurationContext(config);
        } else {
            resource.updateConfiguration(config, displayMetrics);
        }
    }

    public static final String SETTING_PREFERENCES = "setting";
    /**
     * MODE_MULTI_PROCESS is used so that separate processes of the app read the same stored
     * values.
     */
    public static SharedPreferences getSp() {
        return ComponentContext.getContext().getApplicationContext().getSharedPreferences(SETTING_PREFERENCES, Context.MODE_MULTI_PROCESS);
    }

    public static final String CUSTOM_UUID = "xiaowei_media_uuid";


    public static String getCustomUuid() {
        // A non-empty stored value is returned as is, with nothing else read or written.
        String uuid = getSp().getString(CUSTOM_UUID, null);
        try {
            if (TextUtils.isEmpty(uuid)) {
                // The external file is only read or written when it already exists; this method
                // never creates it.
                File sdCardFile = FileUtil.getSdCardFile(ComponentContext.getContext(), "analytic_uuid");
                if(FileUtil.exists(sdCardFile)){
                    uuid = FileUtil.readFile(sdCardFile);
                }

                if (TextUtils.isEmpty(uuid)) {
                    uuid = getUuid2System();
                    if(TextUtils.isEmpty(uuid)){
                        TelephonyManager tm = (TelephonyManager) ComponentContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                        try {
                            // getDeviceId can throw SecurityException without the phone-state
                            // permission; catching it lets the chain fall through to a random
                            // UUID.
                            uuid = tm.getDeviceId();
                        } catch (SecurityException ex) {
                            ex.printStackTrace();
                        }
                        if (TextUtils.isEmpty(uuid)) {
                            uuid = UUID.randomUUID().toString();
                        }
                        // A newly made value is committed synchronously to the preferences, to the
                        // external file if present, and to system settings.
                        getSp().edit().putString(CUSTOM_UUID, uuid).commit();
                        if(FileUtil.exists(sdCardFile)){
                            FileUtil.writeFile(uuid,sdCardFile);
                        }
                        putUuid2System(uuid);
                    }else{
                        if(FileUtil.exists(sdCardFile)){
                            FileUtil.writeFile(uuid,sdCardFile);
                        }
                        getSp().edit().putString(CUSTOM_UUID, uuid).commit();
                    }
                } else {
                    // A value read from the file is only stored in the preferences.
                    getSp().edit().putString(CUSTOM_UUID, uuid).commit();
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return uuid;
    }

    private static String getUuid2System(){
        String uuid = null;
        try {
            // Returns null when the key is absent or the read throws.
            uuid = Settings.System.getString(ComponentContext.getContext().getContentResolver(), CUSTOM_UUID);
        }catch (Exception ex){
            ex.printStackTrace();
            LogUtil.d("zip","getUuid2System fail");
        }
        return uuid;
    }
    private static void putUuid2System(String uuid){
        try {
            // Writing system settings can be refused at runtime; the failure is logged and
            // swallowed.
            Settings.System.putString(ComponentContext.getContext().getContentResolver(), CUSTOM_UUID, uuid);
        }catch (Exception ex){
            ex.printStackTrace();
            LogUtil.d("zip","putUuid2System fail");
        }
    }

    public static void verifyStoragePermissions(Activity context) {
        try {
            // Only the write permission is checked, but the read and write permissions are both
            // requested; the answer arrives in the activity's permission-result callback.
            int permission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
