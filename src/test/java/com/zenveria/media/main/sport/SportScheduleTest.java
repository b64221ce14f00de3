/*
 * Runs SportScheduleActivity on a plain Application against StandInServer, which starts once for
 * the class and stops after it. A Calendar provider under com.android.calendar catches reminder
 * events. The first test finds a future row and a live row by comparing row times with the clock.
 * It toggles a reservation, checking GreenDaoUtils and calendar events, then taps the live row.
 * The second test binds ScheduleHolder directly from built JSON and checks the icons and play
 * intents before, during and after a match. started pops the next started intent and reduces it to
 * uuid|type.
 */
package com.zenveria.media.main.sport;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.zenveria.media.library.decoration.bean.SportScheduleBean;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.entity.ScheduleHolder;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Calendar;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Days and rows from the stand-in server; reserving a future match stores the reservation and
 * its reminder, un-reserving removes them; a live row opens the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SportScheduleTest {

    /**
     * Play intents from a live tap, a replay or a highlights tap, and the reservation reminders,
     * all use this action.
     */
    private static final String PLAY = "com.zenveria.media.action.PlayActivity";

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void scheduleReserveAndLive() throws Exception {
        // The provider is registered before the activity is built, so reminder inserts land in
        // calendar.events.
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        Intent intent = new Intent("com.zenveria.media.action.SportScheduleActivity").setPackage(app().getPackageName());
        assertEquals(SportScheduleActivity.class.getName(),
                app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SportScheduleActivity activity = Robolectric.buildActivity(SportScheduleActivity.class, intent).setup().visible().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.sport_schedule_recycler);
        // Polls up to 300 times, sleeping 10 ms and advancing the looper 50 ms each time, until
        // the adapter holds items.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        List<SportScheduleBean> rows = ((SportScheduleAdapter) list.getAdapter()).getItems();
        // forward from today: day headers first, then at least 10 rows in all (all sports)
        assertTrue(rows.size() >= 10);
        // viewType 2 marks a day header, and the list must open with today's header.
        assertEquals(2, rows.get(0).viewType);
        assertTrue(rows.get(0).title.endsWith("今天"));
        // A 720 by 20000 pixel layout binds rows far down the list. Otherwise
        // findViewHolderForAdapterPosition returns null for positions that have no attached
        // holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);

        long now = System.currentTimeMillis();
        int future = -1, live = -1;
        // Headers are skipped. future takes the first row starting after now. live takes the last
        // row where start < now < end.
        for (int i = 0; i < rows.size(); i++) {
            SportScheduleBean b = rows.get(i);
            if (b.viewType != 2 && future < 0 && b.startTime > now) {
                future = i;
            } else if (b.viewType != 2 && b.startTime < now && now < b.endTime) {
                live = i;
            }
        }
        SportScheduleBean match = rows.get(future);
        View state = list.findViewHolderForAdapterPosition(future).itemView.findViewById(R.id.state);
        // The first click reserves, storing three things: a reserver record of type 2, a notice
        // record with extras uuid|2, and a calendar event starting at startTime. The second click
        // must remove all three.
        state.performClick();
        assertTrue(GreenDaoUtils.checkReserverRecord(match.uuid, 2));
        assertTrue(GreenDaoUtils.checkNoticeRecord(match.title, PLAY, "uuid|type", match.uuid + "|2",
                match.startTime, match.endTime));
        assertEquals(match.startTime, (long) calendar.events.get(0).getAsLong("dtstart"));
        state.performClick();
        assertFalse(GreenDaoUtils.checkReserverRecord(match.uuid, 2));
        assertFalse(GreenDaoUtils.checkNoticeRecord(match.title, PLAY, "uuid|type", match.uuid + "|2",
                match.startTime, match.endTime));
        assertTrue(calendar.events.isEmpty());

        // The live row's tap must start the play action with that row's uuid and type "2".
        list.findViewHolderForAdapterPosition(live).itemView.findViewById(R.id.state).performClick();
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(PLAY, play.getAction());
        assertEquals(rows.get(live).uuid, play.getStringExtra("uuid"));
        assertEquals("2", play.getStringExtra("type"));
    }

    /**
     * Inflates one row with no parent and binds it at position 0 to a single bean. backPlay and
     * splenditMoment are both true, so the after-match case can offer both actions.
     */
    private static ScheduleHolder bind(long start, long end, boolean live) throws Exception {
        View row = LayoutInflater.from(app()).inflate(R.layout.item_sport_schedule_second, null);
        ScheduleHolder holder = new ScheduleHolder(row);
        holder.onBindViewHolder(holder, 0, new SportScheduleBean(new JSONObject().put("sportId", "m1")
                .put("title", "A VS B").put("starttime", start).put("endtime", end)
                .put("backPlay", true).put("splenditMoment", true).put("live", live)));
        return holder;
    }

    /**
     * Icons are compared by the resource id their drawable was created from.
     */
    private static int stateImage(ScheduleHolder holder) {
        return shadowOf(holder.state.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowStateByServerTime() throws Exception {
        // The offsets are 600000 ms, or 10 minutes, and 6000000 ms, or 100 minutes, so each window
        // lies fully before, around or after now.
        long now = System.currentTimeMillis();
        // before the start: the reserve icon
        assertEquals(2130837606, stateImage(bind(now + 600000, now + 6000000, false)));

        // during: live opens type 2; without a live source nothing starts
        ScheduleHolder holder = bind(now - 600000, now + 6000000, true);
        assertEquals(2130837607, stateImage(holder));
        holder.state.performClick();
        assertEquals("m1|2", started());
        // Same live window but with live false: the tap starts nothing, so no next activity is
        // queued.
        holder = bind(now - 600000, now + 6000000, false);
        holder.state.performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // after: replay (type 1) and the highlights icon (type 3)
        holder = bind(now - 6000000, now - 600000, false);
        assertEquals(2130837602, stateImage(holder));
        // After the end, jijing is visible. state then opens type 1 and jijing opens type 3.
        assertEquals(View.VISIBLE, holder.jijing.getVisibility());
        holder.state.performClick();
        assertEquals("m1|1", started());
        holder.jijing.performClick();
        assertEquals("m1|3", started());
    }

    /**
     * Consumes the intent, so each call checks the next start rather than an earlier one.
     */
    private static String started() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(PLAY, intent.getAction());
        return intent.getStringExtra("uuid") + "|" + intent.getStringExtra("type");
    }
}
