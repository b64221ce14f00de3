/*
 * Starts HomeActivity under Robolectric against StandInServer, which is started once for the whole
 * class, and drives it through clicks and by running the main looper. Helpers poll the looper
 * until expected text appears, walk the view tree for shown TextViews, read the tab strip's titles
 * and pop started intents from the shadow application. Each test gets fresh HomeBiz and
 * GreenDaoManager singletons, so feed and database state do not carry over between tests.
 */
package com.zenveria.media.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveria.media.library.greendao.GreenDaoManager;
import com.zenveria.media.library.decoration.widget.DecorateAdapter;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.main.home.feed.HomeBiz;
import com.zenveria.media.main.home.fragment.CategoryFragment;
import com.zenveria.media.main.home.fragment.ChildFrag;
import com.zenveria.media.main.home.fragment.RecommendFragment;
import com.zenveria.media.main.live.fragment.LiveFragment;
import com.zenveria.media.main.mine.fragment.MineFragment;
import com.zenveria.media.main.mine.update.UpdateTipDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home from its launcher start: the served tab strip and blocks, the bottom tabs and the
 * category page, item taps, the notice bar, the update check and the asset fallback.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static final String ACTION = "com.zenveria.media.action.";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void freshSingletons() throws Exception {
        // Each test has its own application and files; the feed and the database start anew.
        for (Class<?> c : new Class<?>[]{HomeBiz.class, GreenDaoManager.class}) {
            // Each class must declare a static field named instance, which is cleared here by
            // reflection.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private HomeActivity start() {
        // ACTION_MAIN matches a launcher start; setup runs create, start and resume before the
        // activity is returned.
        return Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** Runs the main looper until the views show the text (work comes back from worker threads). */
    private static List<TextView> await(View root, String text) throws Exception {
        // Runs at most 200 rounds of 50 ms looper time plus a 10 ms real sleep, which gives worker
        // threads time to post their results. If the text never shows, it fails with an
        // AssertionError naming the text.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<TextView> found = texts(root, text, new ArrayList<TextView>());
            if (!found.isEmpty()) {
                return found;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("not shown: " + text);
    }

    private static List<TextView> texts(View v, String text, List<TextView> out) {
        // Only an exact match on a shown view counts; hidden views, and views inside hidden
        // parents, are skipped.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            out.add((TextView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), text, out);
        }
        return out;
    }

    private static List<String> tags(HomeActivity a) {
        RecyclerView strip = (RecyclerView) a.findViewById(R.id.recommend_recycler);
        List<String> list = new ArrayList<>();
        // Only the strip's attached children are read, so tabs scrolled out of view do not appear
        // in the list.
        for (int i = 0; i < strip.getChildCount(); i++) {
            list.add(((TextView) strip.getChildAt(i).findViewById(R.id.item_home_tag_title)).getText().toString());
        }
        return list;
    }

    /** The list row that holds the view. */
    private static View row(View v) {
        // Climbs the parents until the next one is a RecyclerView, so the returned view is the
        // list item itself, the view the tests click.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static Intent nextStarted() {
        // Each call removes one intent from the shadow's queue, so calls must follow the order in
        // which activities were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launcherStartShowsServedTabsAndBlocks() throws Exception {
        // No @Config override is given here, so the application class named in the manifest is the
        // one loaded.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        HomeActivity a = start();
        View root = a.getWindow().getDecorView();
        await(root, "热门推荐");
        // titleShow 0 drops a tab; the first page's blocks and the default search key are served
        assertEquals(Arrays.asList("推荐", "电影", "体育", "剧集"), tags(a));
        assertEquals("星河守望者", ((TextView) a.findViewById(R.id.recommend_search_txt)).getText().toString());
        await(root, "长安小巷");
        assertTrue(a.findViewById(R.id.tab_home).isSelected());
        // the search box hands its hint on; the record button opens the history
        a.findViewById(R.id.recommend_search).performClick();
        Intent search = nextStarted();
        assertEquals("com.zenveria.media.main.search.SearchActivity", search.getComponent().getClassName());
        // The hint taken from the default search key is passed on in the extra recommendSearch.
        assertEquals("星河守望者", search.getStringExtra("recommendSearch"));
        a.findViewById(R.id.recommend_record).performClick();
        assertEquals("com.zenveria.media.main.mine.activity.MineRecordActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void swipeRefreshReloadsAndTheBottomAppendsTheNextPage() throws Exception {
        HomeActivity a = start();
        await(a.getWindow().getDecorView(), "热门推荐");
        // the movie tab (type 3): a swipe asks the server again and replaces the list
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.recommend_pager)).setCurrentItem(1);
        ChildFrag movies = null;
        // The pager's tabs are child fragments of the first top-level fragment, told apart by
        // their type argument.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if ("3".equals(f.getArguments().getString("type"))) {
                movies = (ChildFrag) f;
            }
        }
        await(movies.getView(), "星河守望者");
        assertRefreshReplacesTheList(movies);

        // the first tab scrolled to its bottom appends page 2, which ends with the ly_end footer
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.recommend_pager)).setCurrentItem(0);
        await(a.getWindow().getDecorView(), "热门推荐");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.frag_decoration_recycler);
        // Item count before scrolling; the loop below waits up to 100 rounds for it to grow.
        int count = list.getAdapter().getItemCount();
        // A scroll far past the end brings the list to its bottom, which is expected to load the
        // next page.
        list.smoothScrollBy(0, 100000);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(list.getAdapter().getItemCount() > count);
        list.smoothScrollBy(0, 100000);
        View end = await(a.getWindow().getDecorView(), "已经到底了").get(0);
        // The footer must sit at the last adapter position.
        assertEquals(list.getAdapter().getItemCount() - 1, list.getChildAdapterPosition(row(end)));
    }

    @Test
    public void swipeRefreshOfTheFirstTabAsksTheServerAgain() throws Exception {
        HomeActivity a = start();
        await(a.getWindow().getDecorView(), "热门推荐");
        ChildFrag first = (ChildFrag) a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        assertEquals("2", first.getArguments().getString("type"));
        // not the first page kept in memory but a new one
        assertRefreshReplacesTheList(first);
    }

    /** A swipe on the tab's list ends its refreshing with a new list of the same size. */
    private static void assertRefreshReplacesTheList(ChildFrag tab) throws Exception {
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) tab.getView().findViewById(R.id.refresh_layout);
        DecorateAdapter adapter = (DecorateAdapter) ((RecyclerView) tab.getView().findViewById(R.id.frag_decoration_recycler)).getAdapter();
        List<?> shown = adapter.getData();
        // Turns the spinner on as a swipe would, then calls onRefresh directly instead of
        // performing the gesture; the fragment is expected to turn refreshing off once new data
        // arrives.
        refresh.setRefreshing(true);
        tab.onRefresh();
        for (int i = 0; i < 100 && refresh.isRefreshing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertFalse(refresh.isRefreshing());
        // A different list object of the same size shows the data was fetched again rather than
        // reused.
        assertNotSame(shown, adapter.getData());
        assertEquals(shown.size(), adapter.getData().size());
    }

    @Test
    public void bottomTabsSwitchPagesAndCategoryOpensItsList() throws Exception {
        HomeActivity a = start();
        View root = a.getWindow().getDecorView();
        a.findViewById(R.id.tab_mine).performClick();
        // Fragment transactions run on the main looper, so the looper must run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.tab_mine).isSelected());
        assertTrue(visible(a, MineFragment.class));
        a.findViewById(R.id.tab_live).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(visible(a, MineFragment.class));
        assertTrue(visible(a, LiveFragment.class));

        a.findViewById(R.id.tab_category).performClick();
        // Home loses its selection straight away, before the category content has loaded.
        assertFalse(a.findViewById(R.id.tab_home).isSelected());
        row(await(root, "电视剧").get(0)).performClick();
        Intent list = nextStarted();
        assertEquals(ACTION + "ListActivity", list.getAction());
        assertEquals("2", list.getStringExtra("topId"));
        assertEquals("电视剧", list.getStringExtra("title"));
        assertTrue(visible(a, CategoryFragment.class));

        a.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(a, RecommendFragment.class));
        assertFalse(visible(a, CategoryFragment.class));
    }

    private static boolean visible(HomeActivity a, Class<?> type) {
        // Only top-level fragments are searched; isVisible is true only for a fragment that is
        // added, not hidden and attached to a visible view.
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void itemTapOpensTheScreenItsActionNames() throws Exception {
        HomeActivity a = start();
        row(await(a.getWindow().getDecorView(), "长安小巷").get(0)).performClick();
        Intent intent = nextStarted();
        assertEquals(ACTION + "MediaDetail", intent.getAction());
        // The uuid extra is passed through as served, and the action resolves through the manifest
        // to DetailsActivity.
        assertEquals("dm9kMDA2", intent.getStringExtra("uuid"));
        assertEquals("com.zenveria.media.main.detail.DetailsActivity",
                a.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
    }

    @Test
    public void activeNoticeShowsInTheBarAndItsTapOpensTheRecordsAction() throws Exception {
        long now = System.currentTimeMillis();
        // The window runs from one second ago to one hour ahead, so the notice is already active
        // when the activity starts.
        GreenDaoUtils.insertNoticeRecord("比赛即将开始", ACTION + "PlayActivity", "uuid|type", "c3B0MDA0|2", now - 1000, now + 3600000);
        HomeActivity a = start();
        View bar = a.findViewById(R.id.notice_layout);
        assertEquals(View.GONE, bar.getVisibility());
        // The bar is expected to appear within 61 s of looper time, not at start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("比赛即将开始", ((TextView) a.findViewById(R.id.notice_content)).getText().toString());

        bar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = nextStarted();
        assertEquals(ACTION + "PlayActivity", intent.getAction());
        // The key names in uuid|type are paired with the value's parts, split at the same
        // separator, to form the extras.
        assertEquals("c3B0MDA0", intent.getStringExtra("uuid"));
        assertEquals("2", intent.getStringExtra("type"));
        assertEquals(View.GONE, bar.getVisibility());
        // The tap deletes the notice, so no active notice is left.
        assertNull(GreenDaoUtils.getNoticeRecord());
    }

    @Test
    public void newerServedVersionForcesTheUpdateDialog() throws Exception {
        // a channel the server offers a newer version than the installed one
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putString("VSTChannel", "beta").commit();
        HomeActivity a = start();
        Dialog dialog = null;
        // Waits up to 100 rounds for any dialog to be shown.
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(10);
        }
        assertTrue(dialog instanceof UpdateTipDialog);
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.update_tip_txt_title)).getText().toString().startsWith("发现新版本1.1"));
        dialog.onBackPressed();
        // Back does not close the dialog, so the update cannot be dismissed that way.
        assertTrue(dialog.isShowing());
        assertNotNull(a);
    }

    @Test
    public void firstBackOnlyWarnsForAWhile() throws Exception {
        HomeActivity a = start();
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_exit).getVisibility());
        assertFalse(a.isFinishing());
        // Runs 1.6 s of looper time, after which the warning is expected to be hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.home_exit).getVisibility());
    }

    @Test
    public void withTheServerDownTheShippedFeedShows() throws Exception {
        // The server is stopped for this test only and restarted in finally, because the whole
        // class shares it.
        StandInServer.stop();
        try {
            HomeActivity a = start();
            // This text comes from the shipped feed, not from the server.
            await(a.getWindow().getDecorView(), "海底小镇");
            assertEquals(Arrays.asList("推荐", "电影"), tags(a));
            assertEquals(View.GONE, a.findViewById(R.id.nodata_tip).getVisibility());
        } finally {
            StandInServer.start();
        }
    }
}
