/*
 * Wraps a replaceable inner player inside a frame. setVideoPath keeps the path and headers.
 * openVideo makes a player through IVideoFactory when none is held or the play type has changed,
 * puts that player's view at the bottom of the frame and hands it the path. The inner player's
 * callbacks are raised again to this view's own listeners with this view as the player, and the
 * isPrepared and isPaused flags follow those events for callers. Decode type and scale are stored
 * so that a player made later gets them. A running total of played milliseconds is kept from
 * SystemClock.elapsedRealtime; it counts from start until pause, stop, completion, error or a new
 * open.
 */
package com.zenveria.media.library.player;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.library.player.media.BaseVideoView;
import com.zenveria.media.library.player.media.IPlayer;
import com.zenveria.media.library.player.media.IVideoFactory;
import com.zenveria.media.library.player.media.VideoUrl;

import java.util.Map;

/**
 * The player view the screens put in their layouts. It holds the player that IVideoFactory makes
 * for the play type, shows its view under the touch controller and passes calls and events
 * through, reporting itself as the player.
 */
public class MainVideoView extends FrameLayout implements IPlayer {
    /**
     * The inner player, or null before the first open and after release; each control call checks
     * it before forwarding.
     */
    private IPlayer mIVideo;
    /**
     * The play type that mIVideo was made for; each open compares it with mPlayType to decide
     * whether the player must be replaced.
     */
    private String mIVideoType;
    private String mPlayType = IVideoFactory.VIDEO_OTHER;
    /**
     * The decode type and the scale on the next line are kept here so createIVideo can hand them
     * to a player made after they were set.
     */
    private int mDecodeType;
    private int mScale;
    private View mTouchController;

    private String mPath;
    private Map<String, String> mHeaders;
    /**
     * Set by the inner player's prepared callback; cleared on error and by every call that reopens
     * or stops the decoder.
     */
    private boolean isPrepared;
    private boolean isPaused;
    /**
     * Milliseconds summed over finished spans; mPlayStart holds the elapsedRealtime at which the
     * running span began, or -1 when no span is running.
     */
    private long mPlayTime;
    private long mPlayStart = -1;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnDefinitionListener mOnDefinitionListener;
    private OnPreAdPreparedListener mOnPreAdPreparedListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public MainVideoView(Context context) {
        this(context, null);
    }

    public MainVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xff000000);
    }

    /**
     * One of IVideoFactory's types; the player is made for it at the next open.
     */
    public void setPlayType(String type) {
        mPlayType = type;
    }

    public void setDecodeType(int decodeType) {
        mDecodeType = decodeType;
        if (mIVideo instanceof BaseVideoView) {
            ((BaseVideoView) mIVideo).setDecodeType(decodeType);
        }
    }

    public IPlayer getIVideo() {
        return mIVideo;
    }

    /**
     * Puts the touch controller over the player.
     */
    public void setTouchController(View controller) {
        // Passing the same controller again removes it and adds it back, which puts it on top of a
        // player view added since.
        if (mTouchController != null) {
            removeView(mTouchController);
        }
        mTouchController = controller;
        // A controller that already sits in another parent is recorded but not added here.
        if (controller.getParent() == null) {
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        setVideoPath(path, headers, true);
    }

    /**
     * Keeps the path; it is opened now when play is true, else by openVideo.
     */
    public void setVideoPath(String path, Map<String, String> headers, boolean play) {
        mPath = path;
        mHeaders = headers;
        if (play) {
            openVideo();
        }
    }

    /**
     * Opens the last path given, with a player of the current play type.
     */
    public void openVideo() {
        // There is nothing to open until setVideoPath has given a path; in that case the flags and
        // the counter stay as they were.
        if (mPath == null) {
            return;
        }
        // Closes the running play-time span before the new video begins.
        stopCounting();
        isPrepared = false;
        isPaused = false;
        // When IVideoFactory.equals reports that the held type differs from the play type, the old
        // player is released and a new one is made below.
        if (mIVideo != null && !IVideoFactory.equals(mIVideoType, mPlayType)) {
            release();
        }
        if (mIVideo == null) {
            createIVideo();
        }
        mIVideo.setVideoPath(mPath, mHeaders);
    }

    /**
     * Called only from openVideo, and only when no player is held.
     */
    private void createIVideo() {
        mIVideoType = mPlayType;
        mIVideo = IVideoFactory.createIVideo(getContext(), mPlayType);
        View view = mIVideo.getTranslateView();
        if (view != null) {
            // addView refuses a view that already has a parent, so the view is first detached from
            // any earlier one.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Index 0 keeps the video under the touch controller and under anything else added
            // later.
            addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Settings made before this player existed are applied now, so they survive a change of
        // play type.
        setDecodeType(mDecodeType);
        mIVideo.changeScale(mScale);
        // Each wrapper reads the outer listener field when the event arrives, so listeners set
        // after the player exists are still reached; each wrapper passes this view instead of the
        // inner player.
        mIVideo.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IPlayer player) {
                isPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(MainVideoView.this);
                }
            }
        });
        mIVideo.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(IPlayer player) {
                stopCounting();
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(MainVideoView.this);
                }
            }
        });
        mIVideo.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(IPlayer player, int what, int extra) {
                stopCounting();
                isPrepared = false;
                // Returns false when no listener is set; otherwise it returns the listener's
                // answer, which tells the inner player whether the error was handled.
                return mOnErrorListener != null && mOnErrorListener.onError(MainVideoView.this, what, extra);
            }
        });
        mIVideo.setOnInfoListener(new OnInfoListener() {
            @Override
            public boolean onInfo(IPlayer player, int what, int extra, Bundle extraData) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(MainVideoView.this, what, extra, extraData);
            }
        });
        mIVideo.setOnDefinitionListener(new OnDefinitionListener() {
            @Override
            public void onDefinition(SparseArray<VideoUrl> qualityList, VideoUrl current) {
                if (mOnDefinitionListener != null) {
                    mOnDefinitionListener.onDefinition(qualityList, current);
                }
            }
        });
        mIVideo.setOnPreAdPreparedListener(new OnPreAdPreparedListener() {
            @Override
            public void onPreAdPrepared(IPlayer player, long time) {
                if (mOnPreAdPreparedListener != null) {
                    mOnPreAdPreparedListener.onPreAdPrepared(MainVideoView.this, time);
                }
            }
        });
        mIVideo.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IPlayer player, int width, int height) {
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(MainVideoView.this, width, height);
                }
            }
        });
    }

    /**
     * Prepared and not stopped since: position and duration can be read.
     */
    public boolean isPlaybackState() {
        return mIVideo != null && isPrepared;
    }

    public boolean isPauseing() {
        return isPaused;
    }

    @Override
    public void start() {
        if (mIVideo != null) {
            mIVideo.start();
            isPaused = false;
            // Counting begins when start is called, even if the player is not yet prepared; a
            // start while already counting keeps the earlier mark.
            if (mPlayStart < 0) {
                mPlayStart = SystemClock.elapsedRealtime();
            }
        }
    }

    @Override
    public void pause() {
        if (mIVideo != null) {
            mIVideo.pause();
            isPaused = true;
            stopCounting();
        }
    }

    @Override
    public void stop() {
        if (mIVideo != null) {
            mIVideo.stop();
            isPrepared = false;
            stopCounting();
        }
    }

    /**
     * Plays the current video again from its start; after release it is opened anew.
     */
    @Override
    public void replay() {
        // After release no player is held, so openVideo reopens the kept path; it does nothing if
        // no path was given.
        if (mIVideo == null) {
            openVideo();
            return;
        }
        stopCounting();
        isPrepared = false;
        isPaused = false;
        mIVideo.replay();
    }

    @Override
    public void reset() {
        // Stops counting and clears the flags even when no player is held.
        stopCounting();
        isPrepared = false;
        isPaused = false;
        if (mIVideo != null) {
            mIVideo.reset();
        }
    }

    /**
     * Releases the player and takes its view away. The path is kept for openVideo and replay.
     */
    @Override
    public boolean release() {
        // reset runs first, so the counter is stopped and the inner player is reset before it is
        // released.
        reset();
        if (mIVideo == null) {
            return false;
        }
        // Read before release because mIVideo is set to null right after, and the view is still
        // needed for removal.
        final View view = mIVideo.getTranslateView();
        boolean result = mIVideo.release();
        mIVideo = null;
        if (view != null) {
            // release may come from a player or timer thread; views change on the UI thread
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    removeView(view);
                }
            });
        }
        return result;
    }

    @Override
    public void seekTo(int msec) {
        if (mIVideo != null) {
            mIVideo.seekTo(msec);
        }
    }

    @Override
    public long getDuration() {
        return mIVideo != null ? mIVideo.getDuration() : 0;
    }

    @Override
    public long getPosition() {
        return mIVideo != null ? mIVideo.getPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return mIVideo != null && mIVideo.isPlaying();
    }

    @Override
    public void changeScale(int mode) {
        // Kept so a player made later by createIVideo gets the same mode.
        mScale = mode;
        if (mIVideo != null) {
            mIVideo.changeScale(mode);
        }
    }

    @Override
    public void switchDefinition(int definition) {
        if (mIVideo != null) {
            stopCounting();
            // A definition switch can reopen the decoder, so readiness is cleared until the next
            // prepared callback.
            isPrepared = false;
            mIVideo.switchDefinition(definition);
        }
    }

    @Override
    public View getTranslateView() {
        return mIVideo != null ? mIVideo.getTranslateView() : null;
    }

    /**
     * Milliseconds played since the last clearTime.
     */
    public long getPlayTime() {
        // Example: start at 10000 and pause at 15000 adds 5000; start again at 20000, and a read
        // at 23000 gives 5000 + 3000 = 8000.
        return mPlayTime + (mPlayStart >= 0 ? SystemClock.elapsedRealtime() - mPlayStart : 0);
    }

    public void clearTime() {
        mPlayTime = 0;
        // A running span restarts at the current time, so counting continues from 0 without
        // stopping.
        if (mPlayStart >= 0) {
            mPlayStart = SystemClock.elapsedRealtime();
        }
    }

    private void stopCounting() {
        // Does nothing when no span is running, so repeated stops don't count the same time twice.
        if (mPlayStart >= 0) {
            mPlayTime += SystemClock.elapsedRealtime() - mPlayStart;
            mPlayStart = -1;
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    @Override
    public void setOnDefinitionListener(OnDefinitionListener l) {
        mOnDefinitionListener = l;
    }

    @Override
    public void setOnPreAdPreparedListener(OnPreAdPreparedListener l) {
        mOnPreAdPreparedListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        mOnVideoSizeChangedListener = l;
    }
}
