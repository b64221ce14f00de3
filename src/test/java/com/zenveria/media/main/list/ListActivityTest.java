package com.zenveria.media.main.list;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveria.media.main.R;
import com.zenveria.media.main.list.filter.FilterCondition;
import com.zenveria.media.main.list.filter.VideoListLoader;
import com.zenveria.media.main.playList.Playback;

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

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Filters and the grid from the stand-in server, a filter tab reloads, the bottom appends the
 * next page, a uuid shows that item list, a tap opens MediaDetail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static ListActivity start(String key, String value) {
        Intent intent = new Intent("com.zenveria.media.action.ListActivity")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(key, value).putExtra("title", "List");
        assertEquals(ListActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(ListActivity.class, intent).setup().visible().get();
    }

    /** Runs the main looper until the grid holds n rows (items plus the footer). */
    private static RecyclerView await(ListActivity activity, int n) throws InterruptedException {
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.search_result_recy);
        for (int i = 0; i < 300 && (grid.getAdapter().getItemCount() != n); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(n, grid.getAdapter().getItemCount());
        return grid;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void filtersGridTabReloadAndPaging() throws Exception {
        ListActivity activity = start("topId", "all");
        // 16 videos, 9 a page: the first page plus the "load more" row
        RecyclerView grid = await(activity, 10);
        ViewGroup filters = (ViewGroup) activity.findViewById(R.id.search_tab);
        assertEquals(5, filters.getChildCount());

        // the type row's second tab (科幻) reloads the list with that filter
        RecyclerView typeRow = (RecyclerView) filters.getChildAt(0);
        assertEquals("科幻", text(typeRow.getChildAt(1), R.id.item_title_tv));
        typeRow.getChildAt(1).performClick();
        grid = await(activity, 3);
        assertTrue(text(grid.getChildAt(0), R.id.item_subtitle_tv).startsWith("科幻"));
        assertTrue(text(grid.getChildAt(1), R.id.item_subtitle_tv).startsWith("科幻"));

        // back to all, then the bottom of the grid appends page 2 and the "all loaded" row
        typeRow.getChildAt(0).performClick();
        grid = await(activity, 10);
        grid.smoothScrollBy(0, 5000);
        await(activity, 17);
        // scrolling collapsed the panel to the summary row and its line
        assertEquals(2, filters.getChildCount());
    }

    @Test
    public void appendedPageIsToldToTheGridAsInserted() throws Exception {
        ListActivity activity = start("topId", "all");
        RecyclerView grid = await(activity, 10);
        final List<String> told = Playback.notifications(grid.getAdapter());
        grid.smoothScrollBy(0, 5000);
        await(activity, 17);
        // the "load more" row after the 9 videos goes; page 2's 7 videos and the "all loaded" row come
        assertEquals("[removed 9+1, inserted 9+8]", told.toString());
    }

    @Test
    public void uuidShowsItemList() throws Exception {
        ListActivity activity = start("uuid", "dG9wMDAy");
        RecyclerView grid = await(activity, 5);
        assertEquals(View.GONE, activity.findViewById(R.id.search_tab).getVisibility());
        assertEquals("海底小镇", text(grid.getChildAt(0), R.id.item_title_tv));
        grid.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zenveria.media.action.MediaDetail", detail.getAction());
        assertEquals("dm9kMDAx", detail.getStringExtra("uuid"));
    }

    @Test
    public void filterConditionToUrl() {
        FilterCondition filter = new FilterCondition();
        filter.type = "action";
        filter.year = "2020";
        filter.sort = "hot";
        String url = VideoListLoader.buildVideoListUrl("1", 2, filter, -1, "5");
        assertTrue(url, url.endsWith("/xwys-api/videolist/topID_1/pageNo_2/specialType_5/type_action/year_2020/sort_hot.dat"));
        url = VideoListLoader.buildVideoListUrl("1", 1, new FilterCondition(), -1, "5");
        assertTrue(url, url.endsWith("/xwys-api/videolist/topID_1/pageNo_1.dat"));
        url = VideoListLoader.buildVideoListUrl("1", 1, null, -1, "5");
        assertTrue(url, url.endsWith("/videolist/topID_1/specialType_5/sort_all/area_all/quality_all/type_all/year_all/pageNo_1.dat"));
    }
}
