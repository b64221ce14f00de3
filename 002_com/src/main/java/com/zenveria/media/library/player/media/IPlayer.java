/*
 * The contract shared by the view that screens hold and by each concrete player, which lets the
 * view swap players without its callers noticing. Control calls, position and duration reads in
 * milliseconds and all callbacks pass through it.
 */
package com.zenveria.media.library.player.media;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import java.util.Map;

/**
 * A player of one kind (parsed URL, PPTV, Thinko). MainVideoView holds one and is one itself.
 */
public interface IPlayer {
    /**
     * Qualities from low to high: 1 SD, 2 HD, 3 super-HD, 4 blu-ray.
     */
    int[] DEFINITION_ORDER = {1, 2, 3, 4};

    /**
     * Headers may carry a "definition" entry with the wanted quality number, which BaseVideoView
     * reads.
     */
    void setVideoPath(String path, Map<String, String> headers);

    void start();

    void pause();

    void stop();

    void replay();

    void reset();

    /**
     * MainVideoView returns false when it holds no player.
     */
    boolean release();

    void seekTo(int msec);

    long getDuration();

    long getPosition();

    boolean isPlaying();

    void changeScale(int mode);

    void switchDefinition(int definition);

    /**
     * The view the video is drawn in, or null when MainVideoView holds no player.
     */
    View getTranslateView();

    void setOnPreparedListener(OnPreparedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnDefinitionListener(OnDefinitionListener l);

    void setOnPreAdPreparedListener(OnPreAdPreparedListener l);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l);

    interface OnPreparedListener {
        void onPrepared(IPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IPlayer player);
    }

    interface OnErrorListener {
        boolean onError(IPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IPlayer player, int what, int extra, Bundle extraData);
    }

    interface OnDefinitionListener {
        /**
         * The list is keyed by definition number.
         */
        void onDefinition(SparseArray<VideoUrl> qualityList, VideoUrl current);
    }

    interface OnPreAdPreparedListener {
        void onPreAdPrepared(IPlayer player, long time);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IPlayer player, int width, int height);
    }

    interface OnLoadSDKListener {
        void onLoadSDKCompletion();
    }
}
