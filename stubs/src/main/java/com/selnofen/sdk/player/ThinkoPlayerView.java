// Stand-in for the Thinko (CIBN) player SDK's player view (com.selnofen.sdk.player). Its channel
// streams and player are not rebuilt: each prepareToPlay is answered with an error on the main
// thread, so the app moves on as it does for a source that cannot play.
package com.selnofen.sdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.selnofen.abs.media.ThinkoPlayerListener;
import com.selnofen.types.DChannel;

public class ThinkoPlayerView extends FrameLayout {
    private ThinkoPlayerListener mListener;

    public ThinkoPlayerView(Context context) {
        super(context);
    }

    public void setPlayerListener(ThinkoPlayerListener listener) {
        mListener = listener;
    }

    public void setLoadingView(View view) {
    }

    public void hideProressBar() {
    }

    public void useMediaCodec(boolean use) {
    }

    public void setAspectRatio(int ratio) {
    }

    public void prepareToPlay(DChannel channel) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
                }
            }
        });
    }

    public void toLive() {
    }

    public void seekByEpg(int seconds, boolean play) {
    }

    public void stop() {
    }

    public void release() {
    }

    public boolean isPlaying() {
        return false;
    }

    /**
     * In seconds.
     */
    public long getCurrentPosition() {
        return 0;
    }
}
