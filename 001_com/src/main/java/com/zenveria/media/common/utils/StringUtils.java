package com.zenveria.media.common.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static int parseInt(String str) {
        return parseInt(str, 0);
    }

    /**
     * Returns def when str is null or not an integer.
     */
    public static int parseInt(String str, int def) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
