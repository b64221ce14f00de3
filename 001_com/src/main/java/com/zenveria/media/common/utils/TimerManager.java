package com.zenveria.media.common.utils;

/**
 * The app's clock. Nothing hands it a server time, so it gives the device time in ms.
 */
public class TimerManager {

    private static final TimerManager sInstance = new TimerManager();

    public static TimerManager getInstance() {
        return sInstance;
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }
}
