package com.zenveria.media.library.player;

import android.app.Application;
import android.os.Looper;

import com.zenveria.media.common.utils.DexHelper;
import com.zenveria.media.library.player.media.IVideoFactory;
import com.zenveria.media.library.widget.VideoTouchView;

import org.junit.Before;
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
    private static final String LINK = "http://media.stand-in.example/media/vod/dm9kMDA2/vsta/1.mp4";
    private final List<DataSource> opened = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                opened.add(source);
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
        DexHelper.startSoServer(RuntimeEnvironment.getApplication(), null);
    }

    private MainVideoView play(String definition) throws InterruptedException {
        MainVideoView view = new MainVideoView(RuntimeEnvironment.getApplication());
        VideoTouchView touchView = new VideoTouchView(RuntimeEnvironment.getApplication());
        view.setTouchController(touchView);
        view.setPlayType(IVideoFactory.VIDEO_OTHER);
        touchView.setPlayer(view);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("definition", definition);
        view.setVideoPath(LINK, headers);
        for (int i = 0; i < 200 && !view.isPlaying(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    @Test
    public void parsedLinkReachesPreparedAndPlays() throws Exception {
        MainVideoView view = play("2");

        assertTrue(view.isPlaybackState());
        assertTrue(view.isPlaying());
        assertEquals(60000, view.getDuration());
        assertEquals(LINK + "?qxd=2", ((ParserVideo) view.getIVideo()).getPlayUrl());
        assertEquals(DataSource.toDataSource(LINK + "?qxd=2"), opened.get(0));
    }

    @Test
    public void missingQualityFallsToTheNearestOne() throws Exception {
        assertEquals(LINK + "?qxd=3", ((ParserVideo) play("4").getIVideo()).getPlayUrl());
    }
}
