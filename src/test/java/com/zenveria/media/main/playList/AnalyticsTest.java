/*
 * Robolectric tests that drive HomeActivity and SearchActivity and look for their analytics events
 * among the posts that StandInServer records. Each post is an action and a JSON array body. posted
 * looks only at posts after the index held in seen, which each test sets at its start, so events
 * from earlier tests or from app start-up do not match. One test stops the server so that a
 * click's send fails, waits for that event in VstAnalyticDb's pending data, restarts the server
 * and expects the event with the next page post. Another test checks that
 * LocationManger.getProvince does not call back when no region is stored.
 */
package com.zenveria.media.main.playList;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;

import com.brivelia.dev.common.analytics.AnalyticInfo;
import com.brivelia.dev.common.analytics.VstAnalyticDb;
import com.zenveria.media.common.utils.DexHelper;
import com.zenveria.media.common.utils.LocationManger;
import com.zenveria.media.main.HomeActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.search.SearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page and click events of the screens reach the analytics receiver; a post that fails stays
 * queued and goes with the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * This is the index in the server's post list where the current test's events begin.
     */
    private int seen;

    /**
     * The server starts once for the class. The failed-post test stops it and starts it again
     * itself.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * The event of that action whose field has that value that this test posted, or null.
     */
    private JSONObject posted(String action, String key, String value) throws Exception {
        // Only the first event of each body is examined, and the first match in post order is
        // returned.
        List<String[]> posts = StandInServer.posts();
        for (String[] post : posts.subList(seen, posts.size())) {
            JSONObject event = new JSONArray(post[1]).getJSONObject(0);
            if (post[0].equals(action) && value.equals(event.optString(key))) {
                return event;
            }
        }
        return null;
    }

    /**
     * waitFor gives back only a boolean, so after it succeeds the match is looked up again to
     * return the event.
     */
    private JSONObject waitPosted(final String action, final String key, final String value) throws Exception {
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return posted(action, key, value) != null;
            }
        });
        return posted(action, key, value);
    }

    @Test
    public void pagesAndClicksArePostedAndAFailedPostGoesWithTheNext() throws Exception {
        seen = StandInServer.posts().size();
        // MainApplication has started the analytics
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        // The four tab rows come from the server, so the test waits for them before clicking.
        final RecyclerView tabs = (RecyclerView) home.get().findViewById(R.id.recommend_recycler);
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getChildCount() == 4;
            }
        });
        // Tab 1 is the one whose click carries the 首页|&电影 entry. Its entry1Id and page fields are
        // checked next.
        tabs.getChildAt(1).performClick();
        JSONObject click = waitPosted("click", "entry1", "首页|&电影");
        assertEquals("首页|&3", click.getString("entry1Id"));
        assertEquals(HomeActivity.class.getName(), click.getString("currentPage"));
        assertEquals(2, click.getInt("anylstVer"));

        // the receiver is down: the next tab's click stays queued
        StandInServer.stop();
        // Tab 3 is clicked while the server is down, so its click cannot be delivered.
        tabs.getChildAt(3).performClick();
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // This polls the database's pending rows, not the server's posts, to show that the
                // failed click was kept for a later send.
                for (AnalyticInfo info : VstAnalyticDb.getInstance(RuntimeEnvironment.getApplication()).getPostData()) {
                    if ("click".equals(info.getAction()) && "首页|&剧集".equals(info.getEntry())) {
                        return true;
                    }
                }
                return false;
            }
        });
        // The server is back before the next event, so the queued click can go with it.
        StandInServer.start();

        // the second screen's page record posts the queue, and Home's page now has its end
        home.get().findViewById(R.id.recommend_search).performClick();
        // Home is paused before SearchActivity is built, which gives Home's page record an end
        // time.
        home.pause();
        Robolectric.buildActivity(SearchActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup();
        // The click queued while the server was down arrives now, posted with the page events.
        waitPosted("click", "entry1", "首页|&剧集");
        JSONObject page = waitPosted("page", "currentPage", HomeActivity.class.getName());
        assertTrue(page.getLong("endTime") >= page.getLong("startTime"));
        // Home was the first page, so it has no earlier page to name.
        assertEquals("unknown", page.getString("prePage"));
    }

    @Test
    public void eventsCarryADeviceIdWhenThePhoneStatePermissionIsDenied() throws Exception {
        seen = StandInServer.posts().size();
        // With the phone state permission denied, the click event must still carry a non-empty
        // customUuid.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        final RecyclerView tabs = (RecyclerView) home.get().findViewById(R.id.recommend_recycler);
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getChildCount() == 4;
            }
        });
        tabs.getChildAt(1).performClick();
        JSONObject click = waitPosted("click", "entry1", "首页|&电影");
        assertFalse(click.optString("customUuid").isEmpty());
    }

    @Test
    public void aRegionStillLoadingIsNotReportedAsLoaded() {
        // The counter is a one-element array because the anonymous listener can only capture
        // effectively final locals.
        final int[] loaded = {0};
        DexHelper.SoLoadListenear listener = new DexHelper.SoLoadListenear() {
            public void loadingSuccess() {
                loaded[0]++;
            }
        };
        // The location component knows no region, so the first call's fetch stores none.
        LocationManger.getProvince(RuntimeEnvironment.getApplication(), listener);
        // Neither the first call nor this second one may call loadingSuccess, so the count stays
        // 0.
        LocationManger.getProvince(RuntimeEnvironment.getApplication(), listener);
        assertEquals(0, loaded[0]);
    }
}
