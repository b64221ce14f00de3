package com.zenveria.media.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenveria.media.common.base.ComponentContext;

/**
 * Player settings shared with the rest of the box, in the "box_share" preferences.
 */
public class BoxSharePrefUtil {

    private static SharedPreferences getSp() {
        return ComponentContext.getContext().getSharedPreferences("box_share", Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }
}
