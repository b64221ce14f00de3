/*
 * Describes one sports match read from a "schedule" JSON object: teams, logos, score, start and
 * end times formatted in China time, and flags for replay, highlights and live play. Construction
 * also asks GreenDaoUtils whether a reservation record exists for the match id. schedule() and
 * cancel() pair a local notice record with a calendar reminder. cancel passes the same title,
 * action, key pattern and times that schedule uses, and neither method updates hasReserve.
 */
package com.zenveria.media.library.decoration.bean;

import android.content.Context;

import com.zenveria.media.common.utils.CalendarUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.greendao.GreenDaoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SportScheduleBean {

    /**
     * The static block below sets both formats to Utils.CHINA_ZONE, so the displayed times are
     * China time whatever the device's own zone is.
     */
    public static final SimpleDateFormat DAY_FORMAT_HOME = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);

    static {
        SportScheduleBean.DAY_FORMAT.setTimeZone(Utils.CHINA_ZONE);
        SportScheduleBean.DAY_FORMAT_HOME.setTimeZone(Utils.CHINA_ZONE);
    }


    public long endTime;
    public long startTime;
    public String date;
    public String dateHome;
    public String team1;
    public String team2;
    public String score1;
    public String score2;
    public String logo1;
    public String logo2;
    public String logo;
    public String state;
    public String gameName;
    public boolean hasHuikan;
    public boolean hasJijing;
    public boolean hasLive;
    public int viewType;
    public String title;//栏目标题
    public String uuid;
    public boolean hasReserve;//是否已预约


    /**
     * Builds a bean carrying only a title and a view type; times, teams and scores keep their
     * default values.
     */
    public SportScheduleBean(String title, int viewType) {
        this.title = title;
        this.viewType = viewType;
    }

    public SportScheduleBean(JSONObject jsonObject) {
        this.startTime = jsonObject.optLong("starttime");
        // A missing starttime gives 0, which is the epoch. In China time that formats as "08:00"
        // here and as "01-01 08:00" for dateHome.
        this.date = DAY_FORMAT.format(new Date(this.startTime));
        this.dateHome = DAY_FORMAT_HOME.format(new Date(this.startTime));
        this.endTime = jsonObject.optLong("endtime");
        this.team1 = jsonObject.optString("firstTeamName");
        this.team2 = jsonObject.optString("nextTeamName");
        this.logo1 = jsonObject.optString("firstTeamLogo");
        this.logo2 = jsonObject.optString("nextTeamLogo");
        String score = jsonObject.optString("score");
        // A score of "2-1" gives score1 "2" and score2 "1". An empty score or "2-1-0" leaves both
        // fields null.
        String[] strings = score.split("-");
        if (strings.length == 2) {
            this.score1 = strings[0];
            this.score2 = strings[1];
        }

        this.uuid = jsonObject.optString("sportId");
        this.title = jsonObject.optString("title");
        // style 10 maps to viewType 0; any other value, including a missing key, maps to 1.
        this.viewType = jsonObject.optInt("style") == 10 ? 0 : 1;
        this.logo = jsonObject.optString("logo");
        this.gameName = jsonObject.optString("scName");
        this.hasHuikan = jsonObject.optBoolean("backPlay");
        this.hasJijing = jsonObject.optBoolean("splenditMoment");
        this.hasLive = jsonObject.optBoolean("live");
        // The type 2 used in this lookup matches the "|2" suffix that schedule and cancel store
        // with the uuid.
        this.hasReserve = GreenDaoUtils.checkReserverRecord(uuid, 2);
    }

    /**
     * 添加预约
     *
     * @param context 上下文
     */
    public void schedule(Context context) {
        // The record stores the match as "uuid|2" under the "uuid|type" key pattern, together with
        // the play action and the match times.
        GreenDaoUtils.insertNoticeRecord(title, "com.zenveria.media.action.PlayActivity", "uuid|type", uuid + "|2"
                , startTime, endTime);
        CalendarUtils.addCalendarEventRemind(context, title + " 开始啦", title
                , startTime
                , (endTime > 0 ? endTime : (startTime + 10000))
                , 0, new CalendarUtils.onCalendarRemindListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d("big", "schedule onSuccess:");
                    }

                    @Override
                    public void onFailed(Status status) {
                        // A calendar failure is only logged; the notice record inserted above
                        // remains.
                        LogUtil.d("big", "schedule onFailed:" + status);
                    }
                });
    }

    /**
     * 取消预约
     *
     * @param context 上下文
     */
    public void cancel(Context context) {
        GreenDaoUtils.delNoticeRecord(title, "com.zenveria.media.action.PlayActivity", "uuid|type", uuid + "|2"
                , startTime, endTime);
        CalendarUtils.deleteCalendarEventRemind(context, title + " 开始啦", title
                , startTime, new CalendarUtils.onCalendarRemindListener() {
                    @Override
                    public void onSuccess() {
                        LogUtil.d("big", "cancel onSuccess:");
                    }

                    @Override
                    public void onFailed(Status status) {
                        LogUtil.d("big", "cancel onFailed:" + status);
                    }

                });
    }
}
