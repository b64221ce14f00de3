/*
 * Holds the action-type strings used by the analytics code as shared constants; the class has no
 * behavior.
 */
package com.zenveria.media.common.analytic;

public class AnalyticAction {
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_PICTURE = "picture";
    public static final String ACTION_SEARCH = "search";
    public static final String ACTION_USER_DAYLY = "user_dayly";
    public static final String ACTION_PAGE = "page";
    public static final String ACTION_ENTRY = "entry";

    /**
     * From here on, several values differ from their constant names (for example, ACTION_APP is
     * "app_click" and ACTION_FAVOR is "movie_hold"), so match on the string value, not the name.
     */
    public static final String ACTION_APP = "app_click";
    public static final String ACTION_MOVIE_CLICK = "movie_click";
    public static final String ACTION_ORDER = "movie_order";
    public static final String ACTION_FAVOR = "movie_hold";
    public static final String ACTION_AD_USER = "qq_user";
    public static final String ACTION_AD_PLAY = "advertisement";
    public static final String ACTION_PLAY = "movie_play";
    public static final String ACTION_SETTING = "setting_click";

    public static final String ACTION_USER = "user";



}
