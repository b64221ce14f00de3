/*
 * Samples the total received byte count once a second on a daemon Timer thread and passes the
 * change, as a rate in text, to the callback, which therefore runs off the main thread.
 * startShowNetSpeed cancels any running timer first, so calling it twice still leaves one timer,
 * and stop cancels it.
 */
package com.zenveria.media.library.util;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports the device's download speed once a second, on a timer thread.
 */
public class NetSpeedTaskUtil {

    private final SpeedChangedReceiver.CallBack mCallBack;
    private Timer mTimer;
    private long mLastBytes;
    private long mLastTime;

    public NetSpeedTaskUtil(SpeedChangedReceiver.CallBack callBack) {
        mCallBack = callBack;
    }

    public void startShowNetSpeed() {
        stop();
        mLastBytes = TrafficStats.getTotalRxBytes();
        mLastTime = SystemClock.elapsedRealtime();
        mTimer = new Timer(true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                long bytes = TrafficStats.getTotalRxBytes();
                long time = SystemClock.elapsedRealtime();
                // TrafficStats gives a negative count when it cannot report one, so such a sample
                // is skipped, though it is still stored as the next baseline.
                if (bytes >= 0 && mLastBytes >= 0 && time > mLastTime) {
                    mCallBack.speedChanged(format((bytes - mLastBytes) * 1000 / (time - mLastTime)));
                }
                mLastBytes = bytes;
                mLastTime = time;
            }
        }, 1000, 1000);
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private static String format(long bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
        }
        // Example: 2,500,000 B/s gives "2.4MB/s", while 500,000 B/s gives 488 by integer division
        // and so "488KB/s".
        return bytesPerSecond / 1024 + "KB/s";
    }
}
