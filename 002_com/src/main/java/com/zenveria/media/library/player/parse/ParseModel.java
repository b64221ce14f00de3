/*
 * Calls four methods by reflection on the object in DexHelper.sSoManObj, looking each one up by
 * name and exact parameter types on DexHelper.sSoManager on every call. When either static is
 * null, a method skips the call. Any exception is printed and swallowed, so callers never see a
 * failure. The fallback values differ: parse and parseVideoUrl give an empty string, play gives
 * null, and playResultPost gives nothing. ParseTask calls parse in a retry loop.
 */
package com.zenveria.media.library.player.parse;

import com.zenveria.media.common.utils.DexHelper;
import com.zenveria.media.common.utils.LogUtil;

import java.lang.reflect.Method;

public class ParseModel {
    public static String parse(String url) {
        String resultUrl = null;
        try {
            if (null != DexHelper.sSoManager && null != DexHelper.sSoManObj) {
                LogUtil.d("jeson", "ParseUrlTask  origin-->" + url);
                // The lookup is repeated on every call. It only matches a method declared as
                // (String, long, int).
                Method method = DexHelper.sSoManager.getMethod("getPlayURL", String.class, long.class, int.class);
                // Reflection unboxes the Integer 0 and widens it to the long parameter. Both extra
                // arguments are always 0 here.
                resultUrl = (String) method.invoke(DexHelper.sSoManObj, url, 0, 0);
                LogUtil.d("jeson", "ParseUrlTask  finalUrl-->" + resultUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null from the call or from a skipped call becomes "", so one TextUtils.isEmpty check
        // covers both cases.
        return null == resultUrl ? "" : resultUrl;
    }

    public static String play(String url) {
        String result = null;
        try {
            if (null != DexHelper.sSoManager && null != DexHelper.sSoManObj) {
                Method method = DexHelper.sSoManager.getMethod("getPlay_JSON", String.class, long.class);
                // The second argument is the current wall-clock time in milliseconds.
                result = (String) method.invoke(DexHelper.sSoManObj, url, System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike parse, this returns null when the call is skipped or fails.
        return result;
    }

    public static void playResultPost(boolean playSuccess, String playurl) {
        try {
            if (null != DexHelper.sSoManager && null != DexHelper.sSoManObj) {
                Method method = DexHelper.sSoManager.getMethod("postPlayUrl", boolean.class, String.class);
                method.invoke(DexHelper.sSoManObj, playSuccess, playurl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String parseVideoUrl(String url) {
        try {
            if (null != DexHelper.sSoManager && null != DexHelper.sSoManObj) {
                Method method = DexHelper.sSoManager.getMethod("parseVideoUrl", String.class);
                // The URL is wrapped before the call, for example "a.mp4" becomes "GET a.mp4
                // HTTP".
                url = "GET " + url + " HTTP";
                // If the invoked method returns null, null is returned here rather than "".
                return (String) method.invoke(DexHelper.sSoManObj, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
