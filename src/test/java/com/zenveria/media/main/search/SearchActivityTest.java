/*
 * Drives SearchActivity against StandInServer. It covers suggestions while typing, results,
 * picking a play source, opening a detail, and the greenDAO search history. The server starts once
 * per class, but history is wiped before each test because it persists between them. Most waits go
 * through rows, which idles the main looper until a RecyclerView shows matching text and returns
 * each row flattened by texts. lastUrl reads the request URLs the search model logs, so tests can
 * check how keywords are encoded.
 */
package com.zenveria.media.main.search;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.HistorySearchRecord;
import com.zenveria.media.main.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen against the content stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void clearHistory() {
        // the greenDAO session outlives a test's application
        GreenDaoUtils.deleteAllHistorySearchRecord();
    }

    /**
     * Resolving the intent first proves the manifest routes this action to SearchActivity, rather
     * than only that the class can be built directly.
     */
    private static SearchActivity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(SearchActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * setPackage limits resolution to this app's own components.
     */
    private static Intent searchIntent() {
        return new Intent("com.zenveria.media.action.SearchActivity")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Runs the main looper until the list shows a row whose text holds want ("" for any row).
     */
    private static List<String> rows(SearchActivity a, int listId, String want) throws Exception {
        RecyclerView list = (RecyclerView) a.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Runs up to 500 rounds of idle plus a 10 ms sleep, about five seconds, so background
        // loads can post results to the main looper. texts is rebuilt every round because rows may
        // be rebound. want is matched against the whole list's toString, so it can be part of any
        // row. With want empty, only a shown, non-empty list decides.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            for (int c = 0; c < list.getChildCount(); c++) {
                texts.add(texts(list.getChildAt(c)));
            }
            if (list.isShown() && texts.toString().contains(want) && !texts.isEmpty()) {
                return texts;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no row with " + want + " in " + texts);
    }

    /**
     * Works depth-first. A TextView yields its text, a ViewGroup joins its children's results with
     * spaces and trims them, and any other view yields an empty string. A row holding a title
     * TextView and a layout of two TextViews gives "title a b".
     */
    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return sb.toString().trim();
    }

    private static void type(SearchActivity a, String text) {
        ((EditText) a.findViewById(R.id.search_edittext)).setText(text);
    }

    /**
     * Keeps the last matching message, so after several requests it returns the newest one. It
     * returns null when no matching URL was logged.
     */
    private static String lastUrl(String endpoint) {
        String url = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Harlow_SearchModelImpl")) {
            if (item.msg.startsWith("url = ") && item.msg.contains(endpoint)) {
                url = item.msg;
            }
        }
        return url;
    }

    @Test
    public void searchSuggestsShowsResultsPicksSourceAndKeepsHistory() throws Exception {
        SearchActivity a = open(searchIntent());
        // An empty want waits for any hot row. The first hot entry is expected to contain the
        // box's hint.
        List<String> hot = rows(a, R.id.search_recyclerview_hot, "");
        EditText edit = (EditText) a.findViewById(R.id.search_edittext);
        assertTrue(hot.get(0).contains(edit.getHint().toString()));

        type(a, "xing");
        // rows matches by substring, but List.contains then requires one row's full text to equal
        // 星河守望者 exactly.
        assertTrue(rows(a, R.id.search_recyclerview_searching, "星河").contains("星河守望者"));
        type(a, "小");
        List<String> tips = rows(a, R.id.search_recyclerview_searching, "海底小镇");
        for (String tip : tips) {
            assertTrue(tip, tip.contains("小"));
        }

        RecyclerView searching = (RecyclerView) a.findViewById(R.id.search_recyclerview_searching);
        // The index in tips equals the child index because rows collects texts in child order.
        searching.getChildAt(tips.indexOf("海底小镇")).performClick();
        String row = rows(a, R.id.search_recyclerview_result, "海底小镇").get(0);
        // The whole flattened row is checked. The click must also store the keyword as the newest
        // history entry.
        assertEquals("海底小镇 主演：林小雨,周海 类型：电影 年代：2021 评分：8.6 播放源：示例源A", row);
        assertEquals("海底小镇", GreenDaoUtils.getHistorySearchRecord().get(0).getTitle());

        // two sites: the picker opens, the second site is chosen and goes with the cover tap
        View result = ((RecyclerView) a.findViewById(R.id.search_recyclerview_result)).getChildAt(0);
        // This result is expected to have two sources, so the arrow is visible and tapping the
        // source label opens the picker.
        assertEquals(View.VISIBLE, result.findViewById(R.id.search_result_image_arrow_dwon).getVisibility());
        result.findViewById(R.id.search_result_txt_source).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView sources = (RecyclerView) popup.getContentView().findViewById(R.id.pop_play_source_recyclerview);
        // Idling lets the popup's list bind its rows before their texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("示例源A 示例源B", texts(sources));
        // Choosing the second entry must close the popup and relabel the row. The cover tap then
        // carries source vstb in the MediaDetail intent.
        sources.getChildAt(1).performClick();
        assertFalse(popup.isShowing());
        assertEquals("播放源：示例源B", ((TextView) result.findViewById(R.id.search_result_txt_source)).getText().toString());
        result.findViewById(R.id.search_result_image).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.zenveria.media.action.MediaDetail", detail.getAction());
        assertEquals("dm9kMDAx", detail.getStringExtra("uuid"));
        assertEquals("vstb", detail.getStringExtra("source"));

        // the next open shows the entry; clear-all removes it
        SearchActivity again = open(searchIntent());
        // A fresh activity reads the stored history, so the single entry from above must show in
        // the visible list.
        assertEquals("[海底小镇]", rows(again, R.id.search_recyclerview_history_visible, "海底小镇").toString());
        again.findViewById(R.id.search_ll_clear).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.search_rl_history).getVisibility());
        // After clear-all, the getter returns null rather than an empty list.
        assertNull(GreenDaoUtils.getHistorySearchRecord());
    }

    @Test
    public void keywordsAreSentAsTypeAndUnderscoreEscapes() throws Exception {
        SearchActivity a = open(searchIntent());
        type(a, "xing");
        rows(a, R.id.search_recyclerview_searching, "星河");
        assertTrue(lastUrl("searchhelpword"), lastUrl("searchhelpword").contains("/type_2/key_xing/"));
        type(a, "小镇");
        rows(a, R.id.search_recyclerview_searching, "海底小镇");
        assertTrue(lastUrl("searchhelpword"), lastUrl("searchhelpword").contains("/type_1/key__E5_B0_8F_E9_95_87/"));
        a.findViewById(R.id.search_txt_search_rl).performClick();
        rows(a, R.id.search_recyclerview_result, "海底小镇");
        assertTrue(lastUrl("/search/"), lastUrl("/search/").endsWith("/search/type_1/key__E5_B0_8F_E9_95_87/topID_0.dat"));
    }

    @Test
    public void emptyBoxSearchesTheGivenHint() throws Exception {
        // The recommendSearch extra becomes the box's hint. With the box empty, searching uses
        // that hint as the keyword and records it in history.
        SearchActivity a = open(searchIntent().putExtra("recommendSearch", "雪山"));
        rows(a, R.id.search_recyclerview_hot, "");
        assertEquals("雪山", ((EditText) a.findViewById(R.id.search_edittext)).getHint().toString());
        a.findViewById(R.id.search_txt_search_rl).performClick();
        assertTrue(rows(a, R.id.search_recyclerview_result, "雪山救援").get(0).startsWith("雪山救援 "));
        assertEquals("雪山", GreenDaoUtils.getHistorySearchRecord().get(0).getTitle());
    }

    @Test
    public void historyKeepsTheNewestTwelveSixBehindTheArrow() throws Exception {
        // Thirteen distinct titles are inserted, then k13 again. The expected lists show three
        // things. The repeat adds no second row. Only the newest twelve are kept, so k1 is gone.
        // They split six visible and six behind the arrow.
        for (int i = 1; i <= 13; i++) {
            HistorySearchRecord record = new HistorySearchRecord();
            record.setTitle("k" + i);
            GreenDaoUtils.insertHistoryRecord(record);
        }
        HistorySearchRecord again = new HistorySearchRecord();
        again.setTitle("k13");
        GreenDaoUtils.insertHistoryRecord(again);
        SearchActivity a = open(searchIntent());
        assertEquals("[k13, k12, k11, k10, k9, k8]", rows(a, R.id.search_recyclerview_history_visible, "k8").toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_image_arrow_down).getVisibility());
        // Opening the hidden six also hides the arrow.
        a.findViewById(R.id.search_image_arrow_down_rl).performClick();
        assertEquals("[k7, k6, k5, k4, k3, k2]", rows(a, R.id.search_recyclerview_history_gone, "k2").toString());
        assertEquals(View.GONE, a.findViewById(R.id.search_image_arrow_down).getVisibility());
    }
}
