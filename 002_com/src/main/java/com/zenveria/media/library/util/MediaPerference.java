/*
 * Stores player settings for live and on-demand playback in shared preferences. Live settings go
 * to a preferences store named after the package plus "_media", fetched through
 * PreferenceUtil.getSpForName. On-demand settings go through Utils.getSharedPreferences with the
 * name "media". The scale, definition and skip setters also copy the value into BoxSharePrefUtil
 * and send a playSetting broadcast, whose FLAG extra tells receivers which value changed. Each
 * getter supplies its own default when nothing has been stored.
 */
package com.zenveria.media.library.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.remote.util.PreferenceUtil;

public class MediaPerference {

    public static final String PLAYER_DECODER = "player_decoder";

    //设置直播参数
    private static final String LIVE_SCALE = "live_scale";
    private static final String LIVE_QUICK = "live_quick";
    private static final String LIVE_DECODER = "live_decoder";
    private static final String LIVE_TALK = "live_talk";

    //点播参数
    public static final String VOD_DEFINITION = "vod_quality";
    public static final String VOD_TRACE = "no_trace";
    private static final String VOD_SCALE = "vod_scale";
    private static final String VOD_DEFINITION_LIVE = "vod_quality_live";

    private static final String VOD_SKIP = "vod_isSkip";

    /**
     * Base name of both preference stores. It gets the package name as a prefix for live settings
     * and is passed unchanged to Utils.getSharedPreferences for on-demand settings.
     */
    private static final String NAME = "media";

    public static void putLiveScale(Context ctx, int value) {

        // The store name is rebuilt on each call from ComponentContext's package name; for
        // example, package p gives "p_media". commit writes synchronously before returning.
        String SP_NAME = ComponentContext.getPackageName() + "_" + NAME;
        SharedPreferences sp = PreferenceUtil.getSpForName(SP_NAME);
        sp.edit().putInt(LIVE_SCALE, value).commit();
    }

    public static int getLiveScale(Context ctx) {

        String SP_NAME = ComponentContext.getPackageName() + "_" + NAME;
        SharedPreferences sp = PreferenceUtil.getSpForName(SP_NAME);
        // Returns 0 when no scale has been saved.
        return sp.getInt(LIVE_SCALE, 0);
    }

    public static void putLiveQuick(Context ctx, boolean isQuick) {

        String SP_NAME = ComponentContext.getPackageName() + "_" + NAME;
        SharedPreferences sp = PreferenceUtil.getSpForName(SP_NAME);
        sp.edit().putBoolean(LIVE_QUICK, isQuick).commit();
    }


    public static boolean getLiveQuick(Context ctx) {

        String SP_NAME = ComponentContext.getPackageName() + "_" + NAME;
        SharedPreferences sp = PreferenceUtil.getSpForName(SP_NAME);
        return sp.getBoolean(LIVE_QUICK, false);
    }


    public static void putLiveDecoder(Context ctx, boolean isHard) {

        String SP_NAME = ComponentContext.getPackageName() + "_" + NAME;
        SharedPreferences sp = PreferenceUtil.getSpForName(SP_NAME);
        sp.edit().putBoolean(LIVE_DECODER, isHard).commit();
    }

    public static boolean getLiveDecoder(Context ctx) {

        String SP_NAME = ComponentContext.getPackageName() + "_" + NAME;
        SharedPreferences sp = PreferenceUtil.getSpForName(SP_NAME);
        // Returns true when unset, unlike getLiveQuick, which returns false.
        return sp.getBoolean(LIVE_DECODER, true);
    }

    public static void putLiveTalk(Context ctx, boolean isOpen) {
        String SP_NAME = ComponentContext.getPackageName() + "_" + NAME;
        SharedPreferences sp = PreferenceUtil.getSpForName(SP_NAME);
        sp.edit().putBoolean(LIVE_TALK, isOpen).commit();
    }

    public static boolean getLiveTalk(Context ctx){

        String SP_NAME = ComponentContext.getPackageName() + "_" + NAME;
        SharedPreferences sp = PreferenceUtil.getSpForName(SP_NAME);
        // Also returns true when unset.
        return sp.getBoolean(LIVE_TALK, true);
    }

    /**
     * The index goes to three places: BoxSharePrefUtil "scale_index", local "vod_scale", and a
     * "com.brivelia.box.playSetting" broadcast with FLAG "RATIO". Change them together.
     * FLAG_INCLUDE_STOPPED_PACKAGES also reaches receivers in apps that are stopped.
     */
    public static void putVodScale(final Context ctx, final int value) {
        BoxSharePrefUtil.putInt("scale_index", value);
        SharedPreferences preferences = Utils.getSharedPreferences(ctx, NAME);
        preferences.edit().putInt(VOD_SCALE, value).commit();

        Intent i = new Intent();
        i.setAction("com.brivelia.box.playSetting");
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        i.putExtra("ratio", value);
        i.putExtra("FLAG", "RATIO");
        ctx.sendBroadcast(i);
    }

    /**
     * Reads only the local copy written by putVodScale and returns 0 when unset.
     */
    public static int getVodScale() {
        Context ctx = ComponentContext.getContext();
        SharedPreferences preferences = Utils.getSharedPreferences(ctx, NAME);
        return preferences.getInt(VOD_SCALE, 0);
    }

    public static void putVodDefinition(final int value) {
        BoxSharePrefUtil.putInt("qxd_index", value);
        SharedPreferences preferences = Utils.getSharedPreferences(ComponentContext.getContext(), NAME);
        // apply writes to disk asynchronously, unlike the commit calls elsewhere. A later
        // getVodDefinition in the same process still sees the new value, because apply updates the
        // in-memory copy first.
        preferences.edit().putInt(VOD_DEFINITION, value).apply();
        // The definition also goes to a fourth place, PreferenceUtil "Definition_set", which
        // putVodScale and putIsSkip do not write.
        PreferenceUtil.putInt("Definition_set", value);

        Intent i = new Intent();
        i.setAction("com.brivelia.box.playSetting");
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        i.putExtra("definition", value);
        i.putExtra("FLAG", "DEFINITION");
        // Receivers tell this broadcast apart from the scale and skip ones by FLAG "DEFINITION"
        // and read the value from the "definition" extra.
        ComponentContext.getContext().sendBroadcast(i);
    }

    public static int getVodDefinition() {
        Context ctx = ComponentContext.getContext();
        SharedPreferences preferences = Utils.getSharedPreferences(ctx, NAME);
        // Returns 3 when unset. Only the local copy is read, not BoxSharePrefUtil or
        // PreferenceUtil.
        return preferences.getInt(VOD_DEFINITION, 3);
    }

    public static boolean isSkip() {
        Context ctx = ComponentContext.getContext();
        SharedPreferences preferences = Utils.getSharedPreferences(ctx, NAME);
        // Reads true until putIsSkip(false) has been stored.
        return preferences.getBoolean(VOD_SKIP, true);
    }

    /**
     * Writes the same three targets as putVodScale: BoxSharePrefUtil "skip_ad", the local VOD_SKIP
     * key, and a broadcast with FLAG "SKIPSTARTEND" that carries the value as "skipStartEnd".
     */
    public static void putIsSkip(boolean skip) {
        // 跳过广告
        BoxSharePrefUtil.putBoolean("skip_ad", skip);
        Context ctx = ComponentContext.getContext();

        SharedPreferences preferences = Utils.getSharedPreferences(ctx, NAME);
        preferences.edit().putBoolean(VOD_SKIP, skip).commit();
        Intent i = new Intent();
        i.setAction("com.brivelia.box.playSetting");
        i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        i.putExtra("skipStartEnd", skip);
        i.putExtra("FLAG", "SKIPSTARTEND");
        ComponentContext.getContext().sendBroadcast(i);
    }

    public static void setPlayerDecoder(int decodeType){
        // Kept in PreferenceUtil's store rather than the "media" store, and no broadcast is sent.
        PreferenceUtil.putInt(PLAYER_DECODER, decodeType);
    }

    public static int getPlayerDecoder(){
        // Returns 102 when no decoder type has been set.
        return PreferenceUtil.getInt(PLAYER_DECODER, 102);
    }

    /**
     * true 关闭痕迹，false 不关闭
     */
    public static void putTrace(boolean value) {
        Context ctx = ComponentContext.getContext();
        SharedPreferences preferences = Utils.getSharedPreferences(ctx, NAME);
        preferences.edit().putBoolean(VOD_TRACE, value).commit();
    }

    public static boolean getTrace(){
        Context ctx = ComponentContext.getContext();
        SharedPreferences preferences = Utils.getSharedPreferences(ctx, NAME);
        // Returns false when unset.
        return preferences.getBoolean(VOD_TRACE, false);
    }
}
