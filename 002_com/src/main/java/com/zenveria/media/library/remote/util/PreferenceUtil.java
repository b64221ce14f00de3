/*
 * Static wrappers that read and write single values in the app's default shared preferences
 * through the context held by ComponentContext. Each call looks the preferences up again, and
 * every write is committed with apply, so it returns before the value reaches disk. getSpForName
 * opens a separate private preferences file by name instead of the default one.
 */
package com.zenveria.media.library.remote.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenveria.media.common.base.ComponentContext;

/**
 * The app's settings, kept in its default shared preferences.
 */
public class PreferenceUtil {

    private static SharedPreferences getSp() {
        return PreferenceManager.getDefaultSharedPreferences(ComponentContext.getContext());
    }

    public static SharedPreferences getSpForName(String name) {
        return ComponentContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * A missing key yields null here, because null is passed on as the default.
     */
    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String def) {
        return getSp().getString(key, def);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    /**
     * Missing keys read as false here and as 0 from getLong, while getInt takes the caller's own
     * default.
     */
    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return getSp().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return getSp().getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }
}
