/*
 * Provides a full-size overlay that sits on top of a MainVideoView and shows one child panel at a
 * time in mTouchView: a small or full-screen control bar, an episode, quality, device, share or
 * live-source list, a back-only bar, or mobile-data and network tips. mCurShowType records which
 * panel is up. setPlayer wires the player's buffering, error, pre-roll ad, completion and prepared
 * events back into this view. setBundle and playVideo pick the set to play and pass its link to
 * setVideoPath, which checks the network type first. Touches go through dispatchTouchEvent into
 * dealWithGestureEvent for brightness, volume and seeking, while java.util.Timers and a Handler
 * drive auto-hide, progress refresh, tail skipping, a 60-second history save and a 10-second
 * web-parse timeout.
 */
package com.zenveria.media.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivelia.autofitviews.Button;
import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.ProgressBar;
import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.ScreenParameter;
import com.brivelia.autofitviews.SeekBar;
import com.brivelia.autofitviews.TextView;
import com.brivelia.autofitviews.ViewPager;
import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.http.NetListnerReceiver;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.R;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.VodRecord;
import com.zenveria.media.library.player.HuiboUrl;
import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.library.player.ParserVideo;
import com.zenveria.media.library.player.adapter.VideoTouchAdapter;
import com.zenveria.media.library.player.media.IPlayer;
import com.zenveria.media.library.player.media.IVideoFactory;
import com.zenveria.media.library.player.media.VideoUrl;
import com.zenveria.media.library.player.model.DeviceItem;
import com.zenveria.media.library.player.model.VideoPlayInfo;
import com.zenveria.media.library.player.model.VideoSetInfo;
import com.zenveria.media.library.player.model.VideoSiteInfo;
import com.zenveria.media.library.player.parse.ParseModel;
import com.zenveria.media.library.remote.util.PreferenceUtil;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.library.util.ExtraUitls;
import com.zenveria.media.library.util.MediaPerference;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.library.util.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoTouchView extends FrameLayout {
    private String TAG = "VideoTouchView";
    /**
     * Panel kinds stored in mCurShowType. showView builds TOUCH, SETS, DEVICES, SHARE, QUALITY and
     * SOURCE. NORMAL is set by showSmallBackViewForce, NET_TIPS by showNetStateTips and
     * MOBILE_STATE by showMobileTips. isInSpecialType groups those last three so that auto-hide,
     * the back key and isShowingView leave them in place.
     */
    private final int TYPE_TOUCH = 0;
    private final int TYPE_SETS = 1;
    private final int TYPE_QUALITY = 2;
    private final int TYPE_DEVICES = 3;
    private final int TYPE_SHARE = 4;
    private final int TYPE_SOURCE = 5;//切换视频源
    private final int TYPE_NORMAL = 6;
    private final int TYPE_NET_TIPS = 7;
    private final int TYPE_MOBILE_STATE = 8;
    /**
     * Message code for mHandler. startVideoAfterPre sends it first, and each handled message saves
     * history and queues itself again 60 seconds later, until onDetachedFromWindow clears the
     * queue.
     */
    private final static int SAVE_VOD_RECODE = 104;
    /**
     * Latest pending buffering show or hide task. It is kept so that each new buffering event can
     * remove the previous one before posting its own one-second-delayed replacement.
     */
    private BufferRunnable mBufferRunnable;
    private OnTouchCallBack mOnVideoTouchCallBack;
    /**
     * Set only through setCanChangeSize. When true, the back buttons and the back key leave full
     * screen through OnFullScreen(false) instead of finishing the Activity.
     */
    private boolean canSmall = false;//地步显示缩小按钮，推荐详情页，详情页等等
    /**
     * Chooses the full-screen or small layout for the control panel, the back-only bar and the tip
     * panels. It starts true, and setCanChangeSize sets it to false.
     */
    private boolean isFullScreen = true;
    /**
     * True from onPreAdPrepared until startVideoAfterPre runs for the main content. While it is
     * set, showView ignores TYPE_TOUCH, taps do not open controls, the small bar hides its
     * controls and no history is saved.
     */
    private boolean isPlayAD = false;
    /**
     * When true, ACTION_MOVE gestures are ignored and the full-screen panel hides the playback
     * controls. Every path that leaves full screen clears it.
     */
    private boolean isLocked = false;
    /**
     * Kind of panel mTouchView currently holds. hideView and the auto-hide timer reset it to
     * TYPE_TOUCH, and updateVideoInfo only writes the time text while it is TYPE_TOUCH.
     */
    private int mCurShowType = TYPE_TOUCH;
    private String mSiteName;
    /**
     * Cleared in onDetachedFromWindow. Delayed work checks it (auto-hide, buffering, web parse,
     * the error timer and the network callback) so that nothing runs against a detached view.
     */
    private boolean isAttached = true;
    private boolean isFaved = false;
    /**
     * The idx value of the playing VideoSetInfo, not its position in the list. A value of -1 means
     * the first set; playVideo, getNextSet, the history record and analytics all read it.
     */
    private int mCurrentPlayIndex = 1;
    /**
     * -1 means no pending seek. startVideoAfterPre consumes the value and resets it to -1.
     * showNetStateTips fills it so that a replay can resume from the saved position.
     */
    private int mSeekPosition = -1;//播放时候的跳转
    private ArrayList<DeviceItem> mTvDataList;
    /**
     * Last device tapped in the cast list. It is handed to the adapter the next time showTvList
     * builds the list.
     */
    private DeviceItem mLastDevice;
    /**
     * Set chosen by playVideo. Its name becomes the panel title, and its site info supplies the
     * skip-head, the skip-tail and the link played.
     */
    private VideoSetInfo mPlayVideoSet;
    /**
     * Programme data holding the set list. A null value or an empty mSetsInfo makes playVideo,
     * playNext, getNextSet and showSetsView stop early.
     */
    private VideoPlayInfo mInfo;
    /**
     * Adapter of whichever list panel was built last. setBundle and updateSourceAdapter work on
     * this field, so they reach only the most recently built list.
     */
    private VideoTouchAdapter mTvAdapter;
    public MainVideoView mMainVideoView;
    /**
     * playNext sets this when it runs out of loaded sets and asks the host for the next page. The
     * next setBundle call that is not a list refresh calls playNext again and clears it.
     */
    private boolean isWaitToPlay = false;//加载下一页，下一页的第一个集需要播放
    /**
     * Told to stop intercepting touches while the small seek bar is touched, so a horizontal drag
     * seeks instead of paging the parent.
     */
    private ViewPager mParentPager;
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow. Any reported
     * connectivity change hides the panel and shows the network tips.
     */
    private NetListnerReceiver mNetListnerReceiver;
    private boolean isFromDetail = true;//区分是详情页还是非详情页面，当非详情页面的时候，
    // 不能出现左上角图标
    private String mVideoTitle = "";
    private boolean isNeedSaveHistory = true;//是否需要保存观看历史的功能
    private boolean isShowFavBtn = true;//是否显示收藏按钮
    /**
     * Besides site selection in playVideo, it is compared with one site key to enable the
     * web-parse timeout and error fallback, and it fills the history record's platform field.
     */
    private String mCurrentSite;//当前site
    private Context mContext;
    public boolean isSported = false;//体育的界面变形
    /**
     * Nothing in this class resets it, so once the user confirms, later plays on a non-Wi-Fi
     * network go straight through.
     */
    private boolean hasShowMobileTips = false;//用户已确认使用手机流量播放，之后不再提示

    /**
     * Both flags come from setLiveInfo. Replay mode sends seeks to seekToHuibo and takes position
     * and duration from mHuiboUrl, while live mode hides the seek and time controls and skips
     * startVideoAfterPre.
     */
    private boolean isLiveReplay = false;
    private boolean isLive = false;
    private HuiboUrl mHuiboUrl;

    /**
     * isLoadNetSuccess becomes true once the hidden WebView yields a playable URL, and the error
     * timer only acts while it is false. isCancelLoad is set by that timer so that a URL
     * intercepted afterwards is ignored.
     */
    private boolean isLoadNetSuccess;
    private boolean isCancelLoad;

    /**
     * Client for the hidden parsing WebView built in dealWithDaMaoError. Every resource request is
     * run through ParseModel.parseVideoUrl, and a non-empty result removes the WebView and plays
     * that request's URL.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.d(TAG, "onPageStarted-------->");
            // Each page start clears both flags, so a page loaded again after a timeout can still
            // succeed.
            isLoadNetSuccess = false;//开始加载
            isCancelLoad = false;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Called for every sub-request the page makes, not only for the page itself. A
            // non-empty parse result is what marks a request URL as playable.
            final String result = ParseModel.parseVideoUrl(url);
            LogUtil.d(TAG, "shouldInterceptRequest-------->" + "result=" + result + ",url=" + url);
            // Re-arms the 10-second timer on every request, so the timeout counts from the latest
            // request rather than from the start of the page.
            startErrorTimer();
            if (mOnVideoTouchCallBack != null) {
                mOnVideoTouchCallBack.onWebLoadTips(url);
            }
            if (!TextUtils.isEmpty(result)) {
                // WebView calls shouldInterceptRequest off the main thread, so view and player
                // work is handed to HandlerUtils.runUITask.
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the hit if the view was detached, no player is set, or the error
                        // timer already gave up on this load.
                        if (!isAttached || mMainVideoView == null || isCancelLoad) {
                            return;
                        }
                        // Stopping and removing the WebView first ensures that later requests from
                        // the same page cannot start playback a second time.
                        if (mErrorWebView != null) {
                            mErrorWebView.stopLoading();
                            LogUtil.d(TAG, "shouldInterceptRequest-------->removeView webview");
                            removeView(mErrorWebView);
                            mErrorWebView = null;
                        }
                        if (mPlayMap == null) {
                            mPlayMap = new HashMap<>();
                        }
                        isLoadNetSuccess = true;
                        // Adds the "NotParse" entry to the map last built by playVideo, so the
                        // stored definition entry travels with it.
                        mPlayMap.put("NotParse", "1");
                        LogUtil.d(TAG, "shouldInterceptRequest-------->setVideoPath");
                        // Calls the player directly, bypassing this class's setVideoPath and
                        // therefore its mobile-data check.
                        mMainVideoView.setVideoPath(url, mPlayMap);
                    }
                });
            }
            // The request itself is not changed; returning the default lets the page keep loading.
            return super.shouldInterceptRequest(view, url);
        }
    };

    private boolean isAutoLight = false;//标记一下 用户之前是否是自动亮度调节
    /**
     * Brightness level read on attach. It is written back on detach when a light gesture ran and
     * auto brightness was off at attach.
     */
    private int mDefaultLight = 0;

    /**
     * The other two constructors delegate here. The network receiver is only created here;
     * registration waits for onAttachedToWindow.
     */
    public VideoTouchView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mNetListnerReceiver = new NetListnerReceiver(mContext, new NetListnerReceiver
                .NetListnerCallback() {
            @Override
            public void changeNetStateAndType(boolean isConnect, int netType) {
                LogUtil.d(TAG, "--->changeNetStateAndType result=" + isConnect + "->i=" + netType);
            }

            @Override
            public void changeNetState(boolean isConnect) {
                LogUtil.d(TAG, "--->changeNetState");
                // The callback's work is handed to HandlerUtils.runUITask and only acts while
                // attached. Any reported change hides the current panel and shows the network
                // tips, which also releases an active player.
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (isAttached) {
                            hideView();
                            showNetStateTips();
                        }
                    }
                });
            }
        });
    }

    public VideoTouchView(Context context) {
        this(context, null);
    }

    public VideoTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        if (mContext != null) {
            isAutoLight = ExtraUitls.isAutoBrightness(mContext);
            mDefaultLight = ExtraUitls.getScreenLightness(mContext);
            mContext.registerReceiver(mNetListnerReceiver, new IntentFilter("android.net.conn" +
                    ".CONNECTIVITY_CHANGE"));
        }


    }

    @Override
    protected void onDetachedFromWindow() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (skipTail != null) {
            skipTail.cancel();
            skipTail = null;
        }
        if (mErrorTimer != null) {
            mErrorTimer.cancel();
            mErrorTimer = null;
        }
        if (mErrorWebView != null) {
            mErrorWebView.stopLoading();
            removeView(mErrorWebView);
            mErrorWebView = null;
        }
        excuteSaveVodRecode(false);
        isAttached = false;
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        if (mContext != null) {
            mContext.unregisterReceiver(mNetListnerReceiver);
        }
        // Brightness is restored only when a light gesture set hasChangeLight in a mode where
        // gestures run, and only through an Activity context. Auto mode is switched back on if it
        // was on at attach; otherwise the saved level is written.
        if ((isFullScreen || isFromDetail) && hasChangeLight && mContext != null && mContext
                instanceof Activity) {
            if (isAutoLight) {
                ExtraUitls.startAutoBrightness((Activity) mContext);
            } else {
                ExtraUitls.setScreenLightness(mContext, mDefaultLight);
            }
        }
        super.onDetachedFromWindow();
    }

    public void setFavState(boolean result) {
        isFaved = result;
    }

    public void setIsNeedSave(boolean result) {
        isNeedSaveHistory = result;
    }

    public void setIsShowFavBtn(boolean result) {
        isShowFavBtn = result;
    }

    /**
     * Sport mode makes getNextSet return the following list entry regardless of idx order, keeps
     * the lock control hidden on the detail page, and is passed to the episode adapter.
     */
    public void setSportState() {
        isSported = true;
    }

    /**
     * 是否支持全屏和小屏幕切换
     *
     * @param result true 支持，点击小屏幕的时候会回调OnFullScreen(boolean isFull)方法，false不支持
     */
    public void setCanChangeSize(boolean result) {
        // Changing the size-switch setting also forces small-screen mode and hides whatever panel
        // was up.
        canSmall = result;
        isFullScreen = false;
        hideView();
    }

    /**
     * Hides the current panel so that the next showView inflates the layout for the new mode.
     * During playback the position is also saved to history at the switch.
     */
    public void setFullScreen(boolean isFull) {
        if (!isFull) {//小屏的时候不需要锁屏，确保以后进来不会锁屏住
            isLocked = false;
        }
        isFullScreen = isFull;
        hideView();
        if (mMainVideoView != null && mMainVideoView.isPlaybackState()) {
            excuteSaveVodRecode(false);
        }
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Widgets of the panel built last. updateVideoInfo and executePause/executePlay write through
     * these fields, so every panel builder reassigns them.
     */
    private TextView mPlayDurationTxt;
    private SeekBar mSmallSeekBar;
    private ImageView mPlayBtn;
    private TextView mPositionTxt;
    /**
     * The single overlay panel. Each builder removes the previous one and inflates a fresh layout,
     * so at most one panel is attached at a time.
     */
    private View mTouchView;

    //小屏幕
    public void showTouchView() {

        if (mMainVideoView == null || !mMainVideoView.isPlaybackState()) {
            return;
        }
        // Removing the old panel first means the block below always inflates a fresh layout that
        // reflects the current state.
        if (mTouchView != null) {
            removeView(mTouchView);
            mTouchView = null;
        }
        // The container may have been hidden; bringToFront keeps it above its siblings.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }

        if (mTouchView == null) {
            mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_video_touch, null);
            TextView mTitleTxt = (TextView) mTouchView.findViewById(R.id.video_title);
            mPlayDurationTxt = (TextView) mTouchView.findViewById(R.id.video_duration);
            mSmallSeekBar = (SeekBar) mTouchView.findViewById(R.id.seek_bar);
            View mFullBtn = mTouchView.findViewById(R.id.quanpin_btn);
            View mBackBtn = mTouchView.findViewById(R.id.back_btn);
            mPlayBtn = (ImageView) mTouchView.findViewById(R.id.play_btn);
            View mTopBgView = mTouchView.findViewById(R.id.video_top_bg);
            View mBottomBgView = mTouchView.findViewById(R.id.video_bottom_bg);

            int[] colors = {Color.parseColor("#cc000000"), Color.parseColor("#00000000")};
            int[] colors2 = {Color.parseColor("#00000000"), Color.parseColor("#cc000000")};
            // Gradient errors are caught and logged, so the panel still appears without those
            // backgrounds.
            try {
                mTopBgView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(mContext, 0, colors, 0, 0));
                mBottomBgView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(mContext, 0, colors2, 0, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Picks the icon from the player state: one drawable while playing and the other when
            // paused or not playing. executePause and executePlay swap the icons in the same way.
            if (mMainVideoView.isPlaybackState() && !mMainVideoView.isPauseing()) {
                mPlayBtn.setBackgroundResource(R.drawable.ic_play_play);
            } else {
                mPlayBtn.setBackgroundResource(R.drawable.ic_play_pause);
            }
            // The playing set's name takes priority over the title given through setVideoInfo or
            // setLiveInfo.
            String title = mVideoTitle;
            if (mPlayVideoSet != null) {
                title = mPlayVideoSet.name;
            }
            mBackBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the small layout, back always leaves the Activity instead of changing
                    // size.
                    if (mContext != null && mContext instanceof Activity)
                        ((Activity) mContext).finish();
                }
            });
            mTitleTxt.setText(title);
            mPlayBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mMainVideoView != null && mMainVideoView.isPlaybackState()) {
                        if (!mMainVideoView.isPauseing()) {
                            executePause();
                        } else {
                            executePlay();
                        }
                    }
                }
            });
            if (isLive) {
                mPlayBtn.setVisibility(GONE);
                mPlayDurationTxt.setVisibility(GONE);
                mSmallSeekBar.setVisibility(GONE);
            }
            // Without the back button, the title is moved to a fixed left margin of 42.
            if (!isFromDetail) {
                mBackBtn.setVisibility(GONE);
                FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams)
                        mTitleTxt.getLayoutParams();
                titleParams.leftMargin = 42;
                mTitleTxt.setLayoutParams(titleParams);
            }
            if (isPlayAD) {
                mPlayDurationTxt.setVisibility(GONE);
                mPlayBtn.setVisibility(GONE);
                mSmallSeekBar.setVisibility(GONE);
                mTitleTxt.setVisibility(GONE);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Durations over one hour (3,600,000 ms) use the h:m:s format. For example, 5,400,000
            // ms shows 01:30:00, while 1,500,000 ms shows 25:00.
            if (mMainVideoView.getDuration() > 60 * 1000 * 60) {
                mPlayDurationTxt.setText("00:00/" + secondToHour(mMainVideoView.getDuration()));
            } else {
                mPlayDurationTxt.setText("00:00/" + SecondeToM(mMainVideoView.getDuration()));
            }
            mSmallSeekBar.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Stops the parent ViewPager from taking the drag. Returning false leaves the
                    // seek bar to handle the touch itself.
                    if (mParentPager != null) {
                        mParentPager.requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            mSmallSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                int startProgress;

                @Override
                public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                    int progress = seekBar.getProgress();
                    LogUtil.v("Gaosi onProgressChanged onStopProgress = " + progress);
                    if (mMainVideoView != null && mMainVideoView.isPlaybackState()) {
                        // Restarts the four-second auto-hide countdown after the interaction.
                        hide(4000);
                        LogUtil.v("Gaosi ___onStopTrackingTouch");
                        mPlayBtn.setBackgroundResource(R.drawable.ic_play_play);
                        if (isLiveReplay && mHuiboUrl != null) {
                            if (onChangeSourceItemClickListener != null) {
                                onChangeSourceItemClickListener.seekToHuibo(progress);
                            }
                        } else {
                            if (progress >= mMainVideoView.getDuration()) {
                                progress = (int) (mMainVideoView.getDuration() - 10 * 1000);
                            }
                            if (progress <= 2 * 1000) {
                                progress = 2000;
                            }
                            mMainVideoView.seekTo(progress);
                            // start() after the seek resumes playback even if it was paused,
                            // matching the play icon set above.
                            mMainVideoView.start();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                    startProgress = seekBar.getProgress();
                    LogUtil.v("Gaosi onProgressChanged startProgress = " + startProgress);
                    hide(4000);
                }

                @Override
                public void onProgressChanged(android.widget.SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    LogUtil.v("Gaosi onProgressChanged progress = " + progress);
                }
            });

            mFullBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Full screen is entered only when a callback exists, since the host is told
                    // through OnFullScreen(true).
                    if (mOnVideoTouchCallBack != null) {
                        isFullScreen = true;
                        hideView();
                        mOnVideoTouchCallBack.OnFullScreen(true);
                    }
                }
            });
            addView(mTouchView, params);
            updateVideoInfo(mSmallSeekBar);
        }
    }

    //全屏
    public void showFullTouchView() {
        if ((!isLive && !isFromDetail) && (mMainVideoView == null || !mMainVideoView.isPlaybackState())) {//直播回看可以
            if (mOnVideoTouchCallBack != null) {
                mOnVideoTouchCallBack.onHide();
            }
            return;
        }
        // An open live channel list is closed first so that it does not remain under the new
        // panel.
        if (isLive && mOnLiveListCallBack != null && mOnLiveListCallBack.isShowLiveList()) {
            mOnLiveListCallBack.showLive(false);
        }
        if (mTouchView != null) {
            removeView(mTouchView);
            mTouchView = null;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }

        if (mTouchView == null) {
            mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_video_touch_full, null);
            final TextView mTitleTxt = (TextView) mTouchView.findViewById(R.id.video_title);
            TextView mDurationTxt = (TextView) mTouchView.findViewById(R.id.video_duration);
            Button mSetsBtn = (Button) mTouchView.findViewById(R.id.sets_btn);
            SeekBar mSeekBar = (SeekBar) mTouchView.findViewById(R.id.seek_bar);
            final ImageView mFavBtn = (ImageView) mTouchView.findViewById(R.id.collect_btn);
            View mFavView = mTouchView.findViewById(R.id.collect_view);
            View mShareView = mTouchView.findViewById(R.id.share_view);
            View playView = mTouchView.findViewById(R.id.play_view);
            View playNextView = mTouchView.findViewById(R.id.play_next_view);
            mPositionTxt = (TextView) mTouchView.findViewById(R.id.video_position);
            playNextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideView();
                    playNext();
                }
            });
            mPlayBtn = (ImageView) mTouchView.findViewById(R.id.play_btn);
            final ImageView mLockBtn = (ImageView) mTouchView.findViewById(R.id.lock_btn);
            View mLockView = mTouchView.findViewById(R.id.lock_view);
            View mBackBtn = mTouchView.findViewById(R.id.back_btn);
            mBackBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back leaves full screen and clears the lock when size switching is allowed;
                    // otherwise it finishes the Activity.
                    if (canSmall && isFullScreen) {
                        if (mOnVideoTouchCallBack != null) {
                            isLocked = false;
                            isFullScreen = false;
                            hideView();
                            mOnVideoTouchCallBack.OnFullScreen(false);
                        }
                    } else if (mContext != null && mContext instanceof Activity) {
                        ((Activity) mContext).finish();
                    }
                }
            });
            int resId = isLocked ? R.drawable.ic_lock_icon : R.drawable.ic_unlock_icon;
            mLockBtn.setBackgroundResource(resId);
            mLockView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling the lock rebuilds the whole panel, which hides or restores the
                    // playback controls to match.
                    isLocked = !isLocked;
                    int i = isLocked ? R.drawable.ic_lock_icon : R.drawable.ic_unlock_icon;
                    mLockBtn.setBackgroundResource(i);
                    showFullTouchView();
                }
            });
            Button mQuality = (Button) mTouchView.findViewById(R.id.quality_btn);
            if (mCurVideoUrl != null) {
                mQuality.setText(mCurVideoUrl.name);
            }
            // Live streams and a locked screen both drop the play, next, time and seek controls.
            if (isLive || isLocked) {
                playView.setVisibility(GONE);
                playNextView.setVisibility(GONE);
                mDurationTxt.setVisibility(GONE);
                mPositionTxt.setVisibility(GONE);
                mSeekBar.setVisibility(GONE);
            }
            String title = mVideoTitle;
            if (mPlayVideoSet != null) {
                title = mPlayVideoSet.name;
            }
            mTitleTxt.setText(title);
            //未加锁但是已经播放出来，才显示其他
            if (!isLocked && mMainVideoView.isPlaybackState()) {
                // Kept as a field so that the live-source list can relabel it after a choice.
                mLiveSourceBtn = (Button) mTouchView.findViewById(R.id.live_source_btn);
                // The button shows the current source title only when setLiveSourceList supplied a
                // list; otherwise it is hidden.
                if (mLiveSourceList != null) {
                    mLiveSourceBtn.setText(mCurLiveTitle);
                } else {
                    mLiveSourceBtn.setVisibility(GONE);
                }
                mFavBtn.setVisibility(isShowFavBtn ? VISIBLE : GONE);
                mFavBtn.setBackgroundResource(isFaved ? R.drawable.ic_fav_icon : R.drawable.ic_unfav_icon);
                // Outside the detail page, the extra actions and the lock are hidden, and the
                // progress row is pinned to the bottom with scaled margins and a scaled width.
                if (!isFromDetail) {
                    mQuality.setVisibility(GONE);
                    mFavView.setVisibility(GONE);
                    mShareView.setVisibility(GONE);
                    mSetsBtn.setVisibility(GONE);
                    mLockView.setVisibility(GONE);
                    View progressBarContainer = mTouchView.findViewById(R.id.progress_container);
                    FrameLayout.LayoutParams params = (LayoutParams) progressBarContainer.getLayoutParams();
                    params.gravity = Gravity.BOTTOM;
                    params.bottomMargin = ScreenParameter.getFitSize(mContext, 20);
                    params.leftMargin = ScreenParameter.getFitSize(mContext, 110);
                    params.width = ScreenParameter.getFitSize(mContext, 1224);
                    progressBarContainer.setLayoutParams(params);
                } else {
                    // In sport mode the lock control keeps its layout default.
                    if (!isSported) {
                        mLockView.setVisibility(VISIBLE);
                    }
                }
                mQuality.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView(TYPE_QUALITY);
                    }
                });
                mLiveSourceBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView(TYPE_SOURCE);
                    }
                });
                mFavView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon flips at once, and the new state is passed to OnFavChanged.
                        isFaved = !isFaved;
                        mFavBtn.setBackgroundResource(isFaved ? R.drawable.ic_fav_icon : R.drawable.ic_unfav_icon);
                        if (mOnVideoTouchCallBack != null) {
                            mOnVideoTouchCallBack.OnFavChanged(isFaved);
                        }
                    }
                });
                View mTopBgView = mTouchView.findViewById(R.id.video_top_bg);
                View mBottomBgView = mTouchView.findViewById(R.id.video_bottom_bg);
                View mTvBtn = mTouchView.findViewById(R.id.tv_btn);

                int[] colors = {Color.parseColor("#cc000000"), Color.parseColor("#00000000")};
                int[] colors2 = {Color.parseColor("#00000000"), Color.parseColor("#cc000000")};
                try {
                    mTopBgView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(mContext, 0, colors, 0, 0));
                    mBottomBgView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(mContext, 0, colors2, 0, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mMainVideoView.isPlaybackState() && !mMainVideoView.isPauseing()) {
                    mPlayBtn.setBackgroundResource(R.drawable.ic_play_play);
                } else {
                    mPlayBtn.setBackgroundResource(R.drawable.ic_play_pause);
                }


                // Live and replay reuse the quality button for the current URL name, hiding it
                // when none is set. Replay turns the episodes button into a fixed, non-clickable
                // label and hides the source button. Live shows a channel label only when a
                // live-list callback exists.
                if (isLiveReplay || isLive) {//直播或回看
                    if (mCurVideoUrl != null) {
                        mQuality.setText(mCurVideoUrl.name);
                    } else {
                        mQuality.setVisibility(GONE);
                    }
                    if (isLiveReplay) {
                        mSetsBtn.setText("回看中");
                        mSetsBtn.setClickable(false);
                        mLiveSourceBtn.setVisibility(GONE);
                    } else {
                        if (mOnLiveListCallBack != null) {
                            mSetsBtn.setText("频道");
                        } else {
                            mSetsBtn.setVisibility(GONE);
                        }
                    }
                }
                playView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mMainVideoView != null && mMainVideoView.isPlaybackState()) {
                            if (!mMainVideoView.isPauseing()) {
                                executePause();
                            } else {
                                executePlay();
                            }
                        }
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                long duration = mMainVideoView.getDuration();
                // In replay mode the duration comes from mHuiboUrl instead of the player.
                if (isLiveReplay && mHuiboUrl != null) {
                    duration = mHuiboUrl.getDuraton(mMainVideoView);
                }
                if (duration > 60 * 1000 * 60) {//大于一小时，视频时长显示为00:00:00样式
                    mDurationTxt.setText(secondToHour(duration));
                } else {
                    mDurationTxt.setText(SecondeToM(duration));
                }
                // Applies only when the playing set is not the last loaded one. For durations over
                // an hour, the progress row is re-laid out at the bottom with scaled margins.
                // Otherwise the next button appears when getNextSet finds a set.
                if (mInfo != null && mInfo.getPositionByIdx(mCurrentPlayIndex) < mInfo.mSetsInfo.size()-1) {
                    if (mInfo != null && duration > 60 * 1000 * 60) {
                        View progressBarContainer = mTouchView.findViewById(R.id.progress_container);
                        FrameLayout.LayoutParams progressBarparams = (LayoutParams) progressBarContainer.getLayoutParams();
                        progressBarparams.gravity = Gravity.BOTTOM;
                        progressBarparams.bottomMargin = ScreenParameter.getFitSize(mContext, 20);
                        progressBarparams.leftMargin = ScreenParameter.getFitSize(mContext, 110);
                        progressBarContainer.setLayoutParams(progressBarparams);
                    } else {
                        if (getNextSet() != null) {
                            playNextView.setVisibility(VISIBLE);
                        }
                    }
                }
                mSetsBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView(TYPE_SETS);
                    }
                });
                mTvBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView(TYPE_DEVICES);
                    }
                });
                mShareView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView(TYPE_SHARE);
                    }
                });
                mSeekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
                    int startProgress;

                    @Override
                    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                        int progress = seekBar.getProgress();
                        if (mMainVideoView != null && mMainVideoView.isPlaybackState()) {
                            hide(4000);
                            LogUtil.v("Gaosi ___onStopTrackingTouch2");
                            if (isLiveReplay && mHuiboUrl != null) {
                                if (onChangeSourceItemClickListener != null) {
                                    onChangeSourceItemClickListener.seekToHuibo(progress);
                                }
                            } else {
                                mPlayBtn.setBackgroundResource(R.drawable.ic_play_play);
                                if (progress >= mMainVideoView.getDuration()) {
                                    progress = (int) (mMainVideoView.getDuration() - 10 * 1000);
                                }
                                if (progress <= 2 * 1000) {
                                    progress = 2000;
                                }
                                mMainVideoView.seekTo(progress);
                                mMainVideoView.start();
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                        startProgress = seekBar.getProgress();
                        hide(4000);
                    }

                    @Override
                    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                    }
                });
                addView(mTouchView, params);
                updateVideoInfo(mSeekBar);
            } else {
                // Reduced layout. When not playing, back stays and the playback controls go. When
                // playing but locked, only the lock control remains. No progress timer is started
                // in either case.
                if (!mMainVideoView.isPlaybackState()) {
                    mBackBtn.setVisibility(VISIBLE);
                    playView.setVisibility(GONE);
                    playNextView.setVisibility(GONE);
                    mDurationTxt.setVisibility(GONE);
                    mPositionTxt.setVisibility(GONE);
                    mSeekBar.setVisibility(GONE);
                } else {
                    mTitleTxt.setVisibility(GONE);
                    mBackBtn.setVisibility(GONE);
                    mLockView.setVisibility(VISIBLE);

                }
                mQuality.setVisibility(GONE);
                mFavView.setVisibility(GONE);
                mShareView.setVisibility(GONE);
                mSetsBtn.setVisibility(GONE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(mTouchView, params);
            }
        }
    }

    /**
     * mUpdateTimer refreshes progress once a second while a panel is up, and skipTail polls for
     * the tail-skip point. Both run on Timer threads and are cancelled on detach.
     */
    private Timer mUpdateTimer;
    private Timer skipTail;

    /**
     * Replaces any running refresh timer with one that ticks every second, starting now. Each tick
     * checks panel visibility and playback, then posts the work through HandlerUtils.runUITask.
     * There it reads position and duration, swaps in replay values when needed, and pushes them to
     * the given seek bar and to the time text of whichever layout is current.
     */
    private void updateVideoInfo(final SeekBar mSeekBar) {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        mUpdateTimer = new Timer();
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mTouchView != null && mTouchView.getVisibility() == VISIBLE
                        && mMainVideoView != null && mMainVideoView.isPlaybackState()) {
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            long position = mMainVideoView.getPosition();
                            long duration = mMainVideoView.getDuration();
                            // Clamped to 0 through duration so the bar never receives a value
                            // outside its max.
                            if (position < 0) {
                                position = 0;
                            }
                            if (position > duration) {
                                position = duration;
                            }
                            if (isLiveReplay && mHuiboUrl != null) {
                                position = mHuiboUrl.getPosition(mMainVideoView);
                                duration = mHuiboUrl.getDuraton(mMainVideoView);
                            }
                            if (mSeekBar != null) {
                                // The max is set on every tick, so the bar follows the duration
                                // even when replay values replace the player's.
                                mSeekBar.setMax((int) duration);
                                mSeekBar.setProgress((int) position);
                            }
                            if (mCurShowType == TYPE_TOUCH) {//用户没有点击界面，才设置时间显示 和进度条
                                if (isFullScreen && mPositionTxt != null && mPositionTxt.getVisibility() == VISIBLE) {
                                    if (position > 60 * 1000 * 60) {//大于一小时，显示为00:00:00样式
                                        mPositionTxt.setText(secondToHour(position));
                                    } else {
                                        mPositionTxt.setText(SecondeToM(position));
                                    }
                                }
                                // The small layout shows position and duration together. For
                                // durations over an hour, the small seek bar is given a scaled
                                // width of 402 and a left margin of 250, but only if it does not
                                // have that width already.
                                if (!isFullScreen && mPlayDurationTxt != null && mPlayDurationTxt.getVisibility() == VISIBLE && mSmallSeekBar != null) {
                                    String positionTxt;
                                    if (position > 60 * 1000 * 60) {//大于一小时，显示为00:00:00样式
                                        positionTxt = secondToHour(position);
                                    } else {
                                        positionTxt = SecondeToM(position);
                                    }
                                    String durationTxt;
                                    if (duration > 60 * 1000 * 60) {//大于一小时，显示为00:00:00样式
                                        durationTxt = secondToHour(duration);
                                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSmallSeekBar.getLayoutParams();
                                        if (params.width != ScreenParameter.getFitSize(mContext, 402)) {
                                            params.width = ScreenParameter.getFitSize(mContext, 402);
                                            params.leftMargin = ScreenParameter.getFitSize(mContext, 250);
                                            mSmallSeekBar.setLayoutParams(params);
                                        }
                                    } else {
                                        durationTxt = SecondeToM(duration);
                                    }
                                    mPlayDurationTxt.setText(positionTxt + "/" + durationTxt);
                                }
                            }
                        }
                    });

                }
            }
        }, 0, 1000);
    }

    /**
     * Call this before playback starts. The listeners installed here drive the loading view, the
     * error fallback, the advance to the next set after completion, and the setup after
     * preparation.
     */
    public void setPlayer(MainVideoView videoView) {
        mMainVideoView = videoView;
        mMainVideoView.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IPlayer mp, int what, int extra, Bundle extraData) {
                LogUtil.d(TAG, "---->onInfo" + " what=" + what + "->extra=" + extra);
                // 701 缓冲开始，702 缓冲结束
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // Both buffering start and end cancel the pending task and post a new one
                    // after one second. As a result, a buffering spell shorter than a second never
                    // shows the loading view.
                    HandlerUtils.removeUITask(mBufferRunnable);
                    mBufferRunnable = new BufferRunnable(true);
                    HandlerUtils.runUITask(mBufferRunnable, 1000);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    HandlerUtils.removeUITask(mBufferRunnable);
                    mBufferRunnable = new BufferRunnable(false);
                    HandlerUtils.runUITask(mBufferRunnable, 1000);
                }


                return false;
            }
        });
        mMainVideoView.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public boolean onError(IPlayer mp, int what, int extra) {
                LogUtil.d(TAG, "---->onError" + " what=" + what + "->extra=" + extra);
                // The site-specific web-parse recovery gets the first chance; if it did not start
                // one, the error moves on to the next set.
                if (!dealWithDaMaoError()) {
                    playNext();
                }
                return false;
            }
        });
        mMainVideoView.setOnPreAdPreparedListener(new IPlayer.OnPreAdPreparedListener() {
            @Override
            public void onPreAdPrepared(IPlayer mp, long time) {
                LogUtil.d(TAG, "---->onPreAdPrepared");
                // A pre-roll ad starts at once, and isPlayAD suppresses the controls until the
                // main content is prepared.
                hideLoadingView();
                mMainVideoView.start();
                isPlayAD = true;
                hideView();
            }
        });
        mMainVideoView.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IPlayer mp) {
                LogUtil.d(TAG, "---->onCompletion");
                playNext();
            }
        });
        mMainVideoView.setOnPreparedListener(new IPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IPlayer mp) {
                LogUtil.d(TAG, "---->onPrepared");
                if (mOnVideoTouchCallBack != null) {
                    mOnVideoTouchCallBack.onPrepare();
                }
                // startVideoAfterPre returns immediately for live and replay, so for them no seek,
                // start or history save is scheduled here.
                startVideoAfterPre(mp);

            }
        });
    }

    /**
     * Duration captured when the main content starts. Gestures, the percentage in playAnalytic and
     * getVideoDuration read it.
     */
    private long mVideoDuration = 0;
    /**
     * Tail length in ms for the current set. It is zeroed once the skip happens, so the skip fires
     * only once.
     */
    private int skipEnd = 0;

    /**
     * Runs once the main content is prepared. It resolves the start position, seeks, arms the
     * tail-skip poll, starts playback, records the duration, schedules the periodic history save,
     * and finally shows the full-screen panel.
     */
    private void startVideoAfterPre(IPlayer mp) {
        if (isLive || isLiveReplay) {
            return;
        }
        isPlayAD = false;
        hideLoadingView();
        // 跳过片头
        boolean isSkip = MediaPerference.isSkip();
        VideoSiteInfo site = null;
        if (mPlayVideoSet != null) {
            site = mPlayVideoSet.getSiteInfo();
            if (site != null && site.skipHead > 0 && isSkip) {
                // Takes the larger of the pending resume and the skip-head. For example, a resume
                // at 30,000 ms with a 90 s skip-head seeks to 90,000, while a resume at 300,000
                // stays at 300,000. With no resume (-1), the skip-head alone applies.
                mSeekPosition = Math.max(mSeekPosition, mPlayVideoSet.getSiteInfo().skipHead * 1000);
            }
        }
        // Reset after use so that a later prepare of another set does not reuse the position.
        if (mSeekPosition != -1) {
            mp.seekTo(mSeekPosition);
            mSeekPosition = -1;
        }
        // 跳过片尾
        if (skipTail != null) {
            skipTail.cancel();
            skipTail = null;
        }
        if (site != null && site.skipTail > 0 && isSkip) {
            LogUtil.i("跳过片尾 :" + site.skipTail);
            skipEnd = site.skipTail * 1000;
            skipTail = new Timer("skipTail");
            skipTail.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mMainVideoView == null) {
                        cancel();
                        return;
                    }
                    // Checks once a second. When the remaining time is positive and no more than
                    // skipEnd, it seeks to the duration and cancels itself. For example, a
                    // duration of 2,400,000 with a 120 s tail jumps once the position reaches
                    // 2,280,000.
                    if (mMainVideoView.isPlaying() && skipEnd > 0) {
                        long end = mMainVideoView.getDuration() - mMainVideoView.getPosition();
                        if (end > 0 && end <= skipEnd) {
                            LogUtil.i("-------------------------skipEnd-------------------------------");
                            // The toast is posted only when isEnabled() returns false.
                            if (!isEnabled()) {
                                HandlerUtils.runUITask(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getContext(), "跳过片尾", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            mMainVideoView.seekTo((int) mMainVideoView.getDuration());
                            skipEnd = 0;
                            cancel();
                        }
                    }
                }
            }, 0, 1000);
        }
        mp.start();
        mVideoDuration = mMainVideoView.getDuration();

        // Removing first keeps a single chain of periodic saves even if prepare fires more than
        // once.
        mHandler.removeMessages(SAVE_VOD_RECODE);
        mHandler.sendEmptyMessageDelayed(SAVE_VOD_RECODE, 60 * 1000); //每隔60秒保存一次

        // Full-screen playback opens with the control panel showing; small mode only hides the
        // panel.
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                hideView();
                if (isFullScreen) {
                    showView(TYPE_TOUCH);
                }
            }
        });
    }

    /**
     * Formats milliseconds as mm:ss with uncapped minutes. For example, 125,000 gives 02:05 and
     * 4,000,000 gives 66:40, which is why callers switch to secondToHour above an hour.
     */
    private String SecondeToM(long time) {
        int m = (int) (time / 60 / 1000);
        int s = (int) (time / 1000 % 60);
        return String.format("%02d:%02d", m, s);
    }

    /**
     * Formats milliseconds as hh:mm:ss; for example, 3,725,000 gives 01:02:05.
     */
    private String secondToHour(long time) {
        int h = (int) (time / 60 / 60 / 1000);
        int m = (int) (time / 1000 / 60 % 60);
        int s = (int) (time / 1000 % 60);
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    /**
     * True when a dismissible panel is visible or the host's live list is open. The tip panels and
     * the back-only bar do not count.
     */
    public boolean isShowingView() {
        return (mTouchView != null && mTouchView.getVisibility() == View.VISIBLE && !isInSpecialType()) ||
                (isLive && mOnLiveListCallBack != null && mOnLiveListCallBack.isShowLiveList());
    }

    /**
     * Stops the progress timer. It then hides the panel and resets the type, or closes the live
     * list when no panel exists. On the detail page, showSmallBackView replaces the panel with the
     * back-only bar. Finally it reports onHide and hides the gesture indicator at once.
     */
    public void hideView() {
        LogUtil.d(TAG, "hideView mTouchView=" + mTouchView);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mTouchView != null) {
            mTouchView.setVisibility(View.GONE);
            resetShowType();
        } else if (isLive && mOnLiveListCallBack != null && mOnLiveListCallBack.isShowLiveList()) {
            mOnLiveListCallBack.showLive(false);
        }
        showSmallBackView();

        if (mOnVideoTouchCallBack != null) {
            mOnVideoTouchCallBack.onHide();
        }
        hideGestureView(0);
    }

    /**
     * Auto-hide, isShowingView and the back key treat these three kinds as not dismissible.
     */
    private boolean isInSpecialType() {
        return mCurShowType == TYPE_NORMAL || mCurShowType == TYPE_MOBILE_STATE || mCurShowType == TYPE_NET_TIPS;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (mTouchView != null && mTouchView.getVisibility() == View.VISIBLE) {
                if (!isInSpecialType()) {
                    hideView();
                    return true;
                }
            } else {
                if (canSmall && isFullScreen) {
                    if (mOnLiveListCallBack != null && mOnLiveListCallBack.isShowLiveList()) {
                        mOnLiveListCallBack.showLive(false);
                        return true;
                    }
                    if (mOnVideoTouchCallBack != null) {
                        isFullScreen = false;
                        isLocked = false;
                        mOnVideoTouchCallBack.OnFullScreen(false);
                        // savePosition and saveDuration are fallbacks for excuteSaveVodRecode and
                        // playAnalytic when the player then reports position 0 or no duration.
                        savePosition = mMainVideoView.getPosition();
                        saveDuration = mMainVideoView.getDuration();
                        excuteSaveVodRecode(false);

                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isLive && mOnLiveListCallBack != null && mOnLiveListCallBack.isShowLiveList()) {
            return super.dispatchTouchEvent(ev);
        }
        dealWithGestureEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isLive && mOnLiveListCallBack != null && mOnLiveListCallBack.isShowLiveList()) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    public void setOnVideoTouchCallBack(OnTouchCallBack onVideoTouchCallBack) {
        this.mOnVideoTouchCallBack = onVideoTouchCallBack;
    }

    //影片选集对话框
    private int mSetsType;//1为网格，其他为列表

    /**
     * Builds the episode picker in the shared list layout. It is a grid of four or a vertical list
     * depending on mSetsType, marks the playing idx in the adapter, and scrolls to it after
     * layout. A tap outside hides it; picking an item hides it and reports the position to the
     * host.
     */
    private void showSetsView() {

        if (mInfo == null || ListUtils.isEmpty(mInfo.mSetsInfo)) {
            return;
        }
        if (mTouchView != null) {
            removeView(mTouchView);
            mTouchView = null;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
        if (mTouchView == null) {
            mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_video_share, null);
            View mEmptyClickView = mTouchView.findViewById(R.id.empty_click_view);
            mEmptyClickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideView();
                }
            });
            TextView mShareTitle = (TextView) mTouchView.findViewById(R.id.item_title);
            mShareTitle.setText("选集");
            final RecyclerView recyclerView = (RecyclerView) mTouchView.findViewById(R.id.recyclerview);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.addItemDecoration(new SimpleDecoration(1));
            if (mSetsType == 1) {//网格
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
            } else {//列表
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            }
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int lastPosition = -1;
                    int firstPosition = -1;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                        firstPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        firstPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }
                    // Paging is requested only while the host is not loading. If the last visible
                    // item is beyond count minus 10, the next page is requested; else if the first
                    // visible is under 15, the previous page. For example, with 50 items, last
                    // visible 45 asks for the next page, and first visible 3 with last 20 asks for
                    // the previous.
                    if (mOnVideoTouchCallBack != null && !mOnVideoTouchCallBack.isLoading()) {
                        if (lastPosition > recyclerView.getAdapter().getItemCount() - 10) {//不涉及滚动的位置
                            mOnVideoTouchCallBack.OnVideoScrollRequest(true, false);
                        } else if (firstPosition - 15 < 0) {//需要考虑滚动位置
                            mOnVideoTouchCallBack.OnVideoScrollRequest(false, true);
                        }
                    }
                    LogUtil.v("Gaosi ____recyclerView");
                    // Any scroll state change restarts the four-second auto-hide.
                    hide(4000);
                }
            });
            FrameLayout.LayoutParams recyparams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            recyparams.leftMargin = 24;
            recyclerView.setLayoutParams(recyparams);
            mTvAdapter = new VideoTouchAdapter();
            mTvAdapter.setOnSetsItemClick(new VideoTouchAdapter.OnSetsItemClick() {
                @Override
                public void OnItemClick(int position) {
                    hideView();
                    if (mOnVideoTouchCallBack != null) {
                        mOnVideoTouchCallBack.OnVideoItemClick(position);
                    }
                }
            });
            mTvAdapter.setSportState(isSported);
            mTvAdapter.setSetsType(mSetsType);
            mTvAdapter.setVideoSetsData(mInfo.mSetsInfo, mCurrentPlayIndex);
            recyclerView.setAdapter(mTvAdapter);
            // One-shot listener: it removes itself and then scrolls to the playing set's list
            // position after the first layout pass.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    int position = mInfo.getPositionByIdx(mCurrentPlayIndex);
                    recyclerView.scrollToPosition(position);

                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mTouchView, params);
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the constructing
     * thread. It handles only the periodic save: each message saves and queues the next one 60 s
     * later.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_VOD_RECODE:
                    excuteSaveVodRecode(false);
                    mHandler.sendEmptyMessageDelayed(SAVE_VOD_RECODE, 60 * 1000);
                    break;
            }
            return false;
        }
    });

    //微信分享等等的对话框
    private ShareUtil mShareUtil;

    /**
     * Share panel in the shared list layout. Its four targets share one listener class, and a tap
     * outside hides it.
     */
    private void showShareView() {

        if (mTouchView != null) {
            removeView(mTouchView);
            mTouchView = null;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
        if (mTouchView == null) {
            mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_video_share, null);
            final View shareContainer = mTouchView.findViewById(R.id.share_container);
            shareContainer.setVisibility(VISIBLE);
            View mEmptyClickView = mTouchView.findViewById(R.id.empty_click_view);
            View mWxShareBtn = mTouchView.findViewById(R.id.wx_btn);
            View mPyqShareBtn = mTouchView.findViewById(R.id.pyq_btn);
            View mWbShareBtn = mTouchView.findViewById(R.id.wb_btn);
            View mQQShareBtn = mTouchView.findViewById(R.id.qq_btn);
            mWxShareBtn.setOnClickListener(new ShareBtnClickListener());
            mPyqShareBtn.setOnClickListener(new ShareBtnClickListener());
            mWbShareBtn.setOnClickListener(new ShareBtnClickListener());
            mQQShareBtn.setOnClickListener(new ShareBtnClickListener());
            mEmptyClickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideView();

                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mTouchView, params);
        }

    }

    /**
     * Swaps the icon and pauses. Nothing happens until a panel has set mPlayBtn.
     */
    private void executePause() {
        if (mPlayBtn != null && mMainVideoView != null) {
            mPlayBtn.setBackgroundResource(R.drawable.ic_play_pause);
            mMainVideoView.pause();
        }
    }

    private void executePlay() {
        if (mPlayBtn != null && mMainVideoView != null) {
            mPlayBtn.setBackgroundResource(R.drawable.ic_play_play);
            mMainVideoView.start();
        }
    }

    /**
     * Moves the current live source to the one after position, wrapping to the first, with 1-based
     * titles. With three sources, position 0 selects index 1 titled 源2, and position 2 wraps to
     * index 0 titled 源1. The adapter, if any, is told the position.
     */
    public void updateSourceAdapter(int position) {
        LogUtil.v("Gaosi 1");
        if (position + 1 < mLiveSourceList.size()) {
            mCurLiveSource = mLiveSourceList.get(position + 1);
            mCurLiveTitle = "源" + (position + 2);
        } else {
            mCurLiveSource = mLiveSourceList.get(0);
            mCurLiveTitle = "源1";
        }
        LogUtil.v("Gaosi 2");
        if (mTvAdapter != null) {
            LogUtil.v("Gaosi 3");
            mTvAdapter.autoChangeSource(position);
        }
    }

    private Button mLiveSourceBtn;

    //投屏设备列表
    private void showTvList() {
        if (mTouchView != null) {
            removeView(mTouchView);
            mTouchView = null;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
        if (mTouchView == null) {
            mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_video_share, null);
            View mEmptyClickView = mTouchView.findViewById(R.id.empty_click_view);
            mEmptyClickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideView();
                }
            });
            RecyclerView recyclerView = (RecyclerView) mTouchView.findViewById(R.id
                    .recyclerview);
            TextView mShareTitle = (TextView) mTouchView.findViewById(R.id.item_title);
            mShareTitle.setText("选择要投屏的设备");
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.addItemDecoration(new SimpleDecoration());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL, false));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTvAdapter = new VideoTouchAdapter(mTvDataList, mLastDevice);
            mTvAdapter.setVideoQualityData(null, null);
            mTvAdapter.setOnTvItemClick(new VideoTouchAdapter.OnTvItemClick() {
                @Override
                public void OnItemClick(DeviceItem deviceItem) {
                    mLastDevice = deviceItem;
                }
            });
            recyclerView.setAdapter(mTvAdapter);
            addView(mTouchView, params);
        }
    }

    //清晰度列表
    private void showVideoQualityList() {
        LogUtil.d("showVideoQualityList");
        if (mTouchView != null) {
            removeView(mTouchView);
            mTouchView = null;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
        if (mTouchView == null) {
            mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_video_share, null);
            View mEmptyClickView = mTouchView.findViewById(R.id.empty_click_view);
            mEmptyClickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideView();
                }
            });
            TextView mShareTitle = (TextView) mTouchView.findViewById(R.id.item_title);
            mShareTitle.setText("清晰度");
            RecyclerView recyclerView = (RecyclerView) mTouchView.findViewById(R.id.recyclerview);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.addItemDecoration(new SimpleDecoration());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTvAdapter = new VideoTouchAdapter(null, null);
            mTvAdapter.setVideoQualityData(mVideoQualityList, mCurVideoUrl);
            mTvAdapter.setOnQualityItemClick(new VideoTouchAdapter.OnQualityItemClick() {
                @Override
                public void OnItemClick(int position) {
                    hideView();
                    if (mMainVideoView != null && position != -1 && mCurVideoUrl != null
                            && mCurVideoUrl.quality != mVideoQualityList.get(position).quality) {
                        VideoUrl videoUrl = mVideoQualityList.get(position);
                        LogUtil.d("switchDefinition quality=" + videoUrl.quality);
                        if (videoUrl.quality <= 3) {
                            PreferenceUtil.putInt("default_quality", videoUrl.quality);
                        }
                        // Reported before the switch; playAnalytic also clears the player's
                        // play-time counter.
                        playAnalytic();
                        mMainVideoView.switchDefinition(videoUrl.quality);
                    }
                }
            });
            recyclerView.setAdapter(mTvAdapter);
            addView(mTouchView, params);
        }
    }

    //直播源的list
    public void initLiveSourceList() {
        if (mTouchView != null) {
            removeView(mTouchView);
            mTouchView = null;
        }
        if (mTouchView == null) {
            mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_video_share, null);
            mTouchView.setVisibility(GONE);
            View mEmptyClickView = mTouchView.findViewById(R.id.empty_click_view);
            mEmptyClickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideView();
                }
            });
            TextView mShareTitle = (TextView) mTouchView.findViewById(R.id.item_title);
            mShareTitle.setText("直播源");
            RecyclerView recyclerView = (RecyclerView) mTouchView.findViewById(R.id.recyclerview);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.addItemDecoration(new SimpleDecoration());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                    resetHideTime();
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTvAdapter = new VideoTouchAdapter(null, null);
            mTvAdapter.setLiveSourceData(mLiveSourceList, mCurLiveSource);
            mTvAdapter.setOnLiveSourceItemClick(new VideoTouchAdapter.OnLiveSourceItemClick() {
                @Override
                public void OnItemClick(int position) {
                    hideView();
                    if (mMainVideoView != null) {
                        LogUtil.v("Gaosi 6 mCurLiveSource = " + mCurLiveSource);
                        // Ignores a missing selection or an empty current source, and clamps a
                        // position past the end to the last entry.
                        if (position == -1 || mCurLiveSource.equals(""))
                            return;
                        if (position >= mLiveSourceList.size())
                            position = mLiveSourceList.size() - 1; // 防止数组越界
                        mCurLiveSource = mLiveSourceList.get(position); // 选择源。
                        if (onChangeSourceItemClickListener != null) {
                            onChangeSourceItemClickListener.onChangeSourceItemClick(position,
                                mCurLiveSource);
                        }
                        // Labels are 1-based, so position 0 becomes 源1.
                        if (mTouchView != null && mLiveSourceBtn != null && mLiveSourceList != null)//更新界面显示
                        {
                            mLiveSourceBtn.setText("源" + (position + 1));
                            mCurLiveTitle = "源" + (position + 1);
                        }
                    }
                }
            });
            recyclerView.setAdapter(mTvAdapter);
            addView(mTouchView, params);
        }
        showSmallBackViewForce();
    }

    //直播源的list
    private void showLiveSourceList() {
        if (mTouchView != null) {
            removeView(mTouchView);
            mTouchView = null;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
        if (mTouchView == null) {
            mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_video_share, null);
            View mEmptyClickView = mTouchView.findViewById(R.id.empty_click_view);
            mEmptyClickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideView();
                }
            });
            TextView mShareTitle = (TextView) mTouchView.findViewById(R.id.item_title);
            mShareTitle.setText("直播源");
            RecyclerView recyclerView = (RecyclerView) mTouchView.findViewById(R.id.recyclerview);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.addItemDecoration(new SimpleDecoration());
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                    resetHideTime();
                    super.onScrollStateChanged(recyclerView, newState);
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTvAdapter = new VideoTouchAdapter(null, null);
            mTvAdapter.setLiveSourceData(mLiveSourceList, mCurLiveSource);
            mTvAdapter.setOnLiveSourceItemClick(new VideoTouchAdapter.OnLiveSourceItemClick() {
                @Override
                public void OnItemClick(int position) {
                    hideView();
                    if (mMainVideoView != null) {
                        LogUtil.v("Gaosi 6 mCurLiveSource = " + mCurLiveSource);
                        if (position == -1 || mCurLiveSource.equals(""))
                            return;
                        if (position >= mLiveSourceList.size())
                            position = mLiveSourceList.size() - 1; // 防止数组越界
                        mCurLiveSource = mLiveSourceList.get(position); // 选择源。
                        if (onChangeSourceItemClickListener != null) {
                            onChangeSourceItemClickListener.onChangeSourceItemClick(position, mCurLiveSource);
                        }
                        if (mTouchView != null && mLiveSourceBtn != null && mLiveSourceList != null)//更新界面显示
                        {
                            mLiveSourceBtn.setText("源" + (position + 1));
                            mCurLiveTitle = "源" + (position + 1);
                        }
                    }
                }
            });
            recyclerView.setAdapter(mTvAdapter);
            addView(mTouchView, params);
        }
    }

    private ArrayList<VideoUrl> mVideoQualityList;
    private VideoUrl mCurVideoUrl;

    /**
     * Copies the SparseArray values in ascending key order, so adapter positions match the indices
     * used when an item is clicked.
     */
    public void setVideoQualityList(SparseArray<VideoUrl> list,
                                    VideoUrl currentDefn) {
        ArrayList<VideoUrl> dataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            dataList.add(list.valueAt(i));
        }
        mVideoQualityList = dataList;
        mCurVideoUrl = currentDefn;
    }

    /**
     * A non-empty list resets the current source to its first entry and the title to 源1. A null or
     * empty list keeps the previous selection.
     */
    public void setLiveSourceList(ArrayList<String> list) {
        mLiveSourceList = list; // 直播源列表
        if (mLiveSourceList != null && mLiveSourceList.size() > 0) {
            mCurLiveSource = mLiveSourceList.get(0);
            mCurLiveTitle = "源1";
        }
    }

    public void resetShowType() {
        mCurShowType = TYPE_TOUCH;
    }

    /**
     * Takes a page of set data. While the episode picker is open, it only refreshes the list.
     * Otherwise it may play the given idx, first saving history and analytics for the set that was
     * playing, and then resumes a waiting playNext.
     */
    public void setBundle(VideoPlayInfo info, int index, boolean isNeedPlay, int
            lastPosition, boolean isLoadNextPage, boolean isLoadLastPage, int setsLayoutType) {
        LogUtil.d(TAG, "--->setBundle index=" + index + "->isNeedPlay=" + isNeedPlay);

        int lastPlayIndex = mCurrentPlayIndex;
        mCurrentPlayIndex = index;
        mSetsType = setsLayoutType;

        // A resume position of -1, as passed by the short overload, means no seek.
        mSeekPosition = lastPosition;
        // Returns without storing the new info when the container is hidden.
        if (mCurShowType == TYPE_SETS) {//用户点击了选集，此时是数据加载更多的时候
            if (getVisibility() != VISIBLE) {
                return;
            }
            mInfo = info;
            if (isLoadNextPage) {//加载下一页
                // The caller has already appended the page to the sets this adapter shows, so the
                // rows it added can't be told apart here; the whole list is refreshed.
                mTvAdapter.notifyDataSetChanged();
            } else if (isLoadLastPage) {//加载的上一页
                final RecyclerView recyclerView = (RecyclerView) mTouchView.findViewById(R.id
                        .recyclerview);
                int position = -1;
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // The first visible position plus 30 is restored after the rebind; for
                    // example, first visible 2 scrolls to 32. The first branch also matches a
                    // GridLayoutManager.
                    position = ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition() + 30;
                } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    position = ((GridLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition() + 30;
                }
                final int scrollPosition = position;
                mTvAdapter.setVideoSetsData(mInfo.mSetsInfo, mCurrentPlayIndex);
                mTvAdapter.notifyDataSetChanged();
                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                        .OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener
                                (this);
                        recyclerView.getLayoutManager().scrollToPosition
                                (scrollPosition);

                    }
                });
            }
        } else {
            if (isNeedPlay) {
                // mCurrentPlayIndex is switched back briefly so that the save and the play
                // analytic describe the set that was playing; it is then set to the new idx.
                mCurrentPlayIndex = lastPlayIndex;
                excuteSaveVodRecode(false);//播放之前需要保存一下
                playAnalytic();
                mCurrentPlayIndex = index;
            }
            mInfo = info;
            if (isNeedPlay) {
                clickAnalytic();
                if (mTvAdapter != null) {
                    mTvAdapter.changePlayIndex(index);
                }

                // playVideo reads mInfo, so mInfo is assigned before this call.
                playVideo();
            }
            // A playNext that ran out of loaded sets set isWaitToPlay. With the new page now in
            // mInfo, it can find the next set.
            if (isWaitToPlay) {
                playNext();
                isWaitToPlay = false;
            }
        }
    }

    /**
     * Shorthand with no resume position and no paging.
     */
    public void setBundle(VideoPlayInfo info, int index, boolean isNeedPlay, int setsLayoutType) {
        setBundle(info, index, isNeedPlay, -1, false, false, setsLayoutType);
    }

    public void setSite(String site, String name) {
        mCurrentSite = site;
        mSiteName = name;
    }


    /**
     * Runs its work through HandlerUtils.runUITask. It shows the loading view and picks the set
     * for mCurrentPlayIndex, using the first set for -1. It then sets the player type from the
     * site, builds headers holding the saved default quality (2 when unset), keeps them in
     * mPlayMap and plays the set's link through setVideoPath.
     */
    public void playVideo() {
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                if (mContext == null || mMainVideoView == null) {
                    return;
                }
                showLoadingView();
                if (mInfo == null || ListUtils.isEmpty(mInfo.mSetsInfo)) {
                    return;
                }
                if (mCurrentPlayIndex == -1) {
                    mPlayVideoSet = mInfo.mSetsInfo.get(0);
                } else {
                    mPlayVideoSet = mInfo.getSetInfo(mCurrentPlayIndex);
                }
                if (mPlayVideoSet != null) {
                    String site;
                    // Uses the set's entry for mCurrentSite when present, else the default site
                    // info. Only the player type depends on this choice; the link below comes from
                    // getSiteInfo().
                    if (!TextUtils.isEmpty(mCurrentSite)) {
                        VideoSiteInfo videoSiteInfo = mPlayVideoSet.getSiteInfo(mCurrentSite);
                        if (videoSiteInfo != null) {
                            site = videoSiteInfo.mSite;
                        } else {
                            site = mPlayVideoSet.getSiteInfo().mSite;
                        }
                    } else {
                        site = mPlayVideoSet.getSiteInfo().mSite;
                    }
                    // One site key selects its dedicated player type; every other site uses the
                    // generic one.
                    if (TextUtils.equals(site, "pptv")) {
                        mMainVideoView.setPlayType(IVideoFactory.VIDEO_PPTV);
                    } else {
                        mMainVideoView.setPlayType(IVideoFactory.VIDEO_OTHER);
                    }

                    HashMap<String, String> map = new HashMap<>();
                    int quality = PreferenceUtil.getInt("default_quality",
                            2);
                    map.put("definition", "" + quality);
                    // In small mode the back-only bar is shown while loading.
                    if (!isFullScreen) {
                        showSmallBackViewForce();
                    }

                    LogUtil.d("-->playVideo site=" + site + "->quality=" + quality);

                    // Kept so that the web-parse path can reuse the same headers.
                    mPlayMap = map;
                    setVideoPath(mPlayVideoSet.getSiteInfo().mlink, map);
                }
            }
        });
    }

    /**
     * Central entry for panels. It records the type, reports onShow, falls back to the component
     * context if none is set, and builds the panel for that type. It always restarts the
     * four-second auto-hide. TYPE_TOUCH is ignored during a pre-roll ad, and TYPE_SETS opens the
     * host's channel list instead for live streams.
     */
    public void showView(int type) {
        mCurShowType = type;
        if (mOnVideoTouchCallBack != null) {
            mOnVideoTouchCallBack.onShow();
        }
        LogUtil.d(TAG, "-------->showView type=" + type + "->isPlayAD=" + isPlayAD);
        if (mContext == null) {
            mContext = ComponentContext.getContext();
        }
        if (mCurShowType == TYPE_TOUCH) {//立即显示用户操作已显示运营广告  等到广告播放完毕之后由
            // 播放事件显示
            if (!isPlayAD) {
                if (isFullScreen) {
                    showFullTouchView();
                } else {
                    showTouchView();
                }
            }
        } else if (mCurShowType == TYPE_SETS) {
            if (isLive) {
                if (mTouchView != null) {
                    removeView(mTouchView);
                    mTouchView = null;
                }
                showLiveList();
            } else {
                showSetsView();
            }
        } else if (mCurShowType == TYPE_DEVICES) {
            showTvList();
        } else if (mCurShowType == TYPE_SHARE) {
            showShareView();
        } else if (mCurShowType == TYPE_QUALITY) {
            showVideoQualityList();
        } else if (mCurShowType == TYPE_SOURCE) {
            showLiveSourceList();
        }
        LogUtil.v("Gaosi ____showView");
        hide(4000);
    }

    /**
     * Advances after completion, an unhandled error or the next button. With no sets, it reports
     * onComplete. Otherwise it reports the elapsed play and moves to the next set if there is one.
     * If not, and more sets exist than are loaded for order 1, it requests the next page and
     * waits. Otherwise it reports onComplete.
     */
    private void playNext() {
        LogUtil.d("-->playNext");
        if (mInfo == null || ListUtils.isEmpty(mInfo.mSetsInfo)) {
            LogUtil.d("-->OnComplete");
            if (mOnVideoTouchCallBack != null) {
                hideLoadingView();
                mOnVideoTouchCallBack.onComplete();
            }
        } else {
            playAnalytic();
            VideoSetInfo videoSetInfo = getNextSet();
            LogUtil.d("-->getNextSet videoSetInfo=null?->" + (videoSetInfo == null));
            if (videoSetInfo != null) {
                mCurrentPlayIndex = videoSetInfo.idx;
                // playVideo runs only when a callback exists and isDealWithNextSet returns false.
                // OnVideoNext is then reported whenever a callback exists.
                if (mOnVideoTouchCallBack != null && !mOnVideoTouchCallBack.isDealWithNextSet()) {
                    playVideo();
                }
                if (mOnVideoTouchCallBack != null) {
                    mOnVideoTouchCallBack.OnVideoNext(mCurrentPlayIndex);
                }
            } else {
                //当前数据小于总数，需要去拉取新的数据
                if (mInfo.order == 1 && mInfo.getPositionByIdx(mCurrentPlayIndex) < (mInfo.realTotal - 1)) {
                    if (mOnVideoTouchCallBack != null) {
                        LogUtil.d("-->OnVideoScrollRequest");
                        mOnVideoTouchCallBack.OnVideoScrollRequest(true, false);
                        isWaitToPlay = true;
                    }
                } else {
                    LogUtil.d("-->onComplete");
                    if (mOnVideoTouchCallBack != null) {
                        hideLoadingView();
                        mOnVideoTouchCallBack.onComplete();
                    }
                }
            }
        }
    }

    /**
     * Finds the current idx in the list, using the first set's idx for -1, and looks at its
     * neighbours. Sport mode returns the following entry as is. Otherwise the neighbour with a
     * larger idx wins, checking the previous entry first, so lists in either order advance. Lists
     * of fewer than two sets give null.
     */
    public VideoSetInfo getNextSet() {
        VideoSetInfo nextSet = null;
        if (mInfo == null || ListUtils.isEmpty(mInfo.mSetsInfo)) {
            return null;
        }

        ArrayList<VideoSetInfo> sets = mInfo.mSetsInfo;
        if (sets != null) {
            int size = sets.size();
            if (size > 1) {
                int idx = mCurrentPlayIndex == -1 ? sets.get(0).idx : mCurrentPlayIndex;
                int index = -1;
                for (int i = 0; i < size; i++) {
                    VideoSetInfo set = sets.get(i);
                    if (set.idx == idx) {
                        index = i;
                        break;
                    }
                }
                VideoSetInfo preSet = null;
                if (index > 0) {
                    preSet = sets.get(index - 1);
                }
                if (index < size - 1) {
                    nextSet = sets.get(index + 1);
                }

                // 由于体育的集是无序的 这里不能够通过集的大小判断是否最后一集
                if (isSported) {
                    return nextSet;
                }
                // For example, a descending list [5,4,3] with current 4 returns 5 from the
                // previous entry, and an ascending [3,4,5] returns 5 from the next entry. If the
                // idx is not found, the index stays -1 and the first entry is returned only when
                // its idx is larger.
                if (preSet != null && (preSet.idx > idx)) {
                    return preSet;
                }
                if (nextSet != null && (nextSet.idx > idx)) {
                    return nextSet;
                }
                return null;
            }
        }
        return nextSet;
    }

    /**
     * Created on first use, 200 by 200 and centred, then kept; later calls only restart its
     * animation.
     */
    private LoadingView mLoadingView;

    public void showLoadingView() {
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
            params.gravity = Gravity.CENTER;
            mLoadingView.setShowNetTips();
            addView(mLoadingView, params);
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
        mLoadingView.showLoadingAnimator();
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.hideLoadingAnimator();
        }
    }

    /**
     * Public hook that restarts the four-second auto-hide, used by the live-source lists on
     * scroll.
     */
    public void resetHideTime() {
        LogUtil.v("Gaosi ___resetHideTime");
        hide(4000);
    }

    /**
     * One-shot auto-hide timer. Each hide() cancels the previous one, so only the latest
     * interaction counts.
     */
    private Timer mHideTimer;

    /**
     * After the given delay, while attached, it posts the hide through HandlerUtils.runUITask. A
     * dismissible panel is hidden, the type reset and the back-only bar shown. A live list opened
     * as TYPE_SETS is closed instead. onHide is reported in both cases. Tip panels and the
     * back-only bar return early, before onHide.
     */
    private void hide(int time) {
        LogUtil.d(TAG, "hide delay");
        if (mHideTimer != null) {
            mHideTimer.cancel();
        }
        mHideTimer = new Timer();
        mHideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAttached) {
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (mTouchView != null) {
                                if (isInSpecialType()) {
                                    return;
                                }
                                mTouchView.setVisibility(View.GONE);
                                resetShowType();
                                showSmallBackView();
                            } else if (isLive && mCurShowType == TYPE_SETS && mOnLiveListCallBack != null) {
                                mOnLiveListCallBack.showLive(false);
                                showSmallBackView();
                            }
                            if (mOnVideoTouchCallBack != null) {
                                mOnVideoTouchCallBack.onHide();
                            }
                        }
                    });
                }
            }
        }, time);
    }

    /**
     * Maps each button id to a ShareUtil call and creates the helper on the first click.
     */
    private class ShareBtnClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (mShareUtil == null) {
                mShareUtil = new ShareUtil();
            }
            if (i == R.id.wx_btn) {
                mShareUtil.shareToWx(mContext, 0);
            } else if (i == R.id.pyq_btn) {
                mShareUtil.shareToWx(mContext, 1);
            } else if (i == R.id.wb_btn) {
            } else if (i == R.id.qq_btn) {
                mShareUtil.ShareToQQ(mContext);
            }
        }
    }

    /**
     * Gives every item the same margins on both sides. The no-argument form uses a scaled 30 above
     * and below with no side margin, and the int form uses a scaled 12 on all four sides.
     */
    private class SimpleDecoration extends RecyclerView.ItemDecoration {
        private int topMargin;
        private int leftMargin;

        private SimpleDecoration() {
            topMargin = ScreenParameter.getFitSize(mContext, 30);
        }

        private SimpleDecoration(int distance) {
            topMargin = ScreenParameter.getFitSize(mContext, 12);
            leftMargin = ScreenParameter.getFitSize(mContext, 12);
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, android.support.v7.widget.RecyclerView parent) {
            outRect.set(leftMargin, topMargin, leftMargin, topMargin);
        }
    }

    /**
     * Writes a history record for the current set when history is wanted, the programme has a
     * uuid, a player is set and no ad plays. Position 0 falls back to savePosition, and a
     * non-positive duration falls back to saveDuration, which is then cleared. Nothing is written
     * without a positive duration. Any exception is logged and swallowed.
     */
    public void excuteSaveVodRecode(boolean isSendToServer) {
        LogUtil.d("VodControllerManager", "excuteSaveVodRecode is send = " + isSendToServer);
        try {
            if (isNeedSaveHistory && mInfo != null && !TextUtils.isEmpty(mInfo.uuid)
                    && mMainVideoView != null && !isPlayAD) {
                long position = mMainVideoView.getPosition();
                LogUtil.i("zack", "---position : " + position);
                if (position == 0) {
                    position = savePosition;
                }
                long duration = mMainVideoView.getDuration();
                LogUtil.i("zack", "---duration : " + duration);
                if (duration <= 0) {
                    duration = saveDuration;
                }
                saveDuration = 0;
                LogUtil.i(String.format("保存播放进度:  %s/%s", position, duration));
                if (duration > 0) {
                    VodRecord record = new VodRecord();
                    record.uuid = mInfo.uuid;
                    record.cid = "" + mInfo.cid;
                    record.title = mInfo.title;
                    record.originTitle = mInfo.title;
                    record.imageUrl = getFilmImage();
                    // Without a site or site name, fixed default values fill the platform and
                    // source-name fields.
                    record.platForm = TextUtils.isEmpty(mCurrentSite) ? "pptv" : mCurrentSite;
                    record.setNum = mCurrentPlayIndex;
                    record.specialType = "1";
                    record.prevue = 1;
                    record.quality = mCurVideoUrl.quality;
                    record.updateState = 0;
                    record.totalNum = mInfo.totalResults;
                    record.duration = (int) duration;
                    record.position = (int) position;
                    record.mSourceName = TextUtils.isEmpty(mSiteName) ? "PP视频" : mSiteName;
                    // The fraction watched is also cached in mInfo; for example, position 300,000
                    // of 1,200,000 stores 0.25 for this idx.
                    mInfo.mSetProgress.put(mCurrentPlayIndex, ((float) record.position / duration));
                    record.type = VodRecord.TYPE_RECORD;
                    record.userId = "-1";
                    record.isShowUpdateNum = false;
                    record.updateSetNum = mInfo.maxVolume;
                    GreenDaoUtils.insertVodRecord(record);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallbacks filled only when the back key leaves full screen; excuteSaveVodRecode clears
     * saveDuration after use.
     */
    private long savePosition;
    private long saveDuration;

    /**
     * Uses the programme picture first. Otherwise, with more than one set, it uses the playing
     * set's picture. Else it returns an empty string.
     */
    public String getFilmImage() {
        StringBuilder sb = new StringBuilder();
        if (mInfo != null) {
            if (!TextUtils.isEmpty(mInfo.pic)) {
                sb.append(mInfo.pic);
            } else if (mInfo.mSetsInfo != null && mInfo.mSetsInfo.size() > 1) {
                final VideoSetInfo setInfo = mInfo.getSetInfo(mCurrentPlayIndex);
                if (setInfo != null) {
                    sb.append(setInfo.pic);
                }
            }
        }
        return sb.toString();
    }

    /**
     * isDetail false hides the back button and extra actions in the panels, and turns off the
     * back-only bar.
     */
    public void setVideoInfo(boolean isDetail, String title) {
        isFromDetail = isDetail;
        mVideoTitle = title;
    }

    /**
     * Besides the title, these flags switch the panels, seeking and startVideoAfterPre between
     * live, replay and normal behaviour.
     */
    public void setLiveInfo(boolean isReplay, boolean isLive, String title) {
        this.isLiveReplay = isReplay;
        this.isLive = isLive;
        mVideoTitle = title;
    }

    public boolean isLiveReplay() {
        return isLiveReplay;
    }

    public void setHuiboInfo(HuiboUrl mHuiboUrl) {
        this.mHuiboUrl = mHuiboUrl;
    }

    private OnLiveListCallBack mOnLiveListCallBack;

    public void setLiveListCallBack(OnLiveListCallBack onLiveListCallBack) {
        mOnLiveListCallBack = onLiveListCallBack;
    }

    /**
     * The channel list belongs to the host; this view only asks it to show.
     */
    private void showLiveList() {
        if (mOnLiveListCallBack != null) {
            mOnLiveListCallBack.showLive(true);
        }
    }

    //地步显示缩小按钮，推荐详情页，详情页等等
    public void showSmallBackView() {
        // Shows the bar only on the detail page and only once a player is set.
        if (isFromDetail && mMainVideoView != null) {
            showSmallBackViewForce();
        }
    }

    /**
     * On the detail page it replaces the panel with a back-only bar marked TYPE_NORMAL, so
     * auto-hide and back leave it. In full screen it is built only during a pre-roll ad; otherwise
     * the old panel is removed and nothing replaces it. In small mode it keeps back and
     * full-screen buttons with playback controls hidden. Elsewhere it does nothing.
     */
    public void showSmallBackViewForce() {
        LogUtil.d(TAG, "------>showSmallBackViewForce " + "isFromDetail=" +
                isFromDetail + "-->isFullScreen=" + isFullScreen + "->isPlayAD=" + isPlayAD);
        if (isFromDetail) {
            mCurShowType = TYPE_NORMAL;
            if (mTouchView != null) {
                removeView(mTouchView);
                mTouchView = null;
            }
            if (getVisibility() != View.VISIBLE) {
                setVisibility(VISIBLE);
                bringToFront();
            }
            if (mTouchView == null) {
                if (isFullScreen) {
                    if (!isPlayAD) {
                        return;
                    }
                    mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_video_touch_full, null);

                    TextView mTitleTxt = (TextView) mTouchView.findViewById(R.id.video_title);
                    TextView mDurationTxt = (TextView) mTouchView.findViewById(R.id.video_duration);
                    Button mSetsBtn = (Button) mTouchView.findViewById(R.id.sets_btn);
                    SeekBar mSeekBar = (SeekBar) mTouchView.findViewById(R.id.seek_bar);
                    ImageView mFavBtn = (ImageView) mTouchView.findViewById(R.id.collect_btn);
                    View mFavView = mTouchView.findViewById(R.id.collect_view);
                    View mShareView = mTouchView.findViewById(R.id.share_view);
                    View playView = mTouchView.findViewById(R.id.play_view);
                    View playNextView = mTouchView.findViewById(R.id.play_next_view);
                    mPositionTxt = (TextView) mTouchView.findViewById(R.id.video_position);

                    mTitleTxt.setVisibility(GONE);
                    mDurationTxt.setVisibility(GONE);
                    mSetsBtn.setVisibility(GONE);
                    mSeekBar.setVisibility(GONE);

                    mFavBtn.setVisibility(GONE);
                    mFavView.setVisibility(GONE);
                    mShareView.setVisibility(GONE);
                    playView.setVisibility(GONE);
                    playNextView.setVisibility(GONE);


                    View mBackBtn = mTouchView.findViewById(R.id.back_btn);

                    mBackBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (canSmall && isFullScreen) {
                                if (mOnVideoTouchCallBack != null) {
                                    isLocked = false;
                                    isFullScreen = false;
                                    hideView();
                                    mOnVideoTouchCallBack.OnFullScreen(false);
                                }
                            } else {
                                if (mContext != null && mContext instanceof Activity)
                                    ((Activity) mContext).finish();
                            }
                        }
                    });
                } else {
                    mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_video_touch, null);

                    mPlayDurationTxt = (TextView) mTouchView.findViewById(R.id.video_duration);
                    mSmallSeekBar = (SeekBar) mTouchView.findViewById(R.id.seek_bar);

                    View mBackBtn = mTouchView.findViewById(R.id.back_btn);

                    mBackBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mContext != null && mContext instanceof Activity)
                                ((Activity) mContext).finish();
                        }
                    });

                    View mFullBtn = mTouchView.findViewById(R.id.quanpin_btn);
                    mFullBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnVideoTouchCallBack != null) {
                                isFullScreen = true;
                                hideView();
                                mOnVideoTouchCallBack.OnFullScreen(true);
                            }
                        }
                    });
                    mPlayBtn = (ImageView) mTouchView.findViewById(R.id.play_btn);
                    mPlayDurationTxt.setVisibility(GONE);
                    mPlayBtn.setVisibility(GONE);
                    mSmallSeekBar.setVisibility(GONE);
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(mTouchView, params);
            }
        }
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }

    /**
     * Sends a movie_click event for the programme and set about to play, using the set's name in
     * place of the idx when it is found. JSON errors are logged, and the event is still sent with
     * whatever was filled.
     */
    private void clickAnalytic() {
        if (mInfo != null) {
            JSONObject vstObj = new JSONObject();
            try {
                vstObj.put("prevue", 2 + "");
                vstObj.put("specId", "1");
                vstObj.put("name", mInfo.title);
                vstObj.put("nameId", mInfo.uuid);
                String subName = "" + mCurrentPlayIndex;
                if (mInfo.mSetsInfo != null) {
                    for (VideoSetInfo set : mInfo.mSetsInfo) {
                        if (set.idx == mCurrentPlayIndex) {
                            subName = set.name;
                            break;
                        }
                    }
                }
                vstObj.put("subName", subName);
                vstObj.put("ignoreEntry", true);
                vstObj.put("cid", "" + mInfo.cid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ProxyAnalytic.onEvent(mContext, "movie_click", vstObj);
        }
    }

    /**
     * Reports the current set's play time as a movie_play event and then clears the player's
     * counter, so each span is sent once. It is skipped when no time has accumulated or the idx is
     * not in the list. playPerc is position times 100 divided by mVideoDuration; for example,
     * 450,000 of 1,800,000 gives 25.
     */
    public void playAnalytic() {
        try {
            if (mInfo != null) {
                LogUtil.i("playAnalytic ");
                long time = mMainVideoView.getPlayTime();
                if (time == 0) {//未产生播放时不做记录
                    return;
                }
                ArrayList<VideoSetInfo> sets = mInfo.mSetsInfo;
                LogUtil.i("playAnalytic sets is " + (sets != null));
                if (sets != null) {
                    VideoSetInfo cSet = null;
                    for (VideoSetInfo set : sets) {
                        if (set.idx == mCurrentPlayIndex) {
                            cSet = set;
                            break;
                        }
                    }
                    if (cSet != null) {
                        JSONObject json = new JSONObject();
                        json.put("name", mInfo.title);
                        json.put("nameId", mInfo.uuid);
                        String subName = "" + mCurrentPlayIndex;
                        if (mInfo.mSetsInfo != null) {
                            for (VideoSetInfo set : mInfo.mSetsInfo) {
                                if (set.idx == mCurrentPlayIndex) {
                                    subName = set.name;
                                    break;
                                }
                            }
                        }
                        json.put("subName", subName);
                        json.put("cid", "" + mInfo.cid);
                        json.put("site", cSet.getSiteInfo().mSite);
                        json.put("definition", mCurVideoUrl.name);
                        json.put("specId", "1");
                        if (cSet.playSiteInfos != null && cSet.playSiteInfos.size() > 0) {
                            json.put("vip", cSet.playSiteInfos.get(0).isVip == 2 ? true : false);
                        }
                        long position = mMainVideoView.getPosition();
                        if (position == 0) {//取不到当前位置时使用保存的位置
                            position = savePosition;
                        }
                        json.put("playPerc", mVideoDuration > 0 ? position * 100 / mVideoDuration : 0);
                        json.put("duration", time);
                        mMainVideoView.clearTime();
                        ProxyAnalytic.onEvent(mContext, "movie_play", json);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host-owned live channel list. isShowLiveList lets this view leave touches and back presses
     * to it.
     */
    public interface OnLiveListCallBack {
        void showLive(boolean isVisiable);

        boolean isShowLiveList();
    }

    private OnChangeSourceItemClickListener onChangeSourceItemClickListener;

    public void setOnChangeSourceItemClickListener(OnChangeSourceItemClickListener onChangeSourceItemClickListener) {
        this.onChangeSourceItemClickListener = onChangeSourceItemClickListener;
    }

    /**
     * Live-source switching and replay seeking are delegated to the host through this listener.
     */
    public interface OnChangeSourceItemClickListener {

        void onChangeSourceItemClick(int position, String source);

        void seekToHuibo(long progress);
    }

    private ArrayList<String> mLiveSourceList;
    private String mCurLiveSource;
    private String mCurLiveTitle;

    public void setParentViewPager(ViewPager viewPager) {
        mParentPager = viewPager;
    }

    /**
     * 手机流量播放提示
     */
    private void showMobileTips() {
        LogUtil.d(TAG, "-showMobileTips--------->");
        mCurShowType = TYPE_MOBILE_STATE;
        if (mTouchView != null) {
            removeView(mTouchView);
            mTouchView = null;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
        if (mTouchView == null) {
            mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_mobile_tips, null);
            View mBackBtn = mTouchView.findViewById(R.id.back_btn);
            ImageView mReplayView = (ImageView) mTouchView.findViewById(R.id.video_net_img);
            int resId = isFullScreen ? R.drawable.ic_video_net_bg : R.drawable.ic_video_net_bg_other;
            mReplayView.setBackgroundResource(resId);
            if (isSported && canSmall) {//小屏幕下的回退按钮
                mBackBtn.setVisibility(GONE);
            }
            mBackBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canSmall && isFullScreen) {
                        if (mOnVideoTouchCallBack != null) {
                            isLocked = false;
                            isFullScreen = false;
                            hideView();
                            mOnVideoTouchCallBack.OnFullScreen(false);
                            // Rebuilt after the size change so that it uses the small-mode
                            // background and text size.
                            showMobileTips();
                        }
                    } else {
                        if (mContext != null && mContext instanceof Activity)
                            ((Activity) mContext).finish();
                    }
                }
            });
            TextView mTipsView = (TextView) mTouchView.findViewById(R.id.video_net_tips_txt);
            mTipsView.setTextSize(isFullScreen ? 30 : 20);
            View mPlayView = mTouchView.findViewById(R.id.video_net_tips);
            mPlayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnVideoTouchCallBack != null) {
                        hasShowMobileTips = true;
                        mOnVideoTouchCallBack.inMobileState2Play();
                    }
                }
            });
            View mNetPlayBtn = mTouchView.findViewById(R.id.video_net_btn_bg);
            mNetPlayBtn.setBackgroundDrawable(DrawableUtils.getGradientDrawable(mContext,
                    "#4f000000", 27));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mTouchView, params);
        }
    }

    /**
     * 网络状态变化导致了播放停止
     */
    private void showNetStateTips() {
        LogUtil.d(TAG, "-showNetStateTips--------->");
        if (mMainVideoView != null && mMainVideoView.isPlaybackState()) {//处于播放状态时记录位置以便续播
            mSeekPosition = (int) mMainVideoView.getPosition();
            mMainVideoView.release();
        }
        mCurShowType = TYPE_NET_TIPS;
        if (mTouchView != null) {
            removeView(mTouchView);
            mTouchView = null;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
        if (mTouchView == null) {
            mTouchView = LayoutInflater.from(mContext).inflate(R.layout.ly_nets_tips, null);
            View mBackBtn = mTouchView.findViewById(R.id.back_btn);
            ImageView mReplayView = (ImageView) mTouchView.findViewById(R.id.net_tips_bg);
            int resId = isFullScreen ? R.drawable.ic_video_net_bg : R.drawable.ic_video_net_bg_other;
            mReplayView.setBackgroundResource(resId);
            if (isSported) {//小屏幕下的回退按钮
                mBackBtn.setVisibility(GONE);
            }
            mBackBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canSmall && isFullScreen) {
                        if (mOnVideoTouchCallBack != null) {
                            isLocked = false;
                            isFullScreen = false;
                            hideView();
                            mOnVideoTouchCallBack.OnFullScreen(false);
                            showNetStateTips();
                        }
                    } else {
                        if (mContext != null && mContext instanceof Activity)
                            ((Activity) mContext).finish();
                    }
                }
            });
            View mReplayBtn = mTouchView.findViewById(R.id.net_tips_btn);
            mReplayBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideView();
                    if (mOnVideoTouchCallBack != null) {
                        mOnVideoTouchCallBack.onNetChangedReplay();
                    }
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mTouchView, params);
        }
    }

    /**
     * Only Wi-Fi or Ethernet give state 4. On any other network or none, the path is set with the
     * flag false and the mobile tips shown, unless the user already confirmed. In every other case
     * the flag is true.
     */
    public void setVideoPath(String path, Map<String, String> headers) {
        if (mContext == null || mMainVideoView == null) {
            return;
        }
        //获取网络状态
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService
                (Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfoActivity = connectivity.getActiveNetworkInfo();
        int netState = -1;
        if (mobNetInfoActivity != null) {
            mobNetInfoActivity.getTypeName();
            int netType = mobNetInfoActivity.getType();
            if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_ETHERNET) {
                netState = 4;
            }
        }
        LogUtil.d(TAG, "setVideoPath-------->netState=" + netState);
        if (netState != 4) {//当前手机处于手机流量网络，在播放的时候告知用户当前状态
            if (hasShowMobileTips) {//已经提示过一次，就不再提示
                mMainVideoView.setVideoPath(path, headers, true);
            } else {
                mMainVideoView.setVideoPath(path, headers, false);
                showMobileTips();
            }
        } else {
            mMainVideoView.setVideoPath(path, headers, true);
        }
    }

    /**
     * Gesture state reset on each ACTION_DOWN: start point, whether the touch began in the gesture
     * band, whether a move counted, and the pending seek target.
     */
    private long mScrollPosition = 0;
    private int mStartX;
    private int mStartY;
    private int mScrollX;
    private int mScrollY;
    private boolean isInRanged = false;
    private boolean isHasScroll = false;
    private boolean isSeekPre = false;
    private int mLastGestureType = -1;
    /**
     * Gesture kinds for showGestureStateView. mLastGestureType keeps the previous kind so that the
     * icon is resized only when the kind changes.
     */
    private final int GESTURE_VOLUME = 0;
    private final int GESTURE_LIGHT = 1;
    private final int GESTURE_PROGRESS = 2;

    /**
     * Reads raw touches before the children do. DOWN records the start and decides whether the
     * touch lies in the band between the panel's top and bottom bars, or anywhere when no panel
     * shows. MOVE adjusts brightness on the left third, volume on the right third, or a seek
     * target for a horizontal drag. UP applies a pending seek or treats the touch as a tap.
     */
    private void dealWithGestureEvent(MotionEvent event) {

        if (event == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.d("dealWithGestureEvent ACTION_DOWN");
                isInTouchMove = false;
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                mScrollPosition = 0;
                isInRanged = false;
                isHasScroll = false;
                if (mTouchView != null && mTouchView.getVisibility() == View.VISIBLE) {
                    View mTopBgView = mTouchView.findViewById(R.id.video_top_bg);
                    View mBottomBgView = mTouchView.findViewById(R.id.video_bottom_bg);
                    if (mTopBgView != null && mBottomBgView != null) {
                        // A touch on the top or bottom bar areas is not taken as a gesture, and a
                        // touch in the band restarts the auto-hide.
                        if (mStartY > mTopBgView.getHeight() && mStartY < mBottomBgView.getY()) {
                            isInRanged = true;
                            hide(4000);
                        }
                    }
                } else {
                    isInRanged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                LogUtil.d(TAG, "ACTION_UP isHasScroll=" + isHasScroll + "->isInTouchMove=" + isInTouchMove);
                // UP acts when the finger moved inside the band or never moved. A move that
                // started outside the band ends with nothing done.
                if (isHasScroll || !isInTouchMove) {
                    if (!isLocked && isInTouchMove && mScrollPosition != 0) {//seekbar值改变
                        if (!isLive) {
                            // Negative targets seek to 0, and targets at or past the end seek one
                            // second before it; for example, with a duration of 1,200,000, a
                            // target of 1,250,000 seeks to 1,199,000.
                            if (mScrollPosition < 0) {
                                mScrollPosition = 0;
                            } else if (mScrollPosition >= mVideoDuration) {
                                mScrollPosition = mVideoDuration - 1000;
                            }
                            LogUtil.d(TAG, "change seekBar by Gesture");
                            LogUtil.v(TAG, "mScrollPosition = " + mScrollPosition);
                            if (isLiveReplay && mHuiboUrl != null) {
                                if (onChangeSourceItemClickListener != null) {
                                    onChangeSourceItemClickListener.seekToHuibo(mScrollPosition);
                                }
                            } else {
                                mMainVideoView.seekTo((int) mScrollPosition);
                            }
                            if (mTouchView != null && mTouchView.getVisibility() == View.VISIBLE) {
                                SeekBar mSeekBar = (SeekBar) mTouchView.findViewById(R.id.seek_bar);
                                mSeekBar.setProgress((int) mScrollPosition);
                            }
                        }
                    } else {
                        // Tap handling: the event goes to the panel first. If no child consumed it
                        // and playback runs without an ad, the back-only bar is swapped for the
                        // controls and an open control panel is hidden. With no visible panel, a
                        // tap opens the controls.
                        isInTouchMove = false;
                        if (mTouchView != null && mTouchView.getVisibility() == View.VISIBLE) {
                            if (mCurShowType == TYPE_NORMAL) {//触发一个事件，控制器显示情况可以控制
                                boolean result = mTouchView.dispatchTouchEvent(event);
                                if (!isInTouchMove && !result && !isPlayAD && mMainVideoView != null && mMainVideoView
                                        .isPlaybackState()) {
                                    showView(TYPE_TOUCH);
                                }
                            } else if (mCurShowType == TYPE_TOUCH) {
                                boolean result = mTouchView.dispatchTouchEvent(event);
                                if (!isInTouchMove && !result && !isPlayAD && mMainVideoView != null && mMainVideoView
                                        .isPlaybackState()) {
                                    hideView();
                                }
                            }
                        } else {//点击屏幕
                            if (!isInTouchMove) {
                                showView(TYPE_TOUCH);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isInTouchMove = true;
                LogUtil.d("dealWithGestureEvent ACTION_MOVE");
                // A locked screen ignores moves and clears the move flag, so the following UP is
                // handled as a tap.
                if (isLocked) {
                    isInTouchMove = false;
                    return;
                }
                if (!isInRanged) {//在xy控制范围外
                    break;
                }
                isHasScroll = true;
                mScrollX = (int) event.getX();
                mScrollY = (int) event.getY();
                int distanceY = mScrollY - mStartY;
                int width = getWidth();
                getHeight();
                if (mTouchView != null && mTouchView.getVisibility() == View.VISIBLE) {
                    hide(4000);
                }
                if (isFullScreen || isFromDetail) {
                    // Left third with at least 10 vertical: any qualifying move resets the start
                    // point, but only moves beyond 18 step brightness by 10 within 0 through 255.
                    // Moving up gives a negative distance and lowers brightness; for example,
                    // level 100 becomes 90.
                    if (mStartX < width / 3 && mScrollX < width / 3 && Math.abs(distanceY) >= 10) {//左屏调节亮度

                        if (canSmall && !isFromDetail) {
                            break;//在推荐信息页面下不能调节亮度
                        }
                        mStartY = mScrollY;
                        mStartX = mScrollX;
                        if (Math.abs(distanceY) > 18) {
                            int changeLigth;
                            if (distanceY < 0) {
                                changeLigth = -10;
                            } else {
                                changeLigth = 10;
                            }
                            LogUtil.d(TAG, "change lightness by Gesture");
                            int result = ExtraUitls.getScreenLightness(getContext()) + changeLigth;
                            if (result >= 255) {
                                result = 255;
                            } else if (result < 0) {
                                result = 0;
                            }
                            ExtraUitls.setScreenLightness(getContext(), result);
                            showGestureStateView(GESTURE_LIGHT, result);
                            isHasScroll = false;
                        }
                        return;
                    }
                    // Right third: a volume step of plus or minus 1 for each move beyond 18,
                    // resetting the start only when a step is taken. As with brightness, moving up
                    // lowers the volume.
                    if (mStartX > width * 2 / 3 && mScrollX > width * 2 / 3 && Math.abs
                            (distanceY) >= 10) {//右屏调节音量
                        if (Math.abs(distanceY) > 18) {
                            int changeVolume;
                            if (distanceY < 0) {
                                changeVolume = -1;
                            } else {
                                changeVolume = 1;
                            }
                            LogUtil.d(TAG, "change Volume by Gesture");
                            showGestureStateView(GESTURE_VOLUME, changeVolume);
                            isHasScroll = false;
                            mStartY = mScrollY;
                            mStartX = mScrollX;
                        }
                        return;
                    }
                    // Horizontal drag with under 50 vertical and over 50 horizontal. The target is
                    // the current position plus the drag's share of the width times the duration.
                    // The start is not moved, so each MOVE recomputes from DOWN; for example,
                    // width 1,000, drag +250 and duration 1,200,000 add 300,000.
                    if (Math.abs(mScrollY - mStartY) < 50 && Math.abs(mScrollX - mStartX) > 50) {
                        if (!isLive && mMainVideoView != null && mMainVideoView.isPlaybackState()) {
                            float tempX = mScrollX - mStartX;
                            if (mVideoDuration == 0) {
                                mVideoDuration = mMainVideoView.getDuration();
                            }
                            if (isLiveReplay && mHuiboUrl != null) {
                                mVideoDuration = mHuiboUrl.getDuraton(mMainVideoView);
                            }
                            int max = (int) mVideoDuration;
                            long progress = mMainVideoView.getPosition();
                            if (isLiveReplay && mHuiboUrl != null) {
                                progress = mHuiboUrl.getPosition(mMainVideoView);
                            }
                            float precent = tempX / width;
                            long distance = (long) (max * precent);
                            isSeekPre = distance < 0;
                            mScrollPosition = (int) (progress + distance);
                            showGestureStateView(GESTURE_PROGRESS, (int) mScrollPosition);
                        } else {
                            mScrollPosition = 0;
                        }
                    }
                }
                break;
        }
    }

    private AudioManager mAudioManager;

    /**
     * Shows the centred 370 by 220 indicator, created once. It holds an icon plus either a level
     * bar for volume and brightness or time text for seeking, and hides 2 s after the last update.
     * Nothing shows unless the player is in playback state.
     */
    private void showGestureStateView(int type, int result) {
        if (mMainVideoView == null || !mMainVideoView.isPlaybackState()) {
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(VISIBLE);
            bringToFront();
        }
        if (mGestureView == null) {
            mGestureView = LayoutInflater.from(mContext).inflate(R.layout.ly_gesture_view, null);
            LayoutParams params = new LayoutParams(370, 220);
            params.gravity = Gravity.CENTER;
            addView(mGestureView, params);
            mGestureView.setBackgroundDrawable(
                    DrawableUtils.getGradientDrawable(mContext, "#66000000", 10));
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        if (mGestureView.getVisibility() != View
                .VISIBLE) {
            mGestureView.setVisibility(View.VISIBLE);
        }
        ProgressBar progressBar = (ProgressBar) mGestureView.findViewById(R.id
                .gesture_progressbar);
        TextView mDurationTxt = (TextView) mGestureView.findViewById(R.id.gesture_duration);
        ImageView mIconImg = (ImageView) mGestureView.findViewById(R.id.gesture_icon);
        if (type == GESTURE_VOLUME || type == GESTURE_LIGHT) {
            int resId;
            if (mLastGestureType == GESTURE_PROGRESS) {
                LayoutParams params = (LayoutParams)
                        mIconImg.getLayoutParams();
                params.width = ScreenParameter.getFitSize(mContext, 105);
                params.height = ScreenParameter.getFitHeight(mContext, 105);
                mIconImg.setLayoutParams(params);
            }
            if (type == GESTURE_VOLUME) {
                resId = R.drawable.ic_p_yin_b;
            } else {
                resId = R.drawable.ic_p_liang_b;
            }
            if (progressBar.getVisibility() != View.VISIBLE)
                progressBar.setVisibility(View.VISIBLE);
            if (mDurationTxt.getVisibility() == View.VISIBLE)
                mDurationTxt.setVisibility(View.GONE);
            // The bar's max is set to the stream maximum when switching to volume, and brightness
            // always uses 255. For volume, result is the step: the volume changes by it, and the
            // bar shows the level read before plus the step, floored at 0 with the mute icon. For
            // example, 5 with step -1 shows 4.
            if (mLastGestureType != GESTURE_VOLUME && type == GESTURE_VOLUME) {
                progressBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            } else if (type == GESTURE_LIGHT) {
                // Records that brightness was changed so that onDetachedFromWindow restores it.
                hasChangeLight = true;
                progressBar.setMax(255);
            }
            if (type == GESTURE_VOLUME) {
                int current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                ExtraUitls.changeVolume(result, mContext);
                result = result + current;
                if (result <= 0) {
                    result = 0;
                }
                if (result == 0) {
                    resId = R.drawable.ic_p_jingyin_b;
                }
            }
            progressBar.setProgress(result);
            mIconImg.setBackgroundResource(resId);
            mLastGestureType = type;
            hideGestureView(2000);
        } else if (type == GESTURE_PROGRESS) {
            int resId;
            if (isSeekPre) {
                resId = R.drawable.ic_p_kuaitui_b;
            } else {
                resId = R.drawable.ic_p_kuaijin_b;
            }
            if (mLastGestureType != GESTURE_PROGRESS) {
                LayoutParams params = (LayoutParams)
                        mIconImg.getLayoutParams();
                params.width = ScreenParameter.getFitSize(mContext, 97);
                params.height = ScreenParameter.getFitHeight(mContext, 85);
                mIconImg.setLayoutParams(params);
            }
            mIconImg.setBackgroundResource(resId);
            if (progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);
            if (mDurationTxt.getVisibility() != View.VISIBLE)
                mDurationTxt.setVisibility(View.VISIBLE);
            mLastGestureType = type;
            // The seek text clamps the target to 0 through mVideoDuration for display only; the
            // target used on UP is clamped separately.
            if (result < 0) {
                result = 0;
            }
            if (result > mVideoDuration) {
                result = (int) mVideoDuration;
            }
            String position;
            if (result > 60 * 60 * 1000) {
                position = secondToHour(result);
            } else {
                position = SecondeToM(result);
            }
            String duration;
            if (mVideoDuration > 60 * 60 * 1000) {
                duration = secondToHour(mVideoDuration);
            } else {
                duration = SecondeToM(mVideoDuration);
            }
            mDurationTxt.setText(position + "/" + duration);

            hideGestureView(2000);
        }
    }

    private boolean hasChangeLight = false;
    /**
     * Set on MOVE, cleared on DOWN, by a locked MOVE and on a tap. UP uses it to tell a drag from
     * a tap.
     */
    private boolean isInTouchMove = false;

    public boolean isPlayAd() {
        return isPlayAD;
    }

    private View mGestureView;

    private Timer mGestureTimer;

    /**
     * A time of zero or less hides the indicator at once through HandlerUtils.runUITask. Otherwise
     * any pending timer is replaced, so only the delay of the last request applies.
     */
    private void hideGestureView(int time) {
        if (time <= 0) {
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    if (mGestureView != null) {
                        mGestureView.setVisibility(GONE);
                    }
                }
            });
        } else {
            if (mGestureTimer != null) {
                mGestureTimer.cancel();
            }
            mGestureTimer = new Timer();
            mGestureTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (mGestureView != null) {
                                mGestureView.setVisibility(GONE);
                            }
                        }
                    });
                }
            }, time);
        }
    }

    private Timer mErrorTimer;//针对打猫误差本地提供10秒时间等待刷新
    /**
     * Hidden 1 by 1 WebView loading the page of a failed stream. It is removed as soon as a
     * playable URL is intercepted, and on detach. mPlayMap holds the headers from the last
     * playVideo, reused for that intercepted URL.
     */
    private WebView mErrorWebView;
    private HashMap<String, String> mPlayMap;

    /**
     * Armed only for the site checked here, after any previous timer is cancelled. If no playable
     * URL was found 10 s after the latest request, it reports onError(1, 1), blocks late hits
     * through isCancelLoad and moves on with playNext. All of this is posted to the UI thread.
     */
    private void startErrorTimer() {
        if (mErrorTimer != null) {
            mErrorTimer.cancel();
        }
        if (TextUtils.equals(mCurrentSite, "damao")) {
            mErrorTimer = new Timer();
            mErrorTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (isAttached && !isLoadNetSuccess) {
                                if (mOnVideoTouchCallBack != null) {
                                    mOnVideoTouchCallBack.onError(1, 1);
                                }
                                isCancelLoad = true;
                                mMainVideoView.release();
                                playNext();
                            }
                        }
                    });
                }
            }, 10000);
        }
    }

    /**
     * Applies only to one site key with a ParserVideo player. It reloads the failed page in the
     * hidden WebView so that mWebViewClient can find a stream among its requests, and returns true
     * so that playNext is skipped. The URL must start with "h5url:", which is stripped, or contain
     * "html". Otherwise onError(1, 1) is reported and false returned.
     */
    private boolean dealWithDaMaoError() {
        if (TextUtils.equals(mCurrentSite, "damao")) {//打猫多出来一个弹出播放错误处理
            if (mMainVideoView.getIVideo() != null) {
                IPlayer player = mMainVideoView.getIVideo();
                if (player instanceof ParserVideo) {
                    if (mErrorWebView != null) {
                        mErrorWebView.stopLoading();
                    }
                    String url = ((ParserVideo) player).getPlayUrl();
                    LogUtil.e("dealWithDaMaoError-------->" + "url=" + url);
                    if (!TextUtils.isEmpty(url)) {
                        // For example, "h5url:page.html" loads "page.html", "list.html" loads as
                        // is, and a URL with neither marker becomes empty.
                        if (url.startsWith("h5url:"))
                            url = url.substring(6);
                        else if (!url.contains("html"))
                            url = "";
                        final String tempUrl = url;
                        if (!TextUtils.isEmpty(tempUrl)) {
                            if (mErrorWebView == null) {
                                // Created once with JavaScript and DOM storage on and file access
                                // off, sized 1 by 1, then reused with a fresh client on later
                                // errors.
                                mErrorWebView = new WebView(mContext);
                                mErrorWebView.getSettings().setJavaScriptEnabled(true);
                                mErrorWebView.getSettings().setAllowFileAccess(false);
                                mErrorWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                                mErrorWebView.getSettings().setDomStorageEnabled(true);
                                mErrorWebView.getSettings().setAllowContentAccess(true);
                                if (Build.VERSION.SDK_INT > Build.VERSION_CODES
                                        .ICE_CREAM_SANDWICH_MR1) {
                                    mErrorWebView.getSettings().setAllowFileAccessFromFileURLs(false);
                                    mErrorWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                                }
                                mErrorWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
                                mErrorWebView.setLayoutParams(params);
                                addView(mErrorWebView);
                            } else {
                                if (mErrorWebView.getVisibility() != View.VISIBLE) {
                                    mErrorWebView.setVisibility(VISIBLE);
                                }
                            }
                            mErrorWebView.setWebChromeClient(new WebChromeClient());
                            mErrorWebView.setWebViewClient(mWebViewClient);
                            mErrorWebView.loadUrl(tempUrl);
                            return true;
                        } else {
                            if (mOnVideoTouchCallBack != null) {
                                mOnVideoTouchCallBack.onError(1, 1);
                            }
                        }

                    }
                }
            }
        }
        return false;
    }

    /**
     * Deferred show or hide of the loading view for buffering events; it does nothing once the
     * view is detached.
     */
    private class BufferRunnable implements Runnable {
        private boolean isShowed = false;

        public BufferRunnable(boolean showed) {
            isShowed = showed;
        }

        @Override
        public void run() {
            if (isAttached) {
                if (isShowed) {
                    showLoadingView();
                } else {
                    hideLoadingView();
                }
            }
        }
    }
}
