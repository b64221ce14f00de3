/*
 * Robolectric tests that seed play records (type 0) and favourites (type 1) with
 * MineFixture.record, open the Mine tab of HomeActivity or a record activity by its manifest
 * action, and check the rows the lists show and what an edit-mode delete leaves in GreenDaoUtils.
 * Records are seeded before the activity starts, so they are in the list that the activity loads.
 * Rows are read with texts, which takes a header's time view or else a record's title view, so
 * headers and records come back mixed in list order. Record uuids are read back from the database
 * to confirm each delete.
 */
package com.zenveria.media.main.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.VodRecord;
import com.zenveria.media.main.HomeActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.mine.activity.MineRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zenveria.media.main.mine.MineFixture.DAY;
import static com.zenveria.media.main.mine.MineFixture.idle;
import static com.zenveria.media.main.mine.MineFixture.nextStarted;
import static com.zenveria.media.main.mine.MineFixture.record;
import static com.zenveria.media.main.mine.MineFixture.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Mine page, play history and favourites: date groups and edit-mode delete. */
@RunWith(RobolectricTestRunner.class)
public class MineRecordsTest {

    /**
     * Both record types are removed before each test, so the uuid lists asserted later hold only
     * the records that test seeded.
     */
    @Before
    public void clearRecords() {
        // the database stays open across tests
        GreenDaoUtils.deleteAllRecordByType(0);
        GreenDaoUtils.deleteAllRecordByType(1);
    }

    @Test
    public void minePageShowsRecordsAndOpensHistory() throws Exception {
        // Both records have an age of 0 ms, so each list gets a single row under the current-day
        // group.
        record(0, "u1", "Played", 0);
        record(1, "u2", "Liked", 0);
        // HomeActivity is built directly with ACTION_MAIN. The Mine page is reached by clicking
        // tab_mine, and idle runs the layout pass that fills the two lists.
        Activity host = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        host.findViewById(R.id.tab_mine).performClick();
        idle();
        View watch = host.findViewById(R.id.mine_watch_record);
        // The watch block lists only type 0 and the collect block only type 1, so each shows
        // exactly its one title.
        assertEquals(Arrays.asList("Played"), texts(list(watch.findViewById(R.id.item_mine_recyclerview)), R.id.item_record_txt_name));
        assertEquals(Arrays.asList("Liked"), texts(list(host.findViewById(R.id.mine_film_collect).findViewById(R.id.item_mine_recyclerview)), R.id.item_record_txt_name));
        // Clicking the block's title row starts an activity. start resolves the recorded intent
        // through the manifest and builds whatever activity that gives.
        watch.findViewById(R.id.item_mine_rl_title).performClick();
        Activity history = start(nextStarted());
        assertTrue(history instanceof MineRecordActivity);
        // With id 0, the header's time text comes before the record title, so one group gives two
        // strings.
        assertEquals(Arrays.asList("今天", "Played"), texts(list(history.findViewById(R.id.frag_mine_record_recycler)), 0));
    }

    @Test
    public void historyGroupsByDateAndDeletesAGroupThenAll() throws Exception {
        // The ages 0, 40 and 41 days give two groups: New under 今天, and Old and Older together
        // under 一个月以上. That puts the second header at child index 2.
        record(0, "a", "New", 0);
        record(0, "b", "Old", 40 * DAY);
        record(0, "c", "Older", 41 * DAY);
        Activity activity = start(action("MineRecordActivity"));
        RecyclerView rv = list(activity.findViewById(R.id.frag_mine_record_recycler));
        assertEquals(Arrays.asList("今天", "New", "一个月以上", "Old", "Older"), texts(rv, 0));

        // Edit mode is switched on first, because the header tap below only selects while editing.
        activity.findViewById(R.id.mine_record_image_edit).performClick();
        idle();
        rv.getChildAt(2).performClick(); // the header selects its whole group
        idle();
        TextView delete = (TextView) activity.findViewById(R.id.frag_mine_record_txt_delete);
        // The label counts selected records and not headers: the group holds Old and Older, so the
        // count is 2.
        assertEquals("删除(2)", delete.getText().toString());
        delete.performClick();
        idle();
        // Only the record in the other group is left, and the list drops the emptied group's
        // header along with its rows.
        assertEquals(Arrays.asList("a"), uuids(GreenDaoUtils.getPlayRecords()));
        assertEquals(Arrays.asList("今天", "New"), texts(rv, 0));

        // Select-all marks the one remaining record, so this delete empties the play records and
        // the list shows its no-data background.
        activity.findViewById(R.id.frag_mine_record_txt_all).performClick();
        delete.performClick();
        idle();
        assertTrue(GreenDaoUtils.getPlayRecords().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frag_mine_record_no_data_bg).getVisibility());
    }

    @Test
    public void aHeaderTappedOutsideEditModeLeavesItsGroupUnselected() throws Exception {
        // Two records 40 days apart make two groups, so the older group's header is at child index
        // 2.
        record(0, "a", "New", 0);
        record(0, "b", "Old", 40 * DAY);
        Activity activity = start(action("MineRecordActivity"));
        RecyclerView rv = list(activity.findViewById(R.id.frag_mine_record_recycler));
        View edit = activity.findViewById(R.id.mine_record_image_edit);
        edit.performClick(); // edit, then cancel
        edit.performClick();
        idle();
        // This header tap happens while edit mode is off, and the label checked below shows that
        // it selected nothing.
        rv.getChildAt(2).performClick();
        idle();

        edit.performClick();
        idle();
        TextView delete = (TextView) activity.findViewById(R.id.frag_mine_record_txt_delete);
        // With no selection, the label shows no count in brackets.
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        idle();
        // A delete with nothing selected removes no record, so both seeded uuids are still there.
        assertEquals(Arrays.asList("a", "b"), uuids(GreenDaoUtils.getPlayRecords()));
    }

    @Test
    public void favouritesDeleteTheSelectedRowAndTapsStillOpenTheirOwn() throws Exception {
        // Two favourites share the current-day group. The play record must not show in this list
        // and must survive its delete.
        record(1, "f1", "Fav", 0);
        record(1, "f2", "Fav2", 1000);
        record(0, "p1", "Played", 0);
        Activity activity = start(action("MineFavRecordActivity"));
        RecyclerView rv = list(activity.findViewById(R.id.frag_mine_record_recycler));
        assertEquals(Arrays.asList("今天", "Fav", "Fav2"), texts(rv, 0));
        // The progress text comes from updateSetNum, which record sets to 5 for every seeded row.
        assertEquals(Arrays.asList("更新至5集", "更新至5集"), texts(rv, R.id.item_movie_content_txt_progress));

        View edit = activity.findViewById(R.id.mine_record_image_edit);
        edit.performClick();
        idle();
        // Child 1 is the first record row (Fav), just after the header.
        rv.getChildAt(1).performClick();
        activity.findViewById(R.id.frag_mine_record_txt_delete).performClick();
        idle();
        // Only f1 leaves the favourites, and the play record p1 is not touched by a favourites
        // delete.
        assertEquals(Arrays.asList("f2"), uuids(GreenDaoUtils.getVideoFavs()));
        assertEquals(Arrays.asList("p1"), uuids(GreenDaoUtils.getPlayRecords()));
        assertEquals(Arrays.asList("今天", "Fav2"), texts(rv, 0));

        // A second click on edit leaves edit mode, so the next row tap opens the detail page
        // instead of selecting the row.
        edit.performClick();
        idle();
        // After the delete, child 1 is Fav2, so the detail intent has to carry f2. That is the
        // row's own uuid after the positions shifted.
        rv.getChildAt(1).performClick();
        Intent detail = nextStarted();
        assertEquals("com.zenveria.media.action.MediaDetail", detail.getAction());
        assertEquals("f2", detail.getStringExtra("uuid"));
    }

    /**
     * setPackage limits resolution of the implicit action to this app's package, so start finds
     * the activity that the manifest declares for it.
     */
    private static Intent action(String name) {
        return new Intent("com.zenveria.media.action." + name).setPackage("com.zenveria.media.main");
    }

    /**
     * Only a cast; the caller passes a view that is already a RecyclerView.
     */
    private static RecyclerView list(View view) {
        return (RecyclerView) view;
    }

    /** The row texts of a list: of the views with this id, or (0) a header's time or a record's title. */
    private static List<String> texts(RecyclerView rv, int id) {
        // Only attached children are read, so the result lists the rows laid out on screen and not
        // the adapter's full item count.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // With id 0, a row has either a header time view or a title view. The time view is
            // tried first.
            View v = row.findViewById(id != 0 ? id : R.id.item_movie_time_txt_when);
            if (v == null && id == 0) {
                v = row.findViewById(R.id.item_movie_content_txt_title);
            }
            // Rows that have neither view are skipped instead of adding a null.
            if (v != null) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /**
     * The uuids keep the order in which GreenDaoUtils returns the records.
     */
    private static List<String> uuids(List<VodRecord> records) {
        List<String> uuids = new ArrayList<>();
        for (VodRecord r : records) {
            uuids.add(r.uuid);
        }
        return uuids;
    }
}
