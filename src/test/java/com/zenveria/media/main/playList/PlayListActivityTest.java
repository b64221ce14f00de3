/*
 * Robolectric tests that open PlayListActivity by its playList action with title 短视频 and type 12,
 * find the list in the first ViewPager page that has data, and check tabs, rows, inline playback
 * and paging notifications against StandInServer. Other tests cover an empty first page, a late
 * info load racing a second row tap, and the movie_play post sent for the row playing when the
 * list closes. The server starts once for the class. Only the tests that play video prepare the
 * decoder.
 */
package com.zenveria.media.main.playList;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.library.player.model.VideoPlayInfo;
import com.zenveria.media.main.R;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The short-video playlist opened by the server's item action, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /**
     * The intent must resolve to PlayListActivity in the manifest before the activity is built
     * with it.
     */
    static PlayListActivity open() {
        Intent intent = new Intent("com.zenveria.media.action.playList").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("title", "短视频").putExtra("type", "12");
        assertEquals(PlayListActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
    }

    /**
     * This returns the list of the first pager child whose page has data. It returns null while no
     * page has loaded, so the waits check for null before the row count.
     */
    static RecyclerView rows(PlayListActivity a) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.game_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            PlayListView page = (PlayListView) pager.getChildAt(i);
            if (page.hasData()) {
                return (RecyclerView) page.findViewById(R.id.play_recycler);
            }
        }
        return null;
    }

    @Test
    public void servedTabsAndRowsShowAndARowPlaysInPlace() throws Exception {
        Playback.prepareDecoder();
        final PlayListActivity a = open();
        final RecyclerView tabs = (RecyclerView) a.findViewById(R.id.tab_recyclerview);
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three served tabs must be shown, the pager must have a page with data, and that
                // page must have at least one row.
                return tabs.getChildCount() == 3 && rows(a) != null && rows(a).getChildCount() > 0;
            }
        });
        assertEquals("短视频", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
        assertEquals("精彩集锦", ((TextView) tabs.getChildAt(0).findViewById(R.id.item_home_tag_title)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());
        View row = rows(a).getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.item_title)).getText().toString().startsWith("集锦："));

        // Tapping the picture adds a MainVideoView as the cell's last child. The wait ends once
        // that player is playing.
        row.findViewById(R.id.item_img).performClick();
        final ViewGroup cell = (ViewGroup) row;
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View v = cell.getChildAt(cell.getChildCount() - 1);
                return v instanceof MainVideoView && ((MainVideoView) v).isPlaying();
            }
        });
    }

    @Test
    public void laterPageIsToldToTheListAsInserted() throws Exception {
        final PlayListActivity a = open();
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(a) != null && rows(a).getChildCount() > 0;
            }
        });
        // 精彩集锦 has 11 entries, 10 a page: scrolling brings page 2's one row after the 10
        final RecyclerView list = rows(a);
        // told records adapter notifications from this point on, so the first page's own load is
        // not counted.
        final List<String> told = Playback.notifications(list.getAdapter());
        list.smoothScrollBy(0, 2000);
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 11;
            }
        });
        // The whole second page comes as one insertion: position 10, count 1.
        assertEquals("[inserted 10+1]", told.toString());
    }

    @Test
    public void anEmptyFirstPageEndsTheLoading() throws Exception {
        // a type with no ended matches: its first page comes back empty
        PlayListView empty = new PlayListView(open());
        empty.setType(50);
        empty.loadData();
        final View loading = empty.findViewById(R.id.loading_view);
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void anEarlierRowsLateInfoDoesNotPlayInTheRowTappedSince() throws Exception {
        Playback.prepareDecoder();
        final PlayListActivity a = open();
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(a) != null && rows(a).getChildCount() > 1;
            }
        });
        // an info load returns only once let through, and tells when it has queued its UI work
        PlayListLoader loader = ReflectionHelpers.getField(a, "loader");
        final PlayListLoader.OnVideoInfoListener listener = ReflectionHelpers.getField(loader, "playInfoListener");
        final CountDownLatch through = new CountDownLatch(1), loaded = new CountDownLatch(1);
        // The wrapper blocks for up to 10 s until through is released, then forwards the result
        // and signals loaded.
        loader.setPlayInfoListener(new PlayListLoader.OnVideoInfoListener() {
            @Override
            public void onPlayInfo(VideoPlayInfo playInfo) {
                try {
                    through.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                listener.onPlayInfo(playInfo);
                loaded.countDown();
            }
        });
        ShadowChoreographer.setPaused(true); // frames don't move the clock on their own: only the idles below do
        rows(a).getChildAt(0).findViewById(R.id.item_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the first row's load starts
        through.countDown(); // and returns now, its UI work queued behind the second tap
        // The wrapper has to finish forwarding before the second tap, so the first row's UI work
        // is queued ahead of it.
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        ViewGroup second = (ViewGroup) rows(a).getChildAt(1);
        second.findViewById(R.id.item_img).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the first row's info reaches the UI; the second's load is 500 ms off
        MainVideoView player = (MainVideoView) second.getChildAt(second.getChildCount() - 1);
        // A null IVideo means nothing was opened in the second row's player.
        assertNull("the first row's video opened in the second row", player.getIVideo());
    }

    /** Taps the row's picture and waits until the player plays in that row. */
    private static void play(View row) throws Exception {
        row.findViewById(R.id.item_img).performClick();
        final ViewGroup cell = (ViewGroup) row;
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                View v = cell.getChildAt(cell.getChildCount() - 1);
                return v instanceof MainVideoView && ((MainVideoView) v).isPlaying();
            }
        });
        // After playback starts, the looper runs two more seconds of clock time before the caller
        // goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theRowPlayingWhenTheListClosesReportsItsPlay() throws Exception {
        Playback.prepareDecoder();
        // Posts before this index are ignored, so only this test's movie_play is matched.
        final int seen = StandInServer.posts().size();
        Intent intent = new Intent("com.zenveria.media.action.playList").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("title", "短视频").putExtra("type", "12");
        // The controller is kept so the test can pause the activity after the backs.
        ActivityController<PlayListActivity> controller = Robolectric.buildActivity(PlayListActivity.class, intent).setup();
        final PlayListActivity a = controller.get();
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rows(a) != null && rows(a).getChildCount() > 1;
            }
        });
        play(rows(a).getChildAt(0));
        View second = rows(a).getChildAt(1);
        // The title is read before the tap, so it can be matched against the post's name field.
        final String title = ((TextView) second.findViewById(R.id.item_title)).getText().toString();
        play(second);

        // At most three backs are sent, and they stop as soon as the activity is finishing.
        for (int i = 0; i < 3 && !a.isFinishing(); i++) {
            a.onBackPressed(); // the first back may only hide the player's controls
        }
        controller.pause();
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<String[]> posts = StandInServer.posts();
                for (String[] post : posts.subList(seen, posts.size())) {
                    // The match must be the second row's title, the row playing at close, and not
                    // the first row's title.
                    if (post[0].equals("movie_play") && title.equals(new JSONArray(post[1]).getJSONObject(0).optString("name"))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
