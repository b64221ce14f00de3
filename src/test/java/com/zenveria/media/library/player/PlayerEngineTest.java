package com.zenveria.media.library.player;

import android.app.Application;
import android.os.Looper;

import com.zenveria.media.common.utils.DexHelper;
import com.zenveria.media.library.player.media.IVideoFactory;
import com.zenveria.media.library.widget.VideoTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7: a link goes through the play-link component's quality list and final URL to the decoder, and
 * the touch controller starts it once prepared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerEngineTest {

    @Test
    public void parsedLinkReachesPreparedAndPlays() throws Exception {
        final List<DataSource> opened = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                opened.add(source);
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        DexHelper.startSoServer(RuntimeEnvironment.getApplication(), null);
        MainVideoView view = new MainVideoView(RuntimeEnvironment.getApplication());
        VideoTouchView touchView = new VideoTouchView(RuntimeEnvironment.getApplication());
        view.setTouchController(touchView);
        view.setPlayType(IVideoFactory.VIDEO_OTHER);
        touchView.setPlayer(view);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("definition", "3");
        String link = "http://media.stand-in.example/media/vod/dm9kMDA2/vsta/1.mp4";
        view.setVideoPath(link, headers);
        for (int i = 0; i < 200 && !view.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(view.isPlaybackState());
        assertTrue(view.isPlaying());
        assertEquals(60000, view.getDuration());
        assertEquals(link + "?qxd=3", ((ParserVideo) view.getIVideo()).getPlayUrl());
        assertEquals(DataSource.toDataSource(link + "?qxd=3"), opened.get(0));
    }
}
