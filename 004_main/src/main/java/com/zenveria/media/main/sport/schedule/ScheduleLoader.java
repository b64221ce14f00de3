/*
 * Loads sport schedules page by page from the VOD server and turns each day's JSON into one flat
 * list, with a date header entry followed by that day's items. Two date cursors start from the
 * server time read when the loader is built: one walks forward, the other walks backward from the
 * previous day, and each request that returns a body moves its cursor five days. load hands the
 * work to ThreadManager, where the synchronized fetch keeps requesting windows until it has at
 * least ten entries or has made twenty extra requests, then passes the list to the callback. The
 * sport id set through setSportCid goes into every request URL, so it must be set before load.
 */
package com.zenveria.media.main.sport.schedule;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.decoration.bean.SportScheduleBean;
import com.zenveria.media.library.remote.server.ServerConfigEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleLoader {

    private final SimpleDateFormat labelFormat = new SimpleDateFormat("MM月dd日·", Locale.CHINA);
    private final SimpleDateFormat apiDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

    /**
     * Indices 0 to 6 follow Calendar.DAY_OF_WEEK minus one, with Sunday first; indices 7, 8 and 9
     * are the labels for today, tomorrow and yesterday.
     */
    private final String weekdayNames[] = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "今天", "明天", "昨天"};

    public interface ScheduleCallback {
        void onSchedulesLoaded(List<SportScheduleBean> schedule, boolean forward);
    }

    /**
     * Holds the paging cursors. It is created in the constructor after serverTime is read, so its
     * field initializers see the real server time rather than zero.
     */
    private class ScheduleFetcher {
        private long forwardDate = serverTime;
        /**
         * Starts one day (86400000 ms) before the forward cursor, so backward paging begins on the
         * day before the first forward page.
         */
        private long backwardDate = serverTime - 86400000L;

        /**
         * synchronized so that overlapping load calls cannot read and advance the shared cursors
         * at the same time.
         */
        public synchronized void fetch(ScheduleCallback callback, boolean forward) {
            int count = 0;

            // for TB63, backward paging stops before this timestamp
            if (forward || !"TB63".equals(sportCid) || backwardDate >= 1528905600000L) {
                List<SportScheduleBean> schedules = requestSchedules(forward);

                // Example: a forward page that returns 4 entries triggers more requests, each five
                // days further on, until the list reaches 10 entries or 20 extra requests have
                // been made. An empty response leaves the cursor unchanged, so the same window is
                // asked for again.
                while (schedules.size() < 10 && count < 20) {
                    count++;
                    if (forward) {
                        schedules.addAll(requestSchedules(forward));

                    } else if ("TB63".equals(sportCid) && backwardDate < 1528905600000L) {
                        // Stops once an earlier backward request has moved the cursor past the
                        // cutoff, and returns what has been gathered so far.
                        break;

                    } else {
                        // Older windows go to the front so the list stays in date order.
                        schedules.addAll(0, requestSchedules(forward));
                    }
                }

                callback.onSchedulesLoaded(schedules, forward);

            } else {
                // A null list, unlike the possibly empty list from the branch above, means
                // backward paging has already passed the cutoff for this sport.
                callback.onSchedulesLoaded(null, forward);
            }
        }

        @Nullable
        private List<SportScheduleBean> requestSchedules(boolean append) {
            // append picks the cursor: forwardDate for later days, backwardDate for earlier ones.
            // The date is formatted as yyyyMMdd in China time, so the server receives that
            // calendar day.
            String date = apiDateFormat.format(new Date(append ? forwardDate : backwardDate));
            String url = String.format("%s/xwys-api/sport/schedule/date_%s/days_%d/sportCid_%s/toword_%d.dat",
                    ServerConfigEntity.getInstance(context).getServerVod(), date, 5, sportCid, (append) ? 1 : 0);
            String json = HttpHelper.getJsonContent(url);

            LogUtil.d("SportBiz", "URL:" + url);

            List<SportScheduleBean> schedules = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();

            if (!TextUtils.isEmpty(json)) {
                // each request covers five days
                if (append) {
                    // The cursors move only when a non-empty body arrives, even if it then fails
                    // to parse. Forward example: forwardDate T becomes T + 432000000, which is 5 ×
                    // 86400000 ms.
                    forwardDate += 432000000L;
                } else {
                    backwardDate -= 432000000L;
                }

                try {
                    JSONArray days = new JSONObject(json).getJSONArray("data");

                    JSONObject object;
                    for (int i = 0; i < days.length(); i++) {
                        object = days.getJSONObject(i);

                        JSONArray schedule = days.getJSONObject(i).optJSONArray("schedule");

                        if (schedule != null && schedule.length() > 0) {
                            // The day's date comes from the entry's date field in epoch
                            // milliseconds. Days with a missing or empty schedule array get no
                            // header and no items.
                            Date scheduleDate = new Date(object.optLong("date"));

                            calendar.setTime(scheduleDate);
                            // Setting the zone after setTime makes the fields below read as the
                            // China calendar day, which matches the comparison in
                            // isDayFromServerTime.
                            calendar.setTimeZone(Utils.CHINA_ZONE);

                            String week;
                            // Relative labels take priority over weekday names. A day that is not
                            // today, tomorrow or yesterday relative to server time falls through
                            // to its weekday.
                            if (isDayFromServerTime(calendar, 0)) {
                                week = weekdayNames[7];

                            } else if (isDayFromServerTime(calendar, 1)) {
                                week = weekdayNames[8];

                            } else if (isDayFromServerTime(calendar, -1)) {
                                week = weekdayNames[9];

                            } else {
                                week = weekdayNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                            }

                            // The header label is the month-and-day format output followed by the
                            // day label chosen above, and it is added before the day's items.
                            schedules.add(new SportScheduleBean(labelFormat.format(scheduleDate) + week, 2));

                            for (int j = 0; j < schedule.length(); j++) {
                                SportScheduleBean item = new SportScheduleBean(schedule.getJSONObject(j));
                                schedules.add(item);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            return schedules;
        }
    }

    private Context context;
    private String sportCid = "";
    private long serverTime;
    private ScheduleFetcher fetcher;

    public ScheduleLoader(Context context) {
        // Each instance sets the zone on its own formats.
        labelFormat.setTimeZone(Utils.CHINA_ZONE);
        apiDateFormat.setTimeZone(Utils.CHINA_ZONE);

        this.context = context.getApplicationContext();

        // Read once, so the relative day labels and both cursors stay based on this instant for
        // the whole life of the loader.
        serverTime = TimerManager.getInstance().getServerTime();

        fetcher = new ScheduleFetcher();
    }

    /**
     * Shifts serverTime by offset days in China time and compares year and day-of-year. Adding to
     * DAY_OF_YEAR rolls over into the next year, so offset 1 on the last day of a year matches the
     * first day of the next year.
     */
    private boolean isDayFromServerTime(Calendar calendar, int offset) {
        Calendar day = Calendar.getInstance(Utils.CHINA_ZONE);
        day.setTimeInMillis(serverTime);
        day.add(Calendar.DAY_OF_YEAR, offset);
        return day.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Returns at once. fetch runs inside the task submitted to ThreadManager, and the callback is
     * invoked from within that task.
     */
    public void load(final ScheduleCallback callback, final boolean forward) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                fetcher.fetch(callback, forward);
            }
        });
    }

    public void setSportCid(String sportCid) {
        this.sportCid = sportCid;
    }
}
