/*
 * Exercises GreenDaoUtils against each test's own database: VodRecord rows of type 0 as play
 * history and type 1 as favourites, plus NoticeRecord rows with a show window. Each test inserts
 * through GreenDaoUtils and reads back through its query methods. The expected ordering,
 * replacement and eviction rules are therefore checked only through those calls.
 */
package com.zenveria.media.library.greendao;

import android.app.Application;

import com.zenveria.media.common.utils.TimerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreenDaoUtilsTest {

    private static final String LIVE_ACTION = "com.zenveria.media.action.LiveDetailActivity";

    @Before
    public void openThisTestsDatabase() throws Exception {
        // Each test has its own application and files; the manager opens the database anew.
        Field instance = GreenDaoManager.class.getDeclaredField("instance");
        // The private static field is found by its name instance; if GreenDaoManager renames it,
        // getDeclaredField throws.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Sets only uuid, title, type and modifytime; other fields keep their defaults, so position
     * starts at 0.
     */
    private static VodRecord vod(String uuid, int type, long modifytime) {
        VodRecord record = new VodRecord();
        record.uuid = uuid;
        record.title = "title " + uuid;
        record.type = type;
        record.modifytime = modifytime;
        return record;
    }

    /** Player and detail page write history; the mine page lists it newest first and deletes by uuid. */
    @Test
    public void playHistoryKeepsOneRowPerVideoNewestFirstAndDeletesByUuid() {
        GreenDaoUtils.insertVodRecord(vod("a", 0, 1000));
        GreenDaoUtils.insertVodRecord(vod("b", 0, 2000));
        VodRecord played = vod("a", 0, 3000);
        played.setNum = 4;
        played.position = 1500;
        played.duration = 3000;
        // Same uuid and type as the first insert, with a later modifytime and a resume point; the
        // test expects it to replace that row, not add a new one.
        GreenDaoUtils.insertVodRecord(played);
        VodRecord stale = vod("b", 0, 500);
        stale.position = 99;
        // An older write for b carrying position 99, which the test expects not to reach the
        // stored row.
        GreenDaoUtils.insertVodRecord(stale);

        List<VodRecord> list = GreenDaoUtils.getPlayRecords();
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).uuid);
        assertEquals(0, list.get(1).position);
        VodRecord resume = GreenDaoUtils.getRecord("a", -1, -1, 0);
        assertEquals(4, resume.setNum);
        assertEquals(1500, resume.position);
        // Progress of set 4 is position over duration: 1500 / 3000 = 0.5.
        assertEquals(0.5f, GreenDaoUtils.getVideoSetProgress("a", 0).get(4), 0.001f);

        GreenDaoUtils.deleteVodRecordByUuid("b", 0);
        list = GreenDaoUtils.getPlayRecords();
        assertEquals(1, list.size());
        assertEquals("a", list.get(0).uuid);
    }

    /** The detail page's favourite button adds and removes a type 1 record beside the history. */
    @Test
    public void favouriteTogglesApartFromHistory() {
        GreenDaoUtils.insertVodRecord(vod("a", 0, 0));
        GreenDaoUtils.insertVodRecord(vod("a", 1, 0));
        assertNotNull(GreenDaoUtils.getFavRecord("a"));
        assertEquals(1, GreenDaoUtils.getVideoFavs().size());
        // The row was inserted with modifytime 0 and comes back positive, so the insert is
        // expected to stamp its own time in that case.
        assertTrue(GreenDaoUtils.getPlayRecords().get(0).modifytime > 0);

        GreenDaoUtils.deleteSingerRecordByType(1, "a");
        assertNull(GreenDaoUtils.getFavRecord("a"));
        // Removing the favourite leaves the history row for the same uuid in place.
        assertEquals(1, GreenDaoUtils.getPlayRecords().size());
    }

    @Test
    public void fullTypeEvictsOnlyItsOldestRecordAt100() {
        GreenDaoUtils.insertVodRecord(vod("fav", 1, 1));
        for (int i = 1; i <= 100; i++) {
            // History modifytimes run from 2 to 101, all newer than the favourite's 1.
            GreenDaoUtils.insertVodRecord(vod("h" + i, 0, 1 + i));
        }
        assertEquals(100, GreenDaoUtils.getPlayRecords().size());

        GreenDaoUtils.insertVodRecord(vod("new", 0, 500));
        List<VodRecord> list = GreenDaoUtils.getPlayRecords();
        assertEquals(100, list.size());
        assertEquals("new", list.get(0).uuid);
        // h1, the oldest history row, was evicted, so h2 is now last; the favourite is older still
        // but remains, because the limit counts each type separately.
        assertEquals("h2", list.get(99).uuid);
        assertNotNull(GreenDaoUtils.getFavRecord("fav"));
    }

    /** The home page's reminder bar shows the earliest notice whose window holds the server time. */
    @Test
    public void noticeShowsOnlyInsideItsWindowEarliestFirst() {
        long now = TimerManager.getInstance().getServerTime();
        GreenDaoUtils.insertNoticeRecord("over", LIVE_ACTION, "channelNo", "c1", now - 20000, now - 10000);
        GreenDaoUtils.insertNoticeRecord("later", LIVE_ACTION, "channelNo", "c1", now + 10000, now + 20000);
        // One window has ended and the other has not begun, so nothing is shown.
        assertNull(GreenDaoUtils.getNoticeRecord());

        GreenDaoUtils.insertNoticeRecord("second", LIVE_ACTION, "channelNo", "c2", now - 5000, now + 60000);
        // This notice started 9 s ago, earlier than the other's 5 s, so it is expected first even
        // though it was inserted last.
        GreenDaoUtils.insertNoticeRecord("first", LIVE_ACTION, "uuid|type", "m1|2", now - 9000, now + 60000);
        NoticeRecord shown = GreenDaoUtils.getNoticeRecord();
        assertEquals("first", shown.title);
        assertEquals("uuid|type", shown.key);
        assertEquals("m1|2", shown.value);

        GreenDaoUtils.delNoticeRecord(shown);
        assertEquals("second", GreenDaoUtils.getNoticeRecord().title);
    }
}
