/*
 * Robolectric tests that open PlayActivity by its manifest action with a uuid and type extra, and
 * use Playback helpers to follow the path that MainVideoView plays from StandInServer. Before each
 * test the server is started and the decoder prepared, because the player starts loading during
 * setup. The qxd value in a played path follows the chosen quality, so episode, next-clip and
 * quality changes are all checked through that path. Share, sets-paging and no-replay behaviour
 * are checked through toasts and adapter notifications.
 */
package com.zenveria.media.main.playList;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.library.widget.VideoTouchView;
import com.zenveria.media.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * The match player opened by a uuid and episode type, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Playback.prepareDecoder();
    }

    /**
     * open first asserts that the intent resolves to PlayActivity in the manifest, and then builds
     * that activity with the same intent.
     */
    private static PlayActivity open(String uuid, String type) {
        Intent intent = new Intent("com.zenveria.media.action.PlayActivity").setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("uuid", uuid).putExtra("type", type);
        assertEquals(PlayActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    @Test
    public void episodesPlayAndNextAndQualityChangeWhatPlays() throws Exception {
        // a match with three highlight clips
        PlayActivity a = open("c3B0MDAx", "3");
        MainVideoView player = (MainVideoView) a.findViewById(R.id.main_video_view);
        // Playback starts on the first clip at quality 2.
        Playback.waitPlaying(player, "/sport/c3B0MDAx/hl1.mp4?qxd=2");
        final VideoTouchView touch = Playback.touchView(player);

        // Opening the sets panel fills the shared recyclerview. Three rows match the three clips.
        Playback.click(touch, com.zenveria.media.library.R.id.sets_btn);
        final RecyclerView sets = (RecyclerView) touch.findViewById(com.zenveria.media.library.R.id.recyclerview);
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sets.getChildCount() == 3;
            }
        });

        // The empty area is clicked before next is clicked. The path then moves to hl2 and keeps
        // qxd=2.
        Playback.click(touch, com.zenveria.media.library.R.id.empty_click_view);
        Playback.click(touch, com.zenveria.media.library.R.id.play_next_view);
        Playback.waitPlaying(player, "/sport/c3B0MDAx/hl2.mp4?qxd=2");

        Playback.click(touch, com.zenveria.media.library.R.id.quality_btn);
        RecyclerView qualities = (RecyclerView) touch.findViewById(com.zenveria.media.library.R.id.recyclerview);
        // The last quality row is picked, and the same clip is played again with qxd=3.
        qualities.getChildAt(qualities.getChildCount() - 1).performClick();
        Playback.waitPlaying(player, "/sport/c3B0MDAx/hl2.mp4?qxd=3");

        // the share panel reaches the share: without WeChat, its tip
        Playback.click(touch, com.zenveria.media.library.R.id.share_view);
        Playback.click(touch, com.zenveria.media.library.R.id.wx_btn);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // the chosen quality stays; a live stream without it opens the nearest one it has
        MainVideoView live = (MainVideoView) open("c3B0MDA0", "2").findViewById(R.id.main_video_view);
        // The live stream's path has no qxd query, even though quality 3 was chosen before.
        Playback.waitPlaying(live, "/sport/c3B0MDA0/live.m3u8");
    }

    @Test
    public void setsPickerIsToldOfTheNextPage() throws Exception {
        // a match with 24 highlight clips, 20 a page
        final MainVideoView player = (MainVideoView) open("c3B0MDEz", "3").findViewById(R.id.main_video_view);
        Playback.waitPlaying(player, "/sport/c3B0MDEz/hl1.mp4?qxd=2");
        VideoTouchView touch = Playback.touchView(player);
        Playback.click(touch, com.zenveria.media.library.R.id.sets_btn);
        final RecyclerView sets = (RecyclerView) touch.findViewById(com.zenveria.media.library.R.id.recyclerview);
        // told collects the kinds of adapter notifications from this point on.
        final List<String> told = Playback.notifications(sets.getAdapter());
        // scrolling down the picker loads page 2, which the player's sets already hold when the
        // picker is told
        sets.smoothScrollBy(0, 3000);
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sets.getAdapter().getItemCount() == 24;
            }
        });
        // Only one full-data-changed notification may come, with no insert or range call.
        assertEquals("[changed all]", told.toString());
    }

    @Test
    public void matchWithoutPlayableEpisodeShowsTheTip() throws Exception {
        // a match not yet played has no replay
        open("c3B0MDA2", "1");
        // This waits for the toast, since it appears only after the server's response.
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "暂无相关视频".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
