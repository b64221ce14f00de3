/*
 * Turns a channel's programme-guide feed for one date into LiveEpg entries. getPrograms picks the
 * load from the channel's hasTvback and hasEpg flags. loadPrograms fetches the JSON text through
 * SoManagerUtil.getEpg, and parsePrograms maps each array element onto a LiveEpg, using parseTime
 * for the start and end strings. Nothing is kept between calls.
 */
package com.zenveria.media.main.live.loader;

import android.text.TextUtils;

import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.player.model.BanFragment;
import com.zenveria.media.library.util.SoManagerUtil;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.model.LiveEpg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveBiz {

    /**
     * Tries catch-up first. Programs with no URL of their own fall back to the channel's tvbackUrl.
     */
    public static ArrayList<LiveEpg> getPrograms(LiveChannel channel, String date) {
        ArrayList<LiveEpg> programs = null;
        if (null == programs && channel.hasTvback) {
            programs = loadPrograms(channel, date);
            if (programs != null) {
                for (LiveEpg p : programs) {
                    if (TextUtils.isEmpty(p.huiboUrl)) {
                        p.huiboUrl = channel.tvbackUrl;
                    }
                }
            }

        }
        // The EPG-only load runs only when the catch-up load gave null. Its programs keep the URL
        // from the feed and get no tvbackUrl fallback.
        if (programs == null && channel.hasEpg) {
            programs = loadPrograms(channel, date);
        }
        // The result is null when neither flag is set or when the loads gave null.
        return programs;
    }

    private static ArrayList<LiveEpg> loadPrograms(LiveChannel channel, String date) {
        ArrayList<LiveEpg> programs = null;
        String json = "";
        // An empty or null date skips the fetch, so json stays empty and parsePrograms returns
        // null rather than an empty list.
        if (!TextUtils.isEmpty(date)) {
            json = SoManagerUtil.getEpg(channel.vid,channel.epgCode,date);
        }
        programs = parsePrograms(json, channel.vid);
        return programs;
    }

    // On a parse error part-way through, the entries read so far are returned.
    private static ArrayList<LiveEpg> parsePrograms(String json, String vid) {
        ArrayList<LiveEpg> programs = null;
        try {
            // Empty text gives null, while a valid but empty JSON array gives an empty list.
            if (!TextUtils.isEmpty(json)) {
                JSONArray programArray = new JSONArray(json);
                programs = new ArrayList<LiveEpg>();
                for (int i = 0; i < programArray.length(); i++) {
                    // A non-object element gives null here and the next call throws; the catch
                    // then returns the entries read before it.
                    JSONObject item = programArray.optJSONObject(i);
                    LiveEpg p = new LiveEpg();
                    // Feed keys map to fields as they stand: text to title, uuid to epgDate, title
                    // to epgCategory and isVip to quality, and further down scale to epgId, url to
                    // huiboUrl and adKey to epgChannel. subtitle gets the channel's vid. Missing
                    // string keys become empty strings.
                    p.title = item.optString("text");
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                    TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
                    format.setTimeZone(timeZone);
                    p.startTime = parseTime(item.optString("startTime"));
                    p.endTime = parseTime(item.optString("endTime"));
                    p.epgDate = item.optString("uuid");
                    p.epgCategory = item.optString("title");
                    p.quality = item.optString("isVip");
                    JSONArray banFragmentArr = item.optJSONArray("banFragment");
                    // banFragments keeps its default when the array is missing or empty, and each
                    // fragment number is 0 when its key is absent.
                    if (banFragmentArr != null && banFragmentArr.length() > 0) {
                        List<BanFragment> banFragments = new ArrayList<BanFragment>();
                        for (int j = 0; j < banFragmentArr.length(); j++) {
                            // getJSONObject throws on a non-object entry, which ends the whole
                            // parse through the outer catch.
                            JSONObject jo = banFragmentArr.getJSONObject(j);
                            BanFragment s = new BanFragment();
                            s.setStartTime(jo.optLong("startTime"));
                            s.setEndTime(jo.optLong("endTime"));
                            s.setHeight(jo.optInt("height"));
                            s.setWidht(jo.optInt("width"));
                            s.setPic(jo.optString("pic"));
                            s.setType(jo.optInt("type"));
                            s.setX(jo.optInt("x"));
                            s.setY(jo.optInt("y"));
                            banFragments.add(s);
                        }
                        p.banFragments = banFragments;
                    }
                    p.epgId = item.optString("scale");
                    p.subtitle = vid;
                    p.huiboUrl = item.optString("url");
                    p.epgChannel = item.optString("adKey");
                    programs.add(p);
                }
            }
        } catch (Throwable t) {
            LogUtil.e("LiveBiz", t.getMessage());
            t.printStackTrace();
        }
        return programs;
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" wall-clock time in the Asia/Shanghai zone and returns epoch
     * milliseconds, so the device's own zone does not affect the result. Any unparsable text
     * yields 0, including the empty string that optString gives for a missing key.
     */
    public static long parseTime(String pStrTime) {
        long res = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA);
            TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
            sdf.setTimeZone(timeZone);
            res = sdf.parse(pStrTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
