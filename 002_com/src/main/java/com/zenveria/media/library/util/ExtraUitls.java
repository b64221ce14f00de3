/*
 * Static helpers for the music stream volume and for screen brightness. Brightness goes in and out
 * as 0-255 and is converted to the window's 0-1 float. The setters change only the given
 * Activity's window, not the system setting, and a context that is not an Activity makes them do
 * nothing.
 */
package com.zenveria.media.library.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Volume and the brightness of the player's window (0-255).
 */
public class ExtraUitls {

    /** Raises or lowers the music volume by step, within its range. */
    public static void changeVolume(int step, Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Example: at volume 14 of a maximum 15, step 3 gives 17, which is clamped to 15; flags 0
        // change the volume without showing the system volume UI.
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC) + step;
        volume = Math.max(0, Math.min(volume, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
        am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    public static boolean isAutoBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** The window's own brightness if it has one, else the system's. */
    public static int getScreenLightness(Context context) {
        if (context instanceof Activity) {
            float brightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            // A negative screenBrightness means the window has no override of its own, so the
            // system value is read instead; a window value of 0.5 maps to round(127.5) = 128.
            if (brightness >= 0) {
                return Math.round(brightness * 255);
            }
        }
        // 255 is returned when the system has no brightness setting stored.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setScreenLightness(Context context, int value) {
        setWindowBrightness(context, value / 255f);
    }

    /** The window follows the system (automatic) brightness again. */
    public static void startAutoBrightness(Context context) {
        setWindowBrightness(context, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private static void setWindowBrightness(Context context, float brightness) {
        if (context instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.screenBrightness = brightness;
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }
}
