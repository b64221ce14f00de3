/*
 * Runs one decoder at a time for a subclass that supplies parseUrl. setVideoPathByUrl resolves a
 * link on a worker thread; then, on the UI thread, it creates a fresh IjkMediaPlayer, wires its
 * callbacks and prepares it asynchronously against a surface made once in the constructor. A state
 * field tracks the decoder's phase. A start or seek that arrives too early is remembered in
 * mStartWhenPrepared or mSeekWhenPrepared and carried out when the decoder reports it is prepared.
 * A sequence number and the isClose flag cause parse results that come back after a newer request,
 * a reset or a release to be dropped.
 */
package com.zenveria.media.library.player.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays a URL through the decoder on a surface view. Subclasses turn the link of a quality into
 * the URL to play (parseUrl) and keep the quality list.
 */
public abstract class BaseVideoView extends IVideoView {
    private static final String TAG = "BaseVideoView";
    /**
     * isInPlaybackState relies on PREPARED and every later state being larger than ERROR, IDLE and
     * PREPARING.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    /**
     * Wanted quality, -1 for none.
     */
    protected int currentQuality = -1;
    /**
     * Set by reset and release so a parse still running drops its result; volatile so that a write
     * from any thread is seen by the UI-thread task that checks it.
     */
    protected volatile boolean isClose;
    protected VideoUrl mCurrentQuality;
    /**
     * Keyed by definition number, the key that switchDefinition looks up; both quality fields are
     * cleared for each new video.
     */
    protected SparseArray<VideoUrl> mQualityList;

    private ISurface mSurface;
    private IMediaPlayer mMediaPlayer;
    private int mState = STATE_IDLE;
    /**
     * Whether playback should run once the decoder is prepared; set by start, cleared by pause,
     * completion, error and replay.
     */
    private boolean mStartWhenPrepared;
    /**
     * Position in milliseconds to seek to once prepared; 0 means none.
     */
    private int mSeekWhenPrepared;
    private String mPlayUrl;
    private int mDecodeType;
    /**
     * Raised by each new video and by each link parse; a parse whose number is no longer current
     * is ignored.
     */
    private int mParseSeq;

    public BaseVideoView(Context context) {
        super(context);
        mSurface = new ISurfaceView();
        mSurface.createSurface(context);
        mSurface.setSurfaceListener(new ISurfaceListener() {
            public void surfaceCreated(ISurface surface, int width, int height) {
                // Attaches whatever decoder is current to the new surface; openPlayer attaches a
                // decoder created while the surface already exists.
                mSurface.setDisplay(mMediaPlayer);
            }

            public void surfaceChanged(ISurface surface, int width, int height) {
            }

            public void surfaceDestroyed(ISurface surface) {
                if (mMediaPlayer != null) {
                    // Detaches the decoder so it stops drawing into a surface that is gone.
                    mMediaPlayer.setDisplay(null);
                }
            }

            public void surfaceUpdate(ISurface surface) {
            }
        });
    }

    /**
     * Returns the URL the decoder plays for a quality's link. Called off the UI thread.
     */
    public abstract String parseUrl(String url);

    /**
     * Starts a new video: stops the current one and takes the wanted quality from the
     * "definition" header.
     */
    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        // Releases the old decoder at once; the new one opens only once setVideoPathByUrl runs.
        closePlayer();
        // Makes stale any parse still in flight for the previous video.
        mParseSeq++;
        isClose = false;
        mQualityList = null;
        mCurrentQuality = null;
        mSeekWhenPrepared = 0;
        currentQuality = -1;
        if (headers != null && headers.get("definition") != null) {
            try {
                currentQuality = Integer.parseInt(headers.get("definition"));
            } catch (NumberFormatException e) {
                // A value that is not a number is logged and leaves the wanted quality at -1.
                LogUtil.d(TAG, "bad definition " + headers.get("definition"));
            }
        }
    }

    /**
     * Plays a link: parseUrl runs on a worker thread, the decoder opens on the UI thread.
     */
    protected void setVideoPathByUrl(final String url, Map<String, String> headers) {
        mPlayUrl = url;
        // Example: a switch to quality 2 takes number 5, and a switch to 3 right after takes 6;
        // when the parse for 2 ends, 5 != 6 and its URL is dropped.
        final int seq = ++mParseSeq;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                final String playUrl = parseUrl(url);
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (isClose || seq != mParseSeq) {
                            return;
                        }
                        // The quality list is announced before the decoder opens, and only when a
                        // subclass has filled it.
                        if (mQualityList != null && mOnDefinitionListener != null) {
                            mOnDefinitionListener.onDefinition(mQualityList, mCurrentQuality);
                        }
                        openPlayer(playUrl);
                    }
                });
            }
        });
    }

    /**
     * The link given to the last play, before parseUrl.
     */
    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setDecodeType(int decodeType) {
        mDecodeType = decodeType;
    }

    private void openPlayer(String url) {
        // Each open builds a fresh decoder, so a decode type set before this call takes effect
        // here.
        closePlayer();
        LogUtil.i(TAG, "open " + url);
        IjkMediaPlayer player = new IjkMediaPlayer();
        // 101: hardware decoding
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", mDecodeType == 101 ? 1 : 0);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                mState = STATE_PREPARED;
                // A seek requested before preparation is applied here and then forgotten.
                if (mSeekWhenPrepared > 0) {
                    mp.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(BaseVideoView.this);
                }
                // The listener above may have called pause, which clears the wish, or stop, which
                // leaves the state IDLE, or start, which has already moved it to PLAYING; playback
                // starts here only when none of these happened.
                if (mStartWhenPrepared && mState == STATE_PREPARED) {
                    start();
                }
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                mState = STATE_COMPLETED;
                mStartWhenPrepared = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(BaseVideoView.this);
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mState = STATE_ERROR;
                mStartWhenPrepared = false;
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(BaseVideoView.this, what, extra);
                }
                // The error is reported as handled to the decoder, whatever the outer listener
                // returns.
                return true;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(BaseVideoView.this, what, extra, null);
            }
        });
        player.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
                mVideoWidth = width;
                mVideoHeight = height;
                applyScale();
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(BaseVideoView.this, width, height);
                }
            }
        });
        // Stored before setDataSource so that a failing open still leaves the decoder for
        // closePlayer to release.
        mMediaPlayer = player;
        try {
            player.setDataSource(url);
            mSurface.setDisplay(player);
            player.prepareAsync();
            mState = STATE_PREPARING;
        } catch (Exception e) {
            // A failure of setDataSource or prepareAsync is reported in the same way as a decoder
            // I/O error.
            LogUtil.e(TAG, "open failed " + url + " " + e);
            mState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    private void closePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mState = STATE_IDLE;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mState >= STATE_PREPARED;
    }

    /**
     * Mode 1 fills the view; any other keeps the video's aspect ratio.
     */
    private void applyScale() {
        View view = mSurface.getView();
        View parent = (View) view.getParent();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The aspect ratio is kept only when the mode isn't 1, the parent has been laid out and
        // the video size is known; otherwise the surface fills the parent.
        if (mCurrentSize != 1 && parent != null && mVideoWidth > 0 && mVideoHeight > 0
                && parent.getWidth() > 0 && parent.getHeight() > 0) {
            lp.width = parent.getWidth();
            lp.height = parent.getHeight();
            // Cross-multiplying compares the ratios without division. Example: a 1920x800 video in
            // a 1920x1080 parent is wider, so height = 1920*800/1920 = 800; a 640x480 video gives
            // width = 1080*640/480 = 1440.
            if (mVideoWidth * lp.height > lp.width * mVideoHeight) {
                lp.height = lp.width * mVideoHeight / mVideoWidth;
            } else {
                lp.width = lp.height * mVideoWidth / mVideoHeight;
            }
        }
        view.setLayoutParams(lp);
    }

    @Override
    public View getTranslateView() {
        return mSurface.getView();
    }

    @Override
    public void start() {
        // Set before the check, so a start made while the decoder is preparing is carried out by
        // the prepared callback.
        mStartWhenPrepared = true;
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mState = STATE_PLAYING;
        }
    }

    @Override
    public void pause() {
        mStartWhenPrepared = false;
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mState = STATE_PAUSED;
        }
    }

    @Override
    public void stop() {
        closePlayer();
    }

    /**
     * Plays the last link again from its start.
     */
    @Override
    public void replay() {
        if (mPlayUrl != null) {
            isClose = false;
            // After the reopen, playback does not resume on its own; start must be called.
            mStartWhenPrepared = false;
            setVideoPathByUrl(mPlayUrl, null);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Marked closed so that any parse still running ends without opening a decoder.
        isClose = true;
        closePlayer();
    }

    @Override
    public boolean release() {
        isClose = true;
        closePlayer();
        return super.release();
    }

    @Override
    public void seekTo(int msec) {
        // Before preparation the position is kept for onPrepared; seeking to 0 then has no effect,
        // because only values above 0 are applied.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public void changeScale(int mode) {
        super.changeScale(mode);
        applyScale();
    }

    /**
     * Plays another quality of the list from the current position.
     */
    @Override
    public void switchDefinition(int definition) {
        VideoUrl url = mQualityList != null ? mQualityList.get(definition) : null;
        // A definition missing from the list, or an absent list, is ignored.
        if (url != null) {
            currentQuality = definition;
            mCurrentQuality = url;
            // Example: at 65000 ms a switch stores 65000, and the new decoder seeks there once
            // prepared; mStartWhenPrepared is kept, so a video that was playing goes on playing.
            mSeekWhenPrepared = (int) getPosition();
            setVideoPathByUrl(url.url, null);
        }
    }
}
