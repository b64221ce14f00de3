/*
 * Robolectric tests drive DetailsActivity against a content server started once for the class,
 * with the network shadowed as Wi-Fi and every data source the media decoder opens recorded in
 * `opened`. Each test builds the screen from its intent through start, then polls with await,
 * which alternates short sleeps with draining the main looper so results from the loader's worker
 * threads reach the views. Conditions such as setsShown and played read the sets strip's adapter
 * and the last recorded data source, while detailTaskQueued inspects the main looper's pending
 * queue without running it. GreenDaoUtils both seeds a history record before a screen starts and
 * checks the favourites and saved positions afterwards.
 */
package com.zenveria.media.main.detail;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.StringBuilderPrinter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.VodRecord;
import com.zenveria.media.library.player.model.VideoSetInfo;
import com.zenveria.media.main.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail of a uuid from the stand-in server, its sets per source, an episode
 * played inline, the favourite stored for Mine; then the rules: a page loaded at the strip's end
 * reaching the strip on the UI thread, unknown uuid, resume from the history record with paging
 * back, and an all-local source.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    /**
     * Base of every media link: played appends the set path plus ".mp4?qxd=2", so set
     * "dm9kMDA2/vsta/1" must match MEDIA + "dm9kMDA2/vsta/1.mp4?qxd=2" exactly.
     */
    private static final String MEDIA = "http://media.stand-in.example/media/vod/";
    /**
     * Filled by the provider set in setUp; JUnit makes a fresh instance for each test, so the list
     * starts empty in every test.
     */
    private final List<DataSource> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void setUp() {
        // on Wi-Fi, so plays start without the mobile-network tips
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Set again before each test so the provider captures this instance's list; every opened
        // source becomes a 1800000 ms programme with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                opened.add(source);
                return new ShadowMediaPlayer.MediaInfo(1800000, 0);
            }
        });
    }

    /**
     * Checks that the manifest resolves the action to DetailsActivity before building it, so a
     * changed intent filter fails here; visible() attaches the window so views are measured and
     * laid out.
     */
    private static DetailsActivity start(String uuid) {
        Intent intent = new Intent("com.zenveria.media.action.MediaDetail")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("uuid", uuid);
        assertEquals(DetailsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().visible().get();
    }

    private interface Cond {
        boolean ok();
    }

    private static void await(Cond cond) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; the sleep lets worker threads finish
        // and idle() runs what they posted, and a condition already true skips the loop.
        for (int i = 0; i < 500 && !cond.ok(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Asserted once more so a timeout fails the test instead of returning silently.
        assertTrue(cond.ok());
    }

    private static String text(DetailsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView sets(DetailsActivity a) {
        return (RecyclerView) a.findViewById(R.id.sets_recyclerview);
    }

    private static Cond setsShown(final DetailsActivity a, final int n) {
        return new Cond() {
            public boolean ok() {
                // Needs laid-out children as well as the item count, so the strip must actually be
                // drawn, not just told of the data.
                return sets(a).getAdapter() != null && sets(a).getAdapter().getItemCount() == n && sets(a).getChildCount() > 0;
            }
        };
    }

    /** The last link the decoder opened is this set's, at the default quality. */
    private Cond played(final String set) {
        return new Cond() {
            public boolean ok() {
                return !opened.isEmpty() && opened.get(opened.size() - 1).equals(DataSource.toDataSource(MEDIA + set + ".mp4?qxd=2"));
            }
        };
    }

    /** The screen's code has handed the UI thread a task that has not run yet. */
    private static boolean detailTaskQueued() {
        StringBuilder queue = new StringBuilder();
        // Dumps the main looper's pending messages as text; a callback whose class name starts
        // with DetailsActivity's name followed by "$" is an inner or anonymous Runnable of that
        // screen.
        Looper.getMainLooper().dump(new StringBuilderPrinter(queue), "");
        return queue.indexOf("callback=" + DetailsActivity.class.getName() + "$") >= 0;
    }

    private static boolean isFav(String uuid) {
        for (VodRecord record : GreenDaoUtils.getVideoFavs()) {
            // Comparing from the argument side means a record with a null uuid counts as no match.
            if (uuid.equals(record.uuid)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void detailSourcesEpisodePlayAndFavourite() throws Exception {
        final DetailsActivity a = start("dm9kMDA2");
        await(setsShown(a, 30));
        assertEquals("长安小巷", text(a, R.id.detail_title));
        assertEquals("主演：孙悦,刘川", text(a, R.id.detail_act));
        assertEquals("简介：小巷人家二十年。", text(a, R.id.desc_txt));
        assertEquals("8.4", text(a, R.id.detail_mark));
        assertEquals("选集", text(a, R.id.detail_sets_title));
        assertEquals("全36集", text(a, R.id.detail_sets_update));
        assertEquals("猜你喜欢", text(a, R.id.recommend_title));
        assertEquals("示例源A", text(a, R.id.video_source_txt));
        // The recommendation block shows three items at a time.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.recommend_view)).getChildCount());
        // the first set plays from the first source
        await(played("dm9kMDA2/vsta/1"));

        // source B: its sets are loaded (site_102) and a tap plays set 2 from there
        a.findViewById(R.id.video_source_view).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup rows = (ViewGroup) pop.getContentView().findViewById(R.id.source_linearlayout);
        // The popup's third row is the one expected to read the B source's name.
        assertEquals("示例源B", ((TextView) rows.getChildAt(2)).getText().toString());
        rows.getChildAt(2).performClick();
        await(new Cond() {
            public boolean ok() {
                return "示例源B".equals(text(a, R.id.video_source_txt));
            }
        });
        // the new site's page replaces the strip's sets (same count)
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second child is set 2.
        sets(a).getChildAt(1).performClick();
        await(played("dm9kMDA2/vstb/2"));

        // favourite on and off: the type 1 record Mine lists
        a.findViewById(R.id.detail_fav_view).performClick();
        assertTrue(isFav("dm9kMDA2"));
        a.findViewById(R.id.detail_fav_view).performClick();
        assertFalse(isFav("dm9kMDA2"));

        // another uuid: its own data, 5 recommendations as 3 then 2; the earlier screen is finished
        final DetailsActivity b = start("dm9kMDAx");
        await(new Cond() {
            public boolean ok() {
                return "海底小镇".equals(text(b, R.id.detail_title));
            }
        });
        // Starting the second detail screen is expected to finish the first one.
        assertTrue(a.isFinishing());
        assertEquals("主演：林小雨,周海", text(b, R.id.detail_act));
        ViewGroup recommend = (ViewGroup) b.findViewById(R.id.recommend_view);
        assertEquals(3, recommend.getChildCount());
        b.findViewById(R.id.recommend_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Five recommendations shown as three: after the button, the remaining two.
        assertEquals(2, recommend.getChildCount());
    }

    @Test
    public void pickingAnotherSetSavesThePlayedOne() throws Exception {
        DetailsActivity a = start("dm9kMDA2");
        await(setsShown(a, 30));
        await(played("dm9kMDA2/vsta/1"));
        // a minute into set 1, set 2 is picked: the record written then is set 1's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        sets(a).getChildAt(1).performClick();
        VodRecord record = GreenDaoUtils.getRecord("dm9kMDA2", -1, -1, 0);
        assertEquals(1, record.setNum);
        assertTrue(record.position >= 60000);
    }

    @Test
    public void anEpisodeWithAPlaySiteSurvivesAParcel() throws Exception {
        // One URL entry for site vsta, so getSiteInfo("vsta") below must return that link after
        // the copy.
        VideoSetInfo set = new VideoSetInfo(new org.json.JSONObject("{\"idx\":3,\"name\":\"第3集\",\"urls\":[{\"site\":\"vsta\",\"link\":\"" + MEDIA + "dm9kMDAx/vsta/3.mp4\"}]}"), 1);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        set.writeToParcel(parcel, 0);
        // Rewinds to the start; without it the read would begin after the written data.
        parcel.setDataPosition(0);
        VideoSetInfo copy = VideoSetInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(set, copy);
        assertEquals(MEDIA + "dm9kMDAx/vsta/3.mp4", copy.getSiteInfo("vsta").mlink);
    }

    @Test
    public void pageFromTheStripsEndIsMergedOnTheUiThread() throws Exception {
        DetailsActivity a = start("dm9kMDA2");
        await(setsShown(a, 30));
        RecyclerView strip = sets(a);
        // a finger drags the strip to its end, rests and lifts: sets 31-36 are asked for
        long t = SystemClock.uptimeMillis();
        float y = strip.getHeight() / 2f;
        // Starts at x 700 and moves to x -5000, far past the strip's left edge, so the horizontal
        // strip is dragged to its end.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 700, y, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, -5000, y, 0));
        // Runs the work the move posted before the lift, so the drag has settled when the finger
        // comes up a second later.
        shadowOf(Looper.getMainLooper()).idle();
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, -5000, y, 0));
        // the loader hands the page to the UI thread; until that runs, the strip's data is still
        // the 30 sets its adapter was told of
        for (int i = 0; i < 500 && !detailTaskQueued(); i++) {
            Thread.sleep(10);
        }
        // With the task still queued, the adapter must still report 30; the await after it runs
        // the task and the strip reaches 36.
        assertEquals(30, strip.getAdapter().getItemCount());
        await(setsShown(a, 36));
    }

    @Test
    public void unknownUuidShowsNoData() throws Exception {
        final DetailsActivity a = start("dW5rbm93bg");
        await(new Cond() {
            public boolean ok() {
                return a.findViewById(R.id.no_data_tips).getVisibility() == View.VISIBLE;
            }
        });
        // Besides the tips, the content container must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, a.findViewById(R.id.detail_scroll_linear).getVisibility());
    }

    @Test
    public void resumesFromHistoryAndPagesBack() throws Exception {
        // Inserted before the screen starts, so set 40 is the record it resumes from; type 0 and
        // userId "-1" are the values this record is given.
        VodRecord history = new VodRecord();
        history.uuid = "dm9kMDEw";
        history.type = 0;
        history.setNum = 40;
        history.userId = "-1";
        GreenDaoUtils.insertVodRecord(history);
        DetailsActivity a = start("dm9kMDEw");
        // set 40 is on page 2 of 2 (31-52); page 1 is put in front
        await(setsShown(a, 52));
        await(played("dm9kMDEw/vsta/40"));
    }

    @Test
    public void allLocalSourcesShowPosterOpeningTheLink() throws Exception {
        final DetailsActivity a = start("dm9kMDE1");
        await(setsShown(a, 12));
        View poster = a.findViewById(R.id.video_play_icon);
        // When every source is local, a poster with a play icon is shown instead of the inline
        // player.
        assertEquals(View.VISIBLE, poster.getVisibility());
        poster.performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://media.stand-in.example/media/vod/dm9kMDE1/web/1.mp4", view.getDataString());
        // The link opens through ACTION_VIEW in another activity, so the decoder never opens any
        // source.
        assertTrue(opened.isEmpty());
    }
}
