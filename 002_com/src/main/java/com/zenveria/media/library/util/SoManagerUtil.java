/*
 * Acts as a static facade over a separately loaded manager object that DexHelper exposes as a
 * class (sSoManager) and an instance (sSoManObj). Most wrappers follow one pattern: if either
 * field is null they return a fixed fallback; otherwise they resolve a public method by name and
 * exact parameter types with getMethod on every call, invoke it on the instance, and cast the
 * result. Lookup and invocation failures are caught and printed, and the method returns a default
 * that varies per wrapper, so callers must know each one's fallback. A few members ignore the
 * loaded object and return constants or delegate to TimerManager and SharedPreferences.
 */
package com.zenveria.media.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.NetWorkHelper;
import com.zenveria.media.common.utils.DexHelper;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.common.utils.Utils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no instance state; the only mutable fields are the public isDevelop flag and the two
 * private statics that memoize the report check near the end.
 */
public class SoManagerUtil {
    // 是否开发模式
    public static boolean isDevelop = false;

    // ---------------------以下是调用 ---------------------------------------------------------------------------------

    public static void stopSoServer() {
        // When the manager class or instance is missing there is nothing to close, so the whole
        // process is terminated instead; a successful close returns normally without exiting.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            System.exit(0);
            return;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("close");
            method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            // A failed lookup or a throw from close also ends the process, so callers can't count
            // on this method returning in the failure case.
            e.printStackTrace();
            System.exit(0);
        }
    }

    public static void startVstServer() {
        // Silent no-op when nothing is loaded; otherwise passes the shared context from
        // ComponentContext to the target, and any failure is only printed.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("start_VstServer", Context.class);
            method.invoke(DexHelper.sSoManObj, ComponentContext.getContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getTvbackUrl(String vid, String strUrl, long starttime, long endttime) {
        String url = null;
        // Returns an empty string both when nothing is loaded and on any failure, unlike most
        // string wrappers below, which return null; a null returned by the target itself is passed
        // through unchanged.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return "";
        }
        try {
            // Parameter types must match the target exactly, including primitive long, or
            // getMethod throws NoSuchMethodException, which the catch turns into the empty
            // fallback; invoke unboxes the boxed long arguments.
            Method method = DexHelper.sSoManager.getMethod("getTvbackUrl", String.class, String.class, long.class, long.class);
            url = (String) method.invoke(DexHelper.sSoManObj, vid, strUrl, starttime, endttime);
        } catch (Throwable e) {
            e.printStackTrace();
            url = "";
        }
        return url;
    }

    /**
     * Returns null when nothing is loaded or on failure; only Exception is caught here, so an
     * Error thrown during lookup or invocation reaches the caller.
     */
    public static Bundle getWeatherAPI(String cityId) {
        Bundle bundle = null;
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return bundle;
            }
            Method method = DexHelper.sSoManager.getMethod("getWeatherAPI", String.class);
            bundle = (Bundle) method.invoke(DexHelper.sSoManObj, cityId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * Same null-fallback contract as the one-argument overload, but resolves the target overload
     * taking two Strings.
     */
    public static Bundle getWeatherAPI(String cityId, String getPmMsg) {
        Bundle bundle = null;
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return bundle;
            }
            Method method = DexHelper.sSoManager.getMethod("getWeatherAPI", String.class, String.class);
            bundle = (Bundle) method.invoke(DexHelper.sSoManObj, cityId, getPmMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundle;
    }

    /**
     * Defaults to true: a missing manager or any exception leaves the check passed. A null result
     * from the target makes the unboxing cast throw NullPointerException, which is caught and also
     * yields true.
     */
    public static boolean checkPerm(String area, String uid, String level) {
        boolean isGuide = true;
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return isGuide;
            }
            Method method = DexHelper.sSoManager.getMethod("checkPerm", String.class, String.class, String.class);
            isGuide = (boolean) method.invoke(DexHelper.sSoManObj, area, uid, level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGuide;
    }

    /**
     * Derives both arguments from the context through Utils and delegates to the two-argument
     * form.
     */
    public static Bundle getUpdateInfo(Context c) {
        return getUpdateInfo(Utils.getUmengChannel(c), Utils.getClassicVersion(c));
    }

    public static Bundle getUpdateInfo(String umengChannel) {
        // Passes null as the second argument, so the target receives null for classic.
        return getUpdateInfo(umengChannel, null);
    }

    /**
     * All overloads end here; the result is null when nothing is loaded or on any Throwable.
     */
    public static Bundle getUpdateInfo(String umengChannel, String classic) {
        Bundle updateBundle = null;
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return updateBundle;
            }
            Method method = DexHelper.sSoManager.getMethod("getUpgrade_JSON", String.class, String.class);
            updateBundle = (Bundle) method.invoke(DexHelper.sSoManObj, umengChannel, classic);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return updateBundle;
    }

    public static void stopP2P() {
        // Fire-and-forget: no-op when nothing is loaded, and failures are only printed.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return;
        }

        try {
            Method method = DexHelper.sSoManager.getMethod("P2PStop");
            method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getTimerShiftUrl(String value, long seek) {
        String streamUrl = null;
        // Returns null when nothing is loaded or on failure; seek is forwarded as a primitive
        // long.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return streamUrl;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("getTimePlayUrl", String.class, long.class);
            streamUrl = (String) method.invoke(DexHelper.sSoManObj, value, seek);
        } catch (Throwable e) {
            e.printStackTrace();
            streamUrl = null;
        }
        return streamUrl;
    }

    public static String getPlayLink(String vid) {
        String playLink = null;
        // Null fallback both when nothing is loaded and when lookup or invocation fails.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return playLink;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("getPlayLink", String.class);
            playLink = (String) method.invoke(DexHelper.sSoManObj, vid);
        } catch (Throwable e) {
            e.printStackTrace();
            playLink = null;
        }
        return playLink;
    }

    public static String getBaDuWpUrl(String fileName, String cookie) {
        String playLink = null;
        // Null fallback in both cases; the reflected target takes the file name and cookie in that
        // order.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return playLink;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("getBaidu_yunpan", String.class, String.class);
            playLink = (String) method.invoke(DexHelper.sSoManObj, fileName, cookie);
        } catch (Throwable e) {
            e.printStackTrace();
            playLink = null;
        }
        return playLink;

    }

    public static void regularTasks(String path, String element, int Rcounts) {
        // Fire-and-forget; the three arguments are forwarded unchanged and errors are only
        // printed.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return;
        }

        try {
            Method method = DexHelper.sSoManager.getMethod("Regular_tasks", String.class, String.class, int.class);
            method.invoke(DexHelper.sSoManObj, path, element, Rcounts);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getLivePcCustom() {
        String value = null;
        // Null fallback when nothing is loaded or on failure.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return value;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("tvList");
            value = (String) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
            value = null;
        }
        return value;
    }

    public static Boolean isSupportCustom() {
        // Returns a boxed false when nothing is loaded or on failure; a null from the target is
        // returned as null, because casting to Boolean does not unbox.
        Boolean value = false;

        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return value;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("is_userLive");
            value = (Boolean) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
            value = false;
        }
        return value;
    }

    public static String getTVEPG(String Turl, String Tdate) {
        String epg = null;
        // Null fallback when nothing is loaded or on failure; both strings are forwarded as given.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return epg;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("getTVEPG", String.class, String.class);
            epg = (String) method.invoke(DexHelper.sSoManObj, Turl, Tdate);
        } catch (Throwable e) {
            e.printStackTrace();
            epg = null;
        }
        return epg;
    }


    public static String getApp() {
        String value=null;
        // Null fallback when nothing is loaded or on failure.
        if(DexHelper.sSoManager==null||DexHelper.sSoManObj==null)
            return value;
        try {
            Method method=DexHelper.sSoManager.getMethod("AppAll");
            value=(String)method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
            value=null;

        }
        return value;
    }


    public static String getTVBack(String link, long startTime, long endTime) {
        String value=null;
        // Null fallback when nothing is loaded or on failure; the two times are forwarded as
        // primitive longs.
        if(DexHelper.sSoManager==null||DexHelper.sSoManObj==null)
            return value;
        try {
            Method method=DexHelper.sSoManager.getMethod("getTVBack",String.class,long.class,long.class);
            value=(String)method.invoke(DexHelper.sSoManObj, link,startTime,endTime);
        } catch (Throwable e) {
            e.printStackTrace();
            value=null;
        }
        return value;
    }

    public static boolean tencentQqIsFree() {
        // Defaults differ by case: false when the manager is missing, but true when lookup or
        // invocation fails, including a null result that breaks the unboxing cast.
        boolean isTencentQqFree = false;
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return isTencentQqFree;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("is_QQVIP");
            isTencentQqFree = (boolean) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
            isTencentQqFree = true;
        }
        return isTencentQqFree;
    }

    // 设置监听QQ的登录
    public static void setListenQQLogin(boolean isRegisterQQReceiver) {
        // No-op when nothing is loaded; the flag is forwarded as a primitive boolean.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return;
        }
        try {
            Method declaredMethod = DexHelper.sSoManager.getMethod("QQLogin", boolean.class);
            declaredMethod.invoke(DexHelper.sSoManObj, isRegisterQQReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取经过转换后的CDN地址
     */
    public static String getCdnUrl(String url) {
        // The input url is kept when nothing is loaded, on failure, or when the target returns
        // null or an empty string; only a non-empty result replaces it. For example, a target
        // returning "" leaves the input unchanged.
        String newUrl = url;
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return newUrl;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("getCDNUrl", String.class);
            newUrl = url;
            String temp = (String) method.invoke(DexHelper.sSoManObj, newUrl);
            if (!TextUtils.isEmpty(temp)) {
                newUrl = temp;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return newUrl;
    }

    public static String jumpToActivity(int pType, int pVal) {
        String value = "";
        // Empty string when nothing is loaded; on failure value stays "" because the catch does
        // not reset it, while a null from the target passes through.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return value;
        }
        try {
            Method jumpToActivity = DexHelper.sSoManager.getMethod("jumpToActivity", int.class, int.class);
            value = (String) jumpToActivity.invoke(DexHelper.sSoManObj, pType, pVal);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    public static long currentTimeMillis() {
        // Uses the server time kept by TimerManager rather than the device clock, and does not
        // touch the loaded manager.
        return TimerManager.getInstance().getServerTime();
    }

    public static boolean useMineLogin() {
        boolean isQQLogin = false;
        // False when nothing is loaded or when lookup or invocation fails.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return isQQLogin;
        }
        try {
            Method declaredMethod = DexHelper.sSoManager.getMethod("isQQLogin");
            isQQLogin = (boolean) declaredMethod.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isQQLogin;
    }

    /* consider use mine player */
    public static boolean useMinePlayer() {
        // Always false, independent of the loaded manager, unlike the String overload below.
        return false;
    }

    public static boolean useMinePlayer(String url) {
        // False when nothing is loaded or on failure; exceptions here are discarded without being
        // printed.
        boolean usePlayer = false;
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return usePlayer;
        }
        try {
            Method declaredMethod = DexHelper.sSoManager.getMethod("useMinePlayer", String.class);
            usePlayer = (boolean) declaredMethod.invoke(DexHelper.sSoManObj, url);
        } catch (Throwable e) {
        }
        return usePlayer;
    }

    public static int getJarVersionPort() {
        int port = 0;
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            // Falls back to 8051 both when nothing is loaded and when the call fails, so the
            // initial 0 is only returned if the target itself returns 0.
            return 8051;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("getVstPort");
            port = (int) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
            port = 8051;
        }

        return port;
    }


    public static String getUserIP() {
        String userIP = "";
        // Empty string when nothing is loaded or on failure.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return userIP;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("getUserIP");
            userIP = (String) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
            userIP = "";
        }

        return userIP;
    }

    public static boolean isShowBackHomeNotice(String pTag) {
        boolean is = false;
        // False fallback; the result is logged under the tag "robin" only after a successful call.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return is;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("isShowBackHomeNotice", String.class);
            is = (boolean) method.invoke(DexHelper.sSoManObj, pTag);
            LogUtil.d("robin", "isShowBackHomeNotice:" + is);
        } catch (Throwable e) {
            e.printStackTrace();

        }
        return is;
    }

    public static boolean isOpenScreensaver() {
        // Defaults to true, so the screensaver counts as enabled when nothing is loaded or the
        // call fails.
        boolean is = true;
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return is;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("is_screen");
            is = (boolean) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return is;
    }

    public static boolean isOpenHBOForQQVIP() {
        // False when nothing is loaded or on failure.
        boolean is = false;
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return is;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("is_QQHBO");
            is = (boolean) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return is;
    }



    public static void analyticMiaoZhen(String filed, String value) {
        try {
            // The null guard sits inside the try; either way the call is a no-op when nothing is
            // loaded.
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return;
            }
            Method method = DexHelper.sSoManager.getMethod("setMiaoZhen", String.class, String.class);
            method.invoke(DexHelper.sSoManObj, filed, value);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean analyticOnLine() {
        // Defaults to true when nothing is loaded or the call fails. Otherwise true only if the
        // target returns true and the network is connected; && short-circuits, so the network is
        // not checked when the target says false. Example: target true, no network, result false.
        boolean onLine = true;
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return onLine;
            }
            Method method = DexHelper.sSoManager.getMethod("analyticOnLine");
            onLine = (boolean) method.invoke(DexHelper.sSoManObj) && NetWorkHelper.isNetConnect(ComponentContext.getContext());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return onLine;
    }

    public static String getUmengChannelId() {
        // The fallback "7" is returned when nothing is loaded and kept on failure; the channel
        // argument comes from Utils using the shared context, and a null from the target replaces
        // the fallback with null.
        String id = "7"; // id为备用渠道， 不能为空
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return id;
            }
            Method method = DexHelper.sSoManager.getMethod("getChannelID_NUM", String.class);
            id = (String) method.invoke(DexHelper.sSoManObj, Utils.getUmengChannel(ComponentContext.getContext()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return id;
    }

    public static String getPushCodeURL() {
        // Empty string when nothing is loaded; on failure code keeps "".
        String code = "";
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return code;
            }
            Method method = DexHelper.sSoManager.getMethod("getPushCodeURL");
            code = (String) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getPushVideoUrl() {
        // Empty string when nothing is loaded; on failure code keeps "".
        String code = "";
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return code;
            }
            Method method = DexHelper.sSoManager.getMethod("getPushVideoUrl");
            code = (String) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getMemberLoginInfo() {
        // Empty string when nothing is loaded; on failure json keeps "".
        String json = "";
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return json;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("getMemberLoginInfo");
            json = (String) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String getSDKDownLoadUrl(int type) {
        // Empty string when nothing is loaded or on failure; a null from the target is returned as
        // null.
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return "";
            }
            Method method = DexHelper.sSoManager.getMethod("getSDKDownLoadUrl", int.class);
            return (String) method.invoke(DexHelper.sSoManObj, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getSpecialName(int pType) {
        // Empty-string fallback; only Exception is caught, so an Error propagates.
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return "";
            }
            Method method = DexHelper.sSoManager.getMethod("getSpecialName", int.class);
            return (String) method.invoke(DexHelper.sSoManObj, pType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getPNGCodeURL() {
        // Empty string when nothing is loaded; on failure code keeps "".
        String code = "";
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return code;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("getPNGCodeURL");
            code = (String) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return code;
    }

    public static int is_VIP(int type) {
        // Defaults to 1 both when nothing is loaded and on failure; type is forwarded unchanged.
        int state = 1;
        try {
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return state;
            }
            Method method = DexHelper.sSoManager.getMethod("is_VIP", int.class);
            state = (int) method.invoke(DexHelper.sSoManObj, type);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Answers from a once-a-day cache in default SharedPreferences and asks the loaded manager
     * only when no entry exists for today.
     */
    public static boolean is4k() {

        try {
            //sp记录是否4K，一天只调用1次
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ComponentContext.getContext());
            // The cached value is today's date string, a pipe, then true or false; an empty value
            // means nothing has been cached yet.
            String is4KInfo = sp.getString("is4k", "");

            // Dates are compared as yyyyMMdd strings in the default locale, so any change of day
            // invalidates the entry.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String date = format.format(new Date());
            if (!TextUtils.isEmpty(is4KInfo)) {
                // The pipe is escaped because split takes a regular expression, and an unescaped
                // pipe would split between every character.
                String[] kk = is4KInfo.split("\\|");
                // Only an entry with exactly two parts and today's date is used; anything else
                // falls through to a fresh call. parseBoolean yields false for any text other than
                // true, ignoring case.
                if (kk.length == 2 && TextUtils.equals(kk[0], date))
                    return Boolean.parseBoolean(kk[1]);
            }

            // The cache check comes first, so a same-day cached answer is returned even when the
            // manager is not loaded; a missing manager gives false without writing the cache.
            if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
                return false;
            }
            Method method = DexHelper.sSoManager.getMethod("is4K");
            boolean result = (boolean) method.invoke(DexHelper.sSoManObj);
            // Stores the date and the result formatted by %b as true or false, which parseBoolean
            // reads back; apply writes asynchronously.
            sp.edit().putString("is4k", String.format("%s|%b", date, result)).apply();

            LogUtil.i("is4k ---> " + result);

            return result;
        } catch (Throwable e) {
            // Any failure gives false and caches nothing, so the next call tries again.
            e.printStackTrace();
            return false;
        }
    }

    public static void CPLogin(boolean isRegisterQQReceiver){
        // No-op when nothing is loaded; the flag is forwarded as a primitive boolean and errors
        // are only printed.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return;
        }
        try {
            Method declaredMethod = DexHelper.sSoManager.getMethod("CPLogin", boolean.class);
            declaredMethod.invoke(DexHelper.sSoManObj,isRegisterQQReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isFirstpay() {

        // False when nothing is loaded or on failure; a successful result is logged under the tag
        // "big".
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return false;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("isFirstpay");
            boolean status = (boolean) method.invoke(DexHelper.sSoManObj);
            LogUtil.d("big", "isFirstpay:" + status);
            return status;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Memoized method handle; once non-null, later calls skip lookup and invocation.
     */
    private static Method isSendTencentReport;
    /**
     * Result cached from the first successful invocation; it stays false until then.
     */
    private static boolean isSend;

    public static boolean isSendTencentReport() {

        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return false;
        }
        try {
            // Lookup and invocation run only while the handle is null. If invoke throws after
            // getMethod succeeded, the handle stays set and isSend stays false, so later calls
            // return false without calling the target again.
            if (isSendTencentReport == null) {
                isSendTencentReport = DexHelper.sSoManager.getMethod("isSendTencentReport");
                isSend = (boolean) isSendTencentReport.invoke(DexHelper.sSoManObj);
            }
            LogUtil.d("big", "isSendTencentReport:" + isSend);
            return isSend;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isShowTencentAd() {
        boolean isShowAd = false;
        // False when nothing is loaded or on failure.
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return isShowAd;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("isShowTencentAd");
            isShowAd = (boolean) method.invoke(DexHelper.sSoManObj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isShowAd;
    }

    public static double getRandom() {
        // Constant 0.4, independent of the loaded manager.
        return 0.4;
    }

    public static String getEpg(String vid, String epdcode, String date) {
        String json = "";
        // Empty string when nothing is loaded or on failure; only Exception is caught, and both
        // the result and any error are logged under the tag "big".
        if (DexHelper.sSoManager == null || DexHelper.sSoManObj == null) {
            return json;
        }
        try {
            Method method = DexHelper.sSoManager.getMethod("getEPG_JSON", String.class, String.class, String.class);
            json = (String) method.invoke(DexHelper.sSoManObj, vid, epdcode, date);
            LogUtil.d("big", "getEpg:" + json);
        } catch (Exception e) {
            LogUtil.d("big", "getEpg:" + e);
            e.printStackTrace();
        }
        return json;
    }

}
