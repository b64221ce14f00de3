package com.zenveria.media.common.utils;

import android.content.Context;
import android.os.Bundle;

/**
 * Loads the play-link component and keeps its class and instance for the callers that reach it by
 * reflection (SoManagerUtil, ParseModel).
 */
public class DexHelper {
    private static final String TAG = "DexHelper";
    /**
     * The component's class, built into the app.
     */
    private static final String SO_MANAGER = "com.brivelia.so.SoManager";

    public static Class<?> sSoManager;
    public static Object sSoManObj;

    public interface SoLoadListenear {
        void loadingSuccess();
    }

    /**
     * Loads and starts the component once. The listener hears of it only when it is ready.
     */
    public static synchronized void startSoServer(Context context, SoLoadListenear listener) {
        try {
            if (sSoManObj == null) {
                Class<?> soManager = Class.forName(SO_MANAGER, true, context.getClassLoader());
                Object soManObj = soManager.newInstance();
                soManager.getMethod("start_VstServer", Context.class).invoke(soManObj, context.getApplicationContext());
                sSoManager = soManager;
                sSoManObj = soManObj;
            }
            if (listener != null) {
                listener.loadingSuccess();
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "startSoServer: " + e);
        }
    }

    /**
     * The location keys of LocationManger, or null while the component is not loaded.
     */
    public static Bundle getLocationInfo() {
        try {
            if (sSoManager != null && sSoManObj != null) {
                return (Bundle) sSoManager.getMethod("getLocationInfo").invoke(sSoManObj);
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "getLocationInfo: " + e);
        }
        return null;
    }
}
