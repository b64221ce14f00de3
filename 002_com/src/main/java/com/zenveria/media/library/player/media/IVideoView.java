/*
 * Holds what the players share: the listener fields that subclasses fire, the last reported video
 * size and the scale mode. Most control methods do nothing here, so a subclass overrides only what
 * its player supports. reset clears only the size, and changeScale only stores the mode; any
 * layout work is left to a subclass, as BaseVideoView does by calling super and then applying the
 * scale.
 */
package com.zenveria.media.library.player.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the players that IVideoFactory makes: keeps the listeners and the video size.
 */
public abstract class IVideoView implements IPlayer {
    protected Context mContext;
    protected int mVideoWidth;
    protected int mVideoHeight;
    /**
     * Scale mode stored by changeScale; BaseVideoView treats 1 as fill.
     */
    protected int mCurrentSize;

    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnErrorListener mOnErrorListener;
    protected OnInfoListener mOnInfoListener;
    protected OnDefinitionListener mOnDefinitionListener;
    protected OnPreAdPreparedListener mOnPreAdPreparedListener;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected OnLoadSDKListener mOnLoadSDKListener;

    public IVideoView(Context context) {
        mContext = context;
    }

    public abstract View getTranslateView();

    public void pause() {
    }

    public void stop() {
    }

    public void replay() {
    }

    public void reset() {
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /**
     * There is nothing to free at this level, so success is reported.
     */
    public boolean release() {
        return true;
    }

    public void changeScale(int mode) {
        mCurrentSize = mode;
    }

    public void switchDefinition(int definition) {
    }

    public void setAdFrame(ViewGroup adFrame) {
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getSurfaceWidth() {
        // 0 when there is no view or the view has not been laid out yet.
        return getTranslateView() != null ? getTranslateView().getWidth() : 0;
    }

    public int getSurfaceHeight() {
        return getTranslateView() != null ? getTranslateView().getHeight() : 0;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnDefinitionListener(OnDefinitionListener l) {
        mOnDefinitionListener = l;
    }

    public void setOnPreAdPreparedListener(OnPreAdPreparedListener l) {
        mOnPreAdPreparedListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }
}
