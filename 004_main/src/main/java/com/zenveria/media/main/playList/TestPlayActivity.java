/*
 * Plays one video URL from the intent extras full screen, using a MainVideoView driven by a
 * VideoTouchView. Each prepare or error is reported through ParseModel.playResultPost, and an
 * error is also shown as a long Toast. A new intent resets the player and loads the new URL in the
 * same activity.
 */
package com.zenveria.media.main.playList;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.library.player.media.IVideoFactory;
import com.zenveria.media.library.player.parse.ParseModel;
import com.zenveria.media.library.widget.OnTouchCallBack;
import com.zenveria.media.library.widget.VideoTouchView;
import com.zenveria.media.main.BaseActivity;

public class TestPlayActivity extends BaseActivity {
    private MainVideoView player;
    private VideoTouchView touchView;
    private String url;
    /**
     * Taken from the intent and sent with each play result, ahead of the URL.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        player = new MainVideoView(this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        player.setLayoutParams(params);
        setContentView(player);

        touchView = new VideoTouchView(this);
        player.setTouchController(touchView);

        player.setPlayType(IVideoFactory.VIDEO_OTHER);
        touchView.showLoadingView();
        touchView.setPlayer(player);
        touchView.setOnVideoTouchCallBack(new OnTouchCallBack() {
            @Override
            public void onPrepare() {
                // count is joined in front of url as text: count 2 and url "u" give "2u".
                ParseModel.playResultPost(true, count + url);
            }

            @Override
            public void onError(final int what, final int extra) {
                ParseModel.playResultPost(false, count + url);
                // The Toast is posted through HandlerUtils.runUITask rather than made directly in
                // the error callback.
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TestPlayActivity.this, "播放错误:(" + what + "," + extra + ")", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        loadIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so getIntent returns the latest intent; the player is reset before the new path
        // is set.
        setIntent(intent);
        if (player != null) {
            player.reset();
        }
        loadIntent(intent);
    }

    private void loadIntent(Intent intent) {
        if (intent.getExtras() != null) {
            // When extras exist, url and count are overwritten even if their keys are absent,
            // falling back to "" and 0; an empty url sets no path.
            url = intent.getExtras().getString("url", "");
            count = intent.getExtras().getInt("count", 0);
            if (!TextUtils.isEmpty(url)) {
                player.setVideoPath(url, null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            // Cleared after release so the null checks in onPause and onNewIntent skip the
            // released player.
            player = null;
        }
    }

    @Override
    protected void onPause() {
        if (player != null) {
            player.pause();
        }
        super.onPause();
    }
}
