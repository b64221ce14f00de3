/*
 * Fixed intent action strings that name screens and events of the media app.
 */
package com.zenveria.media.library.util;

public class Action {
	/**
	 * Passing one of these to IntentUtils.startActivity(context, action, key, value) builds an
	 * implicit intent restricted to this app's package. The action therefore resolves only if an
	 * intent filter with that exact string is declared in this package, so renaming a constant
	 * means renaming the filter as well.
	 */
	public static final String ACTION_HOME_ACTIVITY = "com.zenveria.media.action.HomeActivity";
	public static final String ACTION_LAUNCHER_ACTIVITY = "com.zenveria.media.action.LauncherActivity";

	public static final String ACTION_MEDIA = "com.zenveria.media.action.MediaDetail";
	public static final String ACTION_PLAY = "com.zenveria.media.action.PlayActivity";

	public static final String ACTION_NEXT = "com.zenveria.media.action.next";
	public static final String ACTION_PLAY_LIST = "com.zenveria.media.action.playList";

	public static final String ACTION_SEARCH = "com.zenveria.media.action.SearchActivity";
	public static final String ACTION_LIVE_FULL = "com.zenveria.media.action.LiveFullScreenActivity";
	public static final String ACTION_LIVE_DETAIL = "com.zenveria.media.action.LiveDetailActivity";

	public static final String ACTION_SPORT_SCHEDULE_ACTIVITY = "com.zenveria.media.action.SportScheduleActivity";
	public static final String ACTION_LIST = "com.zenveria.media.action.ListActivity";
	public static final String ACTION_ALARM= "com.zenveria.media.action.AlarmReceiver";

	public static final String ACTION_SETTING = "com.zenveria.media.action.MineSettingActivity";
	public static final String ACTION_SETTING_DECLARE = "com.zenveria.media.action.MineSettingDeclareActivity";
	public static final String ACTION_SETTING_ABOUT = "com.zenveria.media.action.MineSettingAboutActivity";
	public static final String ACTION_RECORD = "com.zenveria.media.action.MineRecordActivity";

}
