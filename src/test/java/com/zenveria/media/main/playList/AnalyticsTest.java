package com.zenveria.media.main.playList;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brivelia.dev.common.analytics.AnalyticInfo;
import com.brivelia.dev.common.analytics.VstAnalyticDb;
import com.zenveria.media.main.R;
import com.zenveria.media.main.search.SearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J26: page and click events of the screens reach the analytics receiver; a post that fails stays
 * queued and goes with the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * The posted event of that action whose field has that value, or null.
     */
    private static JSONObject posted(String action, String key, String value) throws Exception {
        for (String[] post : StandInServer.posts()) {
            JSONObject event = new JSONArray(post[1]).getJSONObject(0);
            if (post[0].equals(action) && value.equals(event.optString(key))) {
                return event;
            }
        }
        return null;
    }

    private static void waitPosted(final String action, final String key, final String value) throws Exception {
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return posted(action, key, value) != null;
            }
        });
    }

    @Test
    public void pagesAndClicksArePostedAndAFailedPostGoesWithTheNext() throws Exception {
        StandInServer.start();
        // MainApplication has started the analytics; its first record is the user's
        waitPosted("qq_user", "pkg", RuntimeEnvironment.getApplication().getPackageName());

        Intent intent = new Intent("com.zenveria.media.action.playList").putExtra("title", "短视频").putExtra("type", "12");
        ActivityController<PlayListActivity> list = Robolectric.buildActivity(PlayListActivity.class, intent).setup();
        final RecyclerView tabs = (RecyclerView) list.get().findViewById(R.id.tab_recyclerview);
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getChildCount() == 3;
            }
        });
        tabs.getChildAt(1).performClick();
        waitPosted("click", "entry1", "足球回放");
        JSONObject click = posted("click", "entry1", "足球回放");
        assertEquals("52", click.getString("entry1Id"));
        assertEquals(PlayListActivity.class.getName(), click.getString("currentPage"));
        assertEquals(2, click.getInt("anylstVer"));

        // the receiver is down: the search click stays queued
        StandInServer.stop();
        list.get().findViewById(R.id.search_img).performClick();
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (AnalyticInfo info : VstAnalyticDb.getInstance(RuntimeEnvironment.getApplication()).getPostData()) {
                    if ("click".equals(info.getAction()) && "搜索".equals(info.getEntry())) {
                        return true;
                    }
                }
                return false;
            }
        });
        StandInServer.start();

        // the next screen's page record posts the queue, and the list page now has its end
        list.pause();
        Robolectric.buildActivity(SearchActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
        waitPosted("click", "entry1", "搜索");
        waitPosted("page", "currentPage", PlayListActivity.class.getName());
        JSONObject page = posted("page", "currentPage", PlayListActivity.class.getName());
        assertTrue(page.getLong("endTime") >= page.getLong("startTime"));
        assertEquals("unknown", page.getString("prePage"));
    }
}
