package com.zenveria.media.main.playList;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.library.player.ParserVideo;
import com.zenveria.media.library.widget.VideoTouchView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the playback screens' tests share: a decoder that prepares, Wi-Fi, waiting on the main
 * looper, reading what the player plays, and what an adapter tells its list.
 */
public class Playback {

    /**
     * The decoder takes every stream as a minute of video (MainApplication has started the
     * play-link component).
     */
    static void prepareDecoder() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        // on Wi-Fi, so the player does not stop at its mobile-data tip
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    /**
     * Waits until the player plays a URL ending with the given text.
     */
    static void waitPlaying(final MainVideoView view, final String urlEnd) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return view.isPlaying() && ((ParserVideo) view.getIVideo()).getPlayUrl().endsWith(urlEnd);
            }
        });
    }

    /**
     * The last message logged under the tag, or null.
     */
    static String lastLog(String tag) {
        String msg = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msg = item.msg;
        }
        return msg;
    }

    static VideoTouchView touchView(ViewGroup player) {
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof VideoTouchView) {
                return (VideoTouchView) player.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Clicks a control of the player's overlay, tapping the player first when the overlay is closed.
     */
    static void click(VideoTouchView touch, int id) {
        if (touch.findViewById(id) == null || !touch.findViewById(id).isShown()) {
            long t = SystemClock.uptimeMillis();
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        touch.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the adapter tells its list from now on: "changed all", or "changed", "inserted" and
     * "removed" with the range's start and count.
     */
    public static List<String> notifications(RecyclerView.Adapter<?> adapter) {
        final List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told.add("changed all");
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                told.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("removed " + start + "+" + count);
            }
        });
        return told;
    }
}
