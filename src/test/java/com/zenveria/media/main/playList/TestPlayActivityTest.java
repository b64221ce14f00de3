/*
 * Starts StandInServer, makes the decoder treat every stream as a minute long, and opens
 * HomeActivity. It then sends the push-play broadcast and waits until an activity start is queued.
 * The started intent must name TestPlayActivity. The test builds that activity from the same
 * intent and waits until the MainVideoView at the content root plays the pushed URL with a query
 * appended.
 */
package com.zenveria.media.main.playList;

import android.content.Intent;
import android.view.ViewGroup;

import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push broadcast while Home is up plays its URL full screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TestPlayActivityTest {
    private static final String URL = "http://media.stand-in.example/media/vod/dm9kMDA2/vsta/1.mp4";

    @Test
    public void pushPlaysItsUrl() throws Exception {
        StandInServer.start();
        Playback.prepareDecoder();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Home must already be set up when this is sent. Only the url extra is checked afterwards;
        // count is passed along unchecked.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xw.media.ACTION.PUSH.PLAY").putExtra("url", URL).putExtra("count", 3));
        Playback.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TestPlayActivity.class.getName(), started.getComponent().getClassName());

        TestPlayActivity a = Robolectric.buildActivity(TestPlayActivity.class, started).setup().get();
        // The expected ending is the pushed URL plus ?qxd=2, so waitPlaying's endsWith match fails
        // if the player plays the bare URL.
        Playback.waitPlaying((MainVideoView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0), URL + "?qxd=2");
    }
}
