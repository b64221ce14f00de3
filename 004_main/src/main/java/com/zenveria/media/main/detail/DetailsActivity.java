/*
 * Shows the detail page for one video named by the intent extras "uuid" and "source", with an
 * embedded player, an episode ("sets") list, source and sets popups, favorites and an
 * accelerometer-driven switch to full screen. DetailManager returns the detail, and then
 * getSetsData fetches pages of sets per site on a ThreadManager thread and merges them on the UI
 * thread into mPlayInfoMap, mInfo (the displayed source) and mPlayInfo (the playing source).
 * initSetsData pushes those into SetsAdapter, SetsPopup and VideoTouchView. onCreate must run
 * initView, then initData, then requestDetail, because the detail callback and every listener use
 * the views and the manager those steps create.
 */
package com.zenveria.media.main.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.ScreenParameter;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.VodRecord;
import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.library.player.media.IPlayer;
import com.zenveria.media.library.player.media.VideoUrl;
import com.zenveria.media.library.player.model.VideoPlayInfo;
import com.zenveria.media.library.player.model.VideoSetInfo;
import com.zenveria.media.library.player.model.VideoSiteInfo;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.library.util.ModelHelper;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.library.widget.OnTouchCallBack;
import com.zenveria.media.library.widget.VideoTouchView;
import com.zenveria.media.main.MainApplication;
import com.zenveria.media.main.R;
import com.zenveria.media.main.detail.adapter.SetsAdapter;
import com.zenveria.media.main.detail.component.DetailInfo;
import com.zenveria.media.main.detail.component.DetailManager;
import com.zenveria.media.main.detail.component.SetsPopup;
import com.zenveria.media.main.detail.component.SourceInfo;
import com.zenveria.media.main.detail.component.SourcePopup;
import com.zenveria.media.main.detail.popup.DetailPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Owns all page state itself: the flags below are read and written from view listeners, popup
 * callbacks, player callbacks, the sensor listener and the posted UI tasks of getSetsData.
 */
public class DetailsActivity extends Activity {

    private RecommendView mRecommendView;
    private View mScrollView, mNetPlayBtn;
    private LoadingView mLoadingView;
    private TextView mDescTxt, mTitleTxt, mActorTxt, mMarkTxt, mSetsTitle, mSetsUpdateTips;
    private View mTextSizeBtn, mNetStateTipsView, mDetainInfoView, mBackView;
    private VideoPlayInfo mInfo;
    private DetailInfo mDetailInfo;
    private DetailPopup mSharePop;
    private TextView mSourceTxt;
    private RecyclerView mSetsRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private MainVideoView mVideoView;
    private SourcePopup mSourcePop;
    private SetsPopup mSetsPop;
    private View mShareBtn, mSetShowBtn;
    private ImageView mSourceArrow;
    private ImageView mFavImg;
    private View mFavView;
    /**
     * Starts as whether GreenDaoUtils already holds a favorite record for mUUID; the favorite view
     * flips it and passes the new value to the player controller and changeFavState.
     */
    private boolean isFaved;

    /**
     * Last play record for this uuid, if any; its setNum seeds mIdx and its position is handed to
     * the first setBundle call so playback can resume there.
     */
    private VodRecord vodRecord;
    private SensorManager mSensorManager;
    private Sensor sensor;
    private SensorListener listener;
    /**
     * Milliseconds used twice: the delay before a sensor-detected rotation is applied, and how
     * long changeUserClickState blocks further sensor rotations.
     */
    private final int DURATION = 1500;
    /**
     * Set in onStop only when a player exists, so onResume restarts playback only after a real
     * stop and not on the first resume.
     */
    private boolean hasPaused = false;

    private TextView mRecommendTitle;
    private View mVideoSourceView, mRecommendChangedBtn;
    private ImageView mVideoBgImg, mTextSizeImg;
    private MainApplication mVstApplication;
    private FrameLayout mVideoContainer;//视频播放器
    private VideoTouchView mVideoTouchView;

    /**
     * Last sensor angle, 0 to 359 degrees, that triggered a rotation; a reading equal to it is
     * ignored, and VideoOrientationRunnable reads it when it runs.
     */
    private int mCurrentOrientation;
    private VideoOrientationRunnable mVideoOrientationRunnable;
    /**
     * True while the description is expanded to unlimited lines.
     */
    private boolean hasChangeTxtSize = false;
    /**
     * True for DURATION ms after a user or sensor size change; the sensor listener ignores
     * readings while it is set so it does not undo that change.
     */
    private boolean isChangeSizeByUser = false;

    private View mSetsLayout;
    /**
     * isLoadingData keeps scroll, popup and player paging requests from starting a second fetch;
     * isLoadDataByScroll marks a back load that came from reaching the list start, which changes
     * the scroll target in initSetsData.
     */
    private boolean isLoadingData = false, isLoadDataByScroll = false;

    /**
     * Source id from the intent; getCurrentSource prefers a source with this id over the first
     * one.
     */
    private String mDefaultSource = "";
    /**
     * mPausePosition is 0 when nothing was playing at stop, -1 when an ad was released, or the
     * player position; onResume chooses start or replay from it. mCurrentScale is re-applied after
     * each size change.
     */
    private int mPausePosition = 0, mCurrentScale = 0;

    private String mUUID = "";
    /**
     * Sets display type from the detail: 1, or 2 for any other value. Type 2 is passed to
     * SetsPopup as mode 3, type 1 as mode 1.
     */
    private int mSetsType = 2;
    private DetailManager mDetailManager;
    /**
     * mCurrentSource is the source whose sets are shown in the list; mPlaySource is a copy of the
     * source actually playing, so browsing another source does not change what the player pages
     * through.
     */
    private SourceInfo mCurrentSource = null, mPlaySource = null;
    /**
     * Used only for postDelayed; handleMessage adds nothing to the base behaviour.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private SetsAdapter mAdapter;
    /**
     * idx value of the selected set (not its list position); -1 until a record or the first loaded
     * page supplies one.
     */
    private int mIdx = -1;
    /**
     * Site id mapped to all pages fetched so far for that site, merged with appendInfo.
     */
    private HashMap<String, VideoPlayInfo> mPlayInfoMap;
    /**
     * Page number of the first initial load for mFirstSiteId, lowered as earlier pages arrive; -1
     * until that load returns. It bounds next requests and stands in for firstLoadedPage when a
     * site has no stored sets.
     */
    private int tempPage = -1;
    /**
     * mSiteId is the site the next getSetsData call fetches, so every caller sets it first;
     * mFirstSiteId records which site tempPage belongs to.
     */
    private String mFirstSiteId = "", mSiteId = "";
    /**
     * Sets of the source being played; starts as the same object as mInfo and diverges once the
     * user views another source.
     */
    private VideoPlayInfo mPlayInfo;
    /**
     * Makes the next playVideo take its sets and source from mPlayInfo and mPlaySource instead of
     * the displayed ones; playVideo clears it again at its end.
     */
    private boolean isClickInVideo = false;
    /**
     * Set when the complete tips are shown, so a tap on the tips replays instead of just
     * reselecting the set.
     */
    private boolean isCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Keeps only one detail screen alive: a detail activity still held in the application's
        // weak reference is finished and replaced by this one.
        mVstApplication = MainApplication.getInstance();
        if (mVstApplication != null) {
            if (mVstApplication.currentActivity != null && mVstApplication.currentActivity.get() != null) {
                mVstApplication.currentActivity.get().finish();
            }
            mVstApplication.currentActivity = new WeakReference<>(this);
        }
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The listener is registered in onResume and unregistered in onPause, so rotations are
        // detected only while this screen is in the foreground.
        sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listener = new SensorListener();
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("uuid")) {
            mUUID = getIntent().getExtras().getString("uuid");
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("source")) {
            mDefaultSource = getIntent().getExtras().getString("source");
        }
        LogUtil.e("onCreate uuid=" + mUUID + "->source=" + mDefaultSource);
        // Views must exist before initData installs the detail callback, and the manager must
        // exist before requestDetail is called.
        initView();
        initData();
        mDetailManager.requestDetail(mUUID);
    }

    private void initData() {
        mLoadingView.showLoadingAnimator();
        mBackView.setVisibility(View.VISIBLE);
        // On a non-null detail the callback fills the static views and starts the initial page
        // load (getSetsData(false, false)); a null detail shows the no-data tip instead. Both are
        // skipped once the activity is finishing.
        mDetailManager = new DetailManager();
        mDetailManager.setCallback(new DetailManager.Callback() {

            @Override
            public void onDetailReturn(DetailInfo detail) {
                if (!isFinishing()) {
                    mDetailInfo = detail;
                    LogUtil.e("OnDetailDataReturn---->mDetailInfo=" + mDetailInfo);
                    if (mDetailInfo != null) {
                        updateView();
                        getSetsData(false, false);
                    } else {
                        showNoDataTips();
                    }
                }
            }
        });
    }

    private void showNoDataTips() {
        LogUtil.e("showNoDataTips---->");
        // Posted to the UI thread because getSetsData calls this from its worker thread when the
        // initial page fails.
        HandlerUtils.runUITask(new Runnable() {

            @Override
            public void run() {
                mLoadingView.hideLoadingAnimator();
                findViewById(R.id.detail_scroll_linear).setVisibility(View.GONE);
                findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPause() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(listener);
        }
        super.onPause();
        if (mVideoTouchView != null) {
            // Hands play statistics to the controller each time the screen leaves the foreground.
            mVideoTouchView.playAnalytic();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVideoView != null && mVideoTouchView != null) {
            // Resets the saved position, then records why playback stopped: an ad playing releases
            // the player and marks -1, normal playback pauses and stores its position, anything
            // else leaves 0.
            mPausePosition = 0;
            if (mVideoTouchView.isPlayAd()) {
                mPausePosition = -1;
                mVideoView.release();
            } else if (mVideoView.isPlaybackState()) {
                mPausePosition = (int) mVideoView.getPosition();
                mVideoView.pause();
            }
            hasPaused = true;
        }
    }

    @Override
    protected void onResume() {
        if (mSensorManager != null) {
            mSensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        super.onResume();
        // A positive position means playback was paused mid-video, so it resumes with start; 0 or
        // -1 (nothing playing, or the ad case where the player was released) goes through replay.
        if (hasPaused && mVideoView != null) {
            if (mPausePosition > 0) {
                mVideoView.start();
            } else {
                mVideoView.replay();
            }
        }
        hasPaused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Showing popups are dismissed before their references are dropped, since a PopupWindow
        // still attached to a destroyed activity leaks its window.
        if (mSourcePop != null && mSourcePop.isShowing()) {
            mSourcePop.dismiss();
        }
        if (mSetsPop != null && mSetsPop.isShowing()) {
            mSetsPop.dismiss();
        }
        if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
        mSourcePop = null;
        mSharePop = null;
        mSetsPop = null;
        if (mVideoView != null) {
            if (mVideoTouchView != null) {
                // The play record is saved while the controller still has its state, before the
                // player is released and cleared.
                mVideoTouchView.excuteSaveVodRecode(false);
            }
            mVideoView.release();
            mVideoView = null;
        }
    }

    private void initView() {
        // Both database reads run before the views are built so the favorite icon and the saved
        // set index are ready for initView and the first setBundle.
        isFaved = GreenDaoUtils.getFavRecord(mUUID) != null;
        vodRecord = GreenDaoUtils.getRecord(mUUID, -1, -1, VodRecord.TYPE_RECORD);
        if (vodRecord != null) {
            mIdx = vodRecord.setNum;
        }
        mSourcePop = new SourcePopup(this);
        mSharePop = new DetailPopup(this);
        mSetsPop = new SetsPopup(this);
        // Next and previous loads from the popup page through the displayed source's site, so they
        // refresh the list the user is looking at.
        mSetsPop.setCallback(new SetsPopup.Callback() {

            @Override
            public void onItemClick(int idx) {
                mSetsPop.dismiss();
                playVideo(idx);
            }

            @Override
            public void onLoadNext() {
                if (mCurrentSource != null) {
                    mSiteId = mCurrentSource.getSiteId();
                }
                getSetsData(true, false);
            }

            @Override
            public boolean isLoading() {
                return isLoadingData;
            }

            @Override
            public void onLoadPrev() {
                if (mCurrentSource != null) {
                    mSiteId = mCurrentSource.getSiteId();
                }
                getSetsData(false, true);
            }
        });
        mSetsLayout = findViewById(R.id.sets_container);
        mBackView = findViewById(R.id.back_view);
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSourceArrow = (ImageView) findViewById(R.id.video_source_arrow);
        mRecommendView = (RecommendView) findViewById(R.id.recommend_view);
        mScrollView = findViewById(R.id.detail_scrollview);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mNetPlayBtn = findViewById(R.id.net_play_btn);
        mNetStateTipsView = findViewById(R.id.net_state_tips);
        mShareBtn = findViewById(R.id.detail_share_view);
        mSetShowBtn = findViewById(R.id.sets_show_view);
        mVideoBgImg = (ImageView) findViewById(R.id.video_play_bg);
        mFavImg = (ImageView) findViewById(R.id.detail_fav_btn);
        mFavView = findViewById(R.id.detail_fav_view);
        mSourceTxt = (TextView) findViewById(R.id.video_source_txt);
        mRecommendTitle = (TextView) findViewById(R.id.recommend_title);
        mRecommendChangedBtn = findViewById(R.id.recommend_btn);
        mVideoSourceView = findViewById(R.id.video_source_view);
        mSetsRecyclerView = (RecyclerView) findViewById(R.id.sets_recyclerview);
        mSetsRecyclerView.addItemDecoration(new ItemSpacingDecoration());
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mSetsRecyclerView.setLayoutManager(mLinearLayoutManager);
        // When a scroll settles with no more room to the right, the following page is requested;
        // with no room to the left, the earlier page. Nothing starts while another fetch is
        // running, and getSetsData itself stops at the last or first page.
        mSetsRecyclerView.addOnScrollListener(new android.support.v7.widget.RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(android.support.v7.widget.RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isLoadingData) {
                    if (mSetsRecyclerView.getAdapter() != null && !mSetsRecyclerView.canScrollHorizontally(1)) {
                        if (mCurrentSource != null) {
                            mSiteId = mCurrentSource.getSiteId();
                        }
                        isLoadDataByScroll = true;
                        getSetsData(true, false);
                    } else if (mSetsRecyclerView.getAdapter() != null && !mSetsRecyclerView.canScrollHorizontally(-1)) {
                        if (mCurrentSource != null) {
                            mSiteId = mCurrentSource.getSiteId();
                        }
                        isLoadDataByScroll = true;
                        getSetsData(false, true);
                    }
                }
            }
        });
        mRecommendChangedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mRecommendView.showNextPage();
            }
        });
        mNetStateTipsView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tips view serves both the network prompt and the complete prompt; hiding it
                // together with the cover and back view reveals the player again.
                mNetStateTipsView.setVisibility(View.GONE);
                mVideoBgImg.setVisibility(View.GONE);
                mBackView.setVisibility(View.GONE);
                // After completion the tap replays the same video; otherwise only the selection is
                // re-marked in the list.
                if (isCompleted) {
                    isCompleted = false;
                    mVideoTouchView.showSmallBackViewForce();
                    mVideoTouchView.showLoadingView();
                    mVideoView.replay();
                } else if (mVideoTouchView != null) {
                    mAdapter.setSelectedIdx(mIdx);
                }
            }
        });
        mDetainInfoView = findViewById(R.id.detail_info_view);
        mDescTxt = (TextView) findViewById(R.id.desc_txt);
        mTitleTxt = (TextView) findViewById(R.id.detail_title);
        mActorTxt = (TextView) findViewById(R.id.detail_act);
        mMarkTxt = (TextView) findViewById(R.id.detail_mark);
        mSetsTitle = (TextView) findViewById(R.id.detail_sets_title);
        mSetsUpdateTips = (TextView) findViewById(R.id.detail_sets_update);
        mTextSizeBtn = findViewById(R.id.changsize_btn);
        mTextSizeImg = (ImageView) findViewById(R.id.changsize_img);

        mVideoSourceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The source popup opens only when there is more than one source to choose from.
                if (mDetailInfo != null && mDetailInfo.getSourceList() != null && mDetailInfo.getSourceList().size() > 1 && mSourcePop != null) {
                    mSourcePop.setCurrentSource(mCurrentSource);
                    // Drops the popup below the source label, shifted left by 40 fit units; the
                    // arrow image is swapped while it shows and restored by the dismiss listener
                    // set in initSetsData.
                    mSourcePop.showAsDropDown(mSourceTxt, -ScreenParameter.getFitWidth(mSourceTxt.getContext(), 40), 0);
                    mSourceArrow.setBackgroundResource(2130837674);
                }
            }
        });
        // Icon reflects the favorite state read from the database above.
        mFavImg.setBackgroundResource(isFaved ? 2130837677 : 2130837676);
        mFavView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag flips before both updates so the player controller and the stored
                // favorite get the same new value.
                isFaved = !isFaved;
                if (mVideoTouchView != null) {
                    mVideoTouchView.setFavState(isFaved);
                }
                changeFavState(isFaved);
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSharePop != null) {
                    mSharePop.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
        mSetShowBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSetsPop != null) {
                    mSetsPop.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
        // Toggles the description between 3 lines and unlimited. From collapsed, hasChangeTxtSize
        // is false, so maxLines becomes Integer.MAX_VALUE and the flag turns true; the next click
        // restores 3. The container height is reset to wrap content so it grows or shrinks with
        // the text.
        mTextSizeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDescTxt != null) {
                    int maxLines = hasChangeTxtSize ? 3 : Integer.MAX_VALUE;
                    ViewGroup.LayoutParams layoutParams = mDetainInfoView.getLayoutParams();
                    mDescTxt.setMaxLines(maxLines);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    mDetainInfoView.setLayoutParams(layoutParams);
                    hasChangeTxtSize = !hasChangeTxtSize;
                    int imageRes = hasChangeTxtSize ? 2130837689 : 2130837688;
                    mTextSizeImg.setBackgroundResource(imageRes);
                }
            }
        });
    }

    /**
     * Leaving full screen always forces portrait; entering it switches to landscape only from
     * portrait, so a reverse landscape already set by the sensor is kept.
     */
    private void changeVideoSize(boolean isFullScreen) {
        if (!isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mVideoTouchView.setFullScreen(isFullScreen);
        ViewGroup.LayoutParams clp = mVideoContainer.getLayoutParams();
        // Small mode uses a height of 424 fit units for both container and player; full screen
        // fills the parent and hides the scrolling details below.
        clp.height = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenParameter.getFitHeight(this, 424);
        mVideoContainer.setLayoutParams(clp);
        android.widget.FrameLayout.LayoutParams vlp = (android.widget.FrameLayout.LayoutParams) mVideoView.getLayoutParams();
        vlp.height = !isFullScreen ? ScreenParameter.getFitHeight(this, 424) : ViewGroup.LayoutParams.MATCH_PARENT;
        mVideoView.setLayoutParams(vlp);
        mScrollView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        // The scale is re-applied 20 ms later, after the new layout params have taken effect, so
        // the video is fitted to its new size.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                changeScale(mCurrentScale);
            }
        }, 20);
    }

    /**
     * The scale is remembered only when a player exists, so changeVideoSize re-applies the last
     * scale that actually reached it.
     */
    private void changeScale(int scale) {
        if (mVideoView != null) {
            mVideoView.changeScale(scale);
            mCurrentScale = scale;
        }
    }

    /**
     * Returns true when the list is null or empty or any source has isLocal() false; false only
     * when every source is local. For example two sources that are both local give false, and
     * addVideoView then shows the cover with a play icon instead of a player.
     */
    private boolean isHasLocalVideo(ArrayList<SourceInfo> currentList) {
        if (!ListUtils.isEmpty(currentList)) {
            for (SourceInfo info : currentList) {
                if (!info.isLocal()) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private void addVideoView() {
        if (mDetailInfo != null) {
            try {
                // All-local sources get a cover image and play icon; tapping the icon plays
                // position 0 through playVideo, which for a local source opens an external viewer.
                if (!isHasLocalVideo(mDetailInfo.getSourceList())) {
                    LogUtil.d("--->addVideoView NetIntentView getImg=" + mDetailInfo.getImageUrl());
                    View netPlayView = findViewById(R.id.video_play_icon);
                    netPlayView.setVisibility(View.VISIBLE);
                    netPlayView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            playVideo(0);
                        }
                    });
                    mBackView.setVisibility(View.VISIBLE);
                    mVideoBgImg.setVisibility(View.VISIBLE);
                    Glide.with(this).load(mDetailInfo.getImageUrl()).skipMemoryCache(true).into(mVideoBgImg);
                } else {
                    LogUtil.d("--->addVideoView addVideoView");
                    mBackView.setVisibility(View.GONE);
                    if (mVideoContainer == null) {
                        mVideoContainer = (FrameLayout) findViewById(R.id.video_container);
                    }
                    // The player view is created and added to its container only once, filling it.
                    if (mVideoContainer != null && mVideoView == null) {
                        mVideoView = new MainVideoView(this);
                        android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        mVideoView.setLayoutParams(lp);
                        mVideoContainer.addView(mVideoView);
                    }
                    if (mVideoView != null) {
                        // initSetsData calls this only while mAdapter is still null, and creates
                        // the adapter right after, so the controller is set up once per screen.
                        mVideoTouchView = new VideoTouchView(this);
                        mVideoTouchView.setCanChangeSize(true);
                        mVideoTouchView.setFavState(isFaved);
                        mVideoTouchView.setOnVideoTouchCallBack(new OnTouchCallBack() {

                            // Marks the change as user-made first so the sensor does not reverse
                            // it during the next DURATION ms; back in small mode with playback
                            // stopped, the small back view is forced visible.
                            public void OnFullScreen(boolean isFullScreen) {
                                changeUserClickState();
                                changeVideoSize(isFullScreen);
                                if (!isFullScreen && mVideoView != null && !mVideoView.isPlaybackState()) {
                                    mVideoTouchView.showSmallBackViewForce();
                                }
                            }

                            public void OnVideoItemClick(int idx) {
                                isClickInVideo = true;
                                playVideo(idx);
                            }

                            // Paging asked for by the player goes through the playing source's
                            // site, not the displayed one.
                            public void OnVideoScrollRequest(boolean isNext, boolean isBack) {
                                if (mPlaySource != null) {
                                    mSiteId = mPlaySource.getSiteId();
                                }
                                getSetsData(isNext, isBack);
                            }

                            public boolean isLoading() {
                                return isLoadingData;
                            }

                            // The player moved on to set idx by itself; changePlayIndex syncs
                            // selection and plays through mPlayInfo.
                            public void OnVideoNext(int idx) {
                                if (!isFinishing()) {
                                    changePlayIndex(idx);
                                }
                            }

                            // On completion the controller is hidden, full screen is left, and the
                            // replay tips are shown, all on the UI thread.
                            public void onComplete() {
                                if (!isFinishing()) {
                                    HandlerUtils.runUITask(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (mVideoTouchView != null) {
                                                mVideoTouchView.hideView();
                                                if (mVideoTouchView.isFullScreen()) {
                                                    changeVideoSize(false);
                                                }
                                                showCompleteTips(true);
                                            }
                                        }
                                    });
                                }
                            }

                            // Tells the controller that moving to the next set is handled here,
                            // through OnVideoNext.
                            public boolean isDealWithNextSet() {
                                return true;
                            }

                            public void OnFavChanged(boolean isFav) {
                                changeFavState(isFav);
                            }

                            public void onNetChangedReplay() {
                                if (mVideoTouchView != null) {
                                    mVideoTouchView.hideView();
                                    mVideoTouchView.playVideo();
                                }
                            }

                            // After the user agrees to play on mobile data, the current set is
                            // bound again with autoplay on and re-selected in the list.
                            public void inMobileState2Play() {
                                if (mVideoTouchView != null) {
                                    mVideoTouchView.hideView();
                                    mVideoTouchView.setBundle(mInfo, mIdx, true, mSetsType);
                                    mAdapter.setSelectedIdx(mIdx);
                                }
                            }
                        });
                        // Player and controller are linked both ways; the controller drives
                        // playback and the player reports touches and state to it.
                        mVideoView.setTouchController(mVideoTouchView);
                        mVideoTouchView.setPlayer(mVideoView);
                        // Quality options reported by the player are forwarded to the controller
                        // for its quality menu.
                        mVideoView.setOnDefinitionListener(new IPlayer.OnDefinitionListener() {

                            public void onDefinition(SparseArray<VideoUrl> qualityList, VideoUrl prequality) {
                                if (mVideoTouchView != null) {
                                    mVideoTouchView.setVideoQualityList(qualityList, prequality);
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception during setup is printed and swallowed, which can leave the player
                // or controller unset; later code checks both for null.
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the displayed source in up to four steps. It starts with the first, then takes the
     * last source whose id equals mDefaultSource (the loop does not stop at a match). It then
     * swaps a local choice for the first non-local source when one exists. Finally, when loaded
     * sets exist and their first set has no entry for the chosen id, it takes the first source
     * that has one. Example: sources [A local, B, C] with default A end on B.
     */
    private void getCurrentSource(ArrayList<SourceInfo> currentList) {
        if (!ListUtils.isEmpty(currentList)) {
            mCurrentSource = currentList.get(0);
            if (!TextUtils.isEmpty(mDefaultSource)) {
                for (SourceInfo info : currentList) {
                    if (TextUtils.equals(info.getId(), mDefaultSource)) {
                        mCurrentSource = info;
                    }
                }
            }
            if (mCurrentSource.isLocal() && isHasLocalVideo(currentList)) {
                for (SourceInfo info : currentList) {
                    if (!info.isLocal()) {
                        mCurrentSource = info;
                        break;
                    }
                }
            }
            if (mInfo != null && mInfo.mSetsInfo.get(0).getSiteInfo(mCurrentSource.getId()) == null) {
                for (SourceInfo info : currentList) {
                    if (mInfo.mSetsInfo.get(0).getSiteInfo(info.getId()) != null) {
                        mCurrentSource = info;
                        break;
                    }
                }
            }
        }
    }

    /**
     * First call (no adapter yet) builds the player, the source header, the adapter and the popup
     * from mInfo. Later calls only take in a page that getSetsData has just merged into mInfo;
     * size is the number of sets on that page.
     */
    private void initSetsData(final boolean isNext, final boolean isBack, final int size) {
        if (mInfo != null) {
            if (mAdapter == null) {
                final ArrayList<SourceInfo> mSourceList = mDetailInfo.getSourceList();
                LogUtil.e("initSetsData mSourceList.size=" + (mSourceList == null ? 0 : mSourceList.size()));
                // The player is added before setBundle below, so mVideoTouchView exists when it is
                // handed the sets.
                addVideoView();
                if (!ListUtils.isEmpty(mSourceList)) {
                    if (mCurrentSource == null) {
                        // The source may already have been chosen by getSetsData when it had to
                        // resolve an empty site id.
                        getCurrentSource(mSourceList);
                    }
                    mSourceTxt.setText(mCurrentSource.getName());
                    mSourcePop.setSources(mSourceList, mCurrentSource);
                    mSourcePop.setCallback(new SourcePopup.Callback() {

                        @Override
                        public void onSourceSelected(final SourceInfo source) {
                            HandlerUtils.runUITask(new Runnable() {

                                @Override
                                public void run() {
                                    mCurrentSource = source;
                                    mSourceTxt.setText(source.getName());
                                    updateSetsView();
                                }
                            });
                        }
                    });
                    mSourcePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            mSourceArrow.setBackgroundResource(2130837673);
                        }
                    });
                    if (mSourceList.size() == 1) {
                        findViewById(R.id.video_source_arrow).setVisibility(View.GONE);
                    }
                } else {
                    mVideoSourceView.setVisibility(View.GONE);
                }
                mAdapter = new SetsAdapter(this);
                mAdapter.setOnItemClickListener(new SetsAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(int idx) {
                        playVideo(idx);
                    }
                });
                if (mCurrentSource != null) {
                    // A separate copy so that later changes of the displayed source do not alter
                    // the playing one.
                    mPlaySource = new SourceInfo(mCurrentSource.getName(), mCurrentSource.getId());
                    mPlaySource.setSiteId(mCurrentSource.getSiteId());
                }
                if (mVideoTouchView != null) {
                    if (mCurrentSource != null) {
                        mVideoTouchView.setSite(mCurrentSource.getId(), mCurrentSource.getName());
                    }
                    // Autoplay is on, starting at the saved record position or -1 when there is no
                    // record.
                    mVideoTouchView.setBundle(mInfo, mIdx, true, vodRecord == null ? -1 : vodRecord.position, isNext, isBack, mSetsType);
                }
                mAdapter.setData(mInfo.mSetsInfo, mSetsType, mIdx);
                if (mSetsType == 2) {
                    mSetsPop.setData(3, mInfo, mIdx, false, false, 0);
                } else {
                    mSetsPop.setData(1, mInfo, mIdx, false, false, 0);
                }
                mSetsRecyclerView.setAdapter(mAdapter);
                // Scrolls to the selected set once the list has laid out, because positions are
                // not valid before; the listener removes itself so it runs only once.
                final ViewTreeObserver vto = mSetsRecyclerView.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        mSetsRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        if (mInfo != null) {
                            int position = mInfo.getPositionByIdx(mIdx);
                            mSetsRecyclerView.getLayoutManager().scrollToPosition(position);
                        }
                    }
                });
                HandlerUtils.runUITask(new Runnable() {

                    @Override
                    public void run() {
                        // When cid is "1" and there is just one set, the sets section is hidden
                        // entirely.
                        if (mInfo != null && mInfo.mSetsInfo != null && TextUtils.equals("1", mInfo.cid) && mInfo.mSetsInfo.size() == 1) {
                            mSetsLayout.setVisibility(View.GONE);
                        }
                        mScrollView.setVisibility(View.VISIBLE);
                        mLoadingView.hideLoadingAnimator();
                    }
                });
            } else {
                int scrollPos = 0;
                if (isNext) {
                    // A next page was appended at the end, so only the new range is announced.
                    // Example: 30 sets plus 30 new gives 60, so positions 30 to 59 are inserted.
                    // No scroll follows.
                    scrollPos = mInfo.mSetsInfo.size() - size;
                    mAdapter.notifyItemRangeInserted(scrollPos, size);
                } else if (isBack) {
                    // A previous page was prepended, so the whole list is reset and a scroll
                    // target chosen. By default it is the selected set. When the list is visible
                    // (not full screen, popup closed) and the load came from scrolling or the
                    // selection is not the last item, it becomes first visible + size + 1, e.g. 0
                    // + 30 + 1 = 31, keeping the items the user was looking at in view.
                    scrollPos = mInfo.getPositionByIdx(mIdx);
                    if ((mVideoTouchView == null || !mVideoTouchView.isFullScreen()) &&
                            (mSetsPop == null || !mSetsPop.isShowing()) && (isLoadDataByScroll || scrollPos != mInfo.mSetsInfo.size() - 1)) {
                        isLoadDataByScroll = false;
                        scrollPos = mLinearLayoutManager.findFirstVisibleItemPosition() + size + 1;
                    }
                    mAdapter.setData(mInfo.mSetsInfo, mSetsType, mIdx);
                    mAdapter.notifyDataSetChanged();
                    final int target = scrollPos;
                    final ViewTreeObserver vto = mSetsRecyclerView.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            mSetsRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            mSetsRecyclerView.getLayoutManager().scrollToPosition(target);
                        }
                    });
                }
                LogUtil.e("---->run this mInfo=" + mInfo);
                if (mSetsType == 2) {
                    mSetsPop.setData(3, mInfo, mIdx, isNext, isBack, size);
                } else {
                    mSetsPop.setData(1, mInfo, mIdx, isNext, isBack, size);
                }
                if (mVideoTouchView != null) {
                    // Paging updates do not restart playback: autoplay is off and the position is
                    // -1.
                    mVideoTouchView.setBundle(mInfo, mIdx, false, -1, isNext, isBack, mSetsType);
                }
            }
        }
    }

    /**
     * Back closes the topmost layer first: sets popup, source popup, share popup, controller
     * overlay, then full screen. Only when none of these is open does the activity close.
     */
    @Override
    public void onBackPressed() {
        if (mSetsPop != null && mSetsPop.isShowing()) {
            mSetsPop.dismiss();
        } else if (mSourcePop != null && mSourcePop.isShowing()) {
            mSourcePop.dismiss();
        } else if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        } else if (mVideoTouchView != null && mVideoTouchView.isShowingView()) {
            mVideoTouchView.hideView();
        } else if (mVideoTouchView != null && mVideoTouchView.isFullScreen()) {
            changeVideoSize(false);
            if (mVideoView != null && !mVideoView.isPlaybackState()) {
                mVideoTouchView.showSmallBackViewForce();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Horizontal gaps between set items: 11 fit units on each inner side and 42 at the outer
     * edges. A single item takes the position-0 branch, so it gets the wide edge on its left only.
     */
    private class ItemSpacingDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
        private int spacing;
        private int edgeSpacing;

        public ItemSpacingDecoration() {
            spacing = ScreenParameter.getFitSize(DetailsActivity.this, 11);
            edgeSpacing = ScreenParameter.getFitSize(DetailsActivity.this, 42);
        }

        public void getItemOffsets(Rect outRect, int itemPosition, android.support.v7.widget.RecyclerView parent) {
            if (itemPosition == 0) {
                outRect.set(edgeSpacing, 0, spacing, 0);
            } else if (itemPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.set(spacing, 0, edgeSpacing, 0);
            } else {
                outRect.set(spacing, 0, spacing, 0);
            }
        }
    }

    /**
     * Acts only during playback. Angles between 45 and 135 use reverse landscape, between 225 and
     * 315 landscape, and either enters full screen; between 0 and 45 in full screen returns to
     * small size. The bounds themselves and 315 to 360 change nothing.
     */
    private void changeVideoOrientation(int orientation) {
        if (mVideoView != null && mVideoView.isPlaybackState()) {
            if ((orientation > 225 && orientation < 315) || (orientation > 45 && orientation < 135)) {
                setRequestedOrientation(orientation > 45 && orientation < 135 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE :
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (mVideoTouchView != null && !mVideoTouchView.isFullScreen()) {
                    changeVideoSize(true);
                }
            } else if (orientation > 0 && orientation < 45 && mVideoTouchView != null && mVideoTouchView.isFullScreen()) {
                changeVideoSize(false);
            }
        }
    }

    /**
     * The sensor listener ignores rotations while any of the three popups is open.
     */
    private boolean isShowingPop() {
        return (mSetsPop != null && mSetsPop.isShowing()) ||
                (mSourcePop != null && mSourcePop.isShowing()) ||
                (mSharePop != null && mSharePop.isShowing());
    }

    private class SensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // Negated axes and the 57.29578 factor (180/π) turn the gravity vector into a screen
            // angle. Upright portrait reads about (0, 9.8, 0), so ax = 0, ay = -9.8, atan2 gives
            // 90 degrees, and the result is 0. Turned so values are about (9.8, 0, 0), atan2 gives
            // 180, the result is -90, and it is wrapped to 270, the landscape range.
            float ax = -values[0];
            float ay = -values[1];
            float az = -values[2];
            // Only when the in-plane components are large enough (their squared sum times 4 at
            // least the squared z part) is the device upright enough for an angle to mean
            // anything; flat readings are ignored.
            if ((ax * ax + ay * ay) * 4.0F >= az * az) {
                int orientationLevel = 90 - Math.round(57.29578F * (float) Math.atan2(-ay, ax));
                while (orientationLevel >= 360) {
                    orientationLevel -= 360;
                }
                while (orientationLevel < 0) {
                    orientationLevel += 360;
                }
                // A rotation is considered only when no popup is open, the user did not just
                // resize, the angle changed, the controller is not locked and video is playing.
                if (!isShowingPop() && !isChangeSizeByUser && orientationLevel != mCurrentOrientation &&
                        mVideoTouchView != null && !mVideoTouchView.isLocked() && mVideoView != null && mVideoView.isPlaybackState()) {
                    if ((orientationLevel > 225 && orientationLevel < 315) || (orientationLevel > 0 && orientationLevel < 45) ||
                            (orientationLevel > 45 && orientationLevel < 135)) {
                        // The angle is stored even when no change is scheduled. A runnable is
                        // created only when the requested orientation differs from the one the
                        // angle asks for; an earlier runnable left in the field is posted again.
                        int requestOrientation = getRequestedOrientation();
                        mCurrentOrientation = orientationLevel;
                        if (orientationLevel > 225 && orientationLevel < 315) {
                            if (requestOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                mVideoOrientationRunnable = new VideoOrientationRunnable();
                            }
                        } else if (orientationLevel > 45 && orientationLevel < 135) {
                            if (requestOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                mVideoOrientationRunnable = new VideoOrientationRunnable();
                            }
                        } else if (requestOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            mVideoOrientationRunnable = new VideoOrientationRunnable();
                        }
                        // The change is applied after DURATION ms, and changeUserClickState blocks
                        // further readings for the same span so one tilt schedules one change.
                        if (mVideoOrientationRunnable != null && mHandler != null) {
                            changeUserClickState();
                            mHandler.postDelayed(mVideoOrientationRunnable, DURATION);
                        }
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    /**
     * Reads mCurrentOrientation when it runs, not when posted, so the latest angle within the
     * delay wins.
     */
    private class VideoOrientationRunnable implements Runnable {

        @Override
        public void run() {
            if (!isFinishing()) {
                changeVideoOrientation(mCurrentOrientation);
            }
        }
    }

    /**
     * Fetches one page of sets for mSiteId: the next page, the previous page, or the initial page
     * when both flags are false. It returns early without a request when paging is already at the
     * end.
     */
    private void getSetsData(final boolean isNext, final boolean isBack) {
        isLoadingData = true;
        if (isNext) {
            if (mPlayInfoMap != null && mPlayInfoMap.get(mSiteId) != null) {
                VideoPlayInfo info = mPlayInfoMap.get(mSiteId);
                // The next page stops at the last page, judged by the larger of the stored
                // currPage and tempPage. Example: currPage 3 with totalPage 3 returns without a
                // request and clears the loading flag.
                int page = info.currPage > tempPage ? info.currPage : tempPage;
                if (page == info.totalPage) {
                    isLoadingData = false;
                    return;
                }
            }
        } else if (isBack) {
            if (mPlayInfoMap != null && mPlayInfoMap.get(mSiteId) != null) {
                // A back request stops when this site's first loaded page is 1.
                int page = firstLoadedPage();
                if (page == 1) {
                    isLoadingData = false;
                    return;
                }
            }
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                int pageNum = -1;
                if (isNext) {
                    // Next asks for the stored currPage + 1, or −1 when this site has nothing
                    // stored. Back asks for the site's first loaded page − 1. The initial load
                    // asks for page 1.
                    pageNum = mPlayInfoMap != null && mPlayInfoMap.get(mSiteId) != null ? mPlayInfoMap.get(mSiteId).currPage + 1 : -1;
                } else if (isBack) {
                    pageNum = firstLoadedPage() - 1;
                } else {
                    pageNum = 1;
                }
                // When no site id was set yet, the displayed source is resolved here (on the
                // worker thread) and its site used.
                if (TextUtils.isEmpty(mSiteId)) {
                    if (mCurrentSource == null) {
                        getCurrentSource(mDetailInfo.getSourceList());
                    }
                    if (mCurrentSource != null) {
                        mSiteId = mCurrentSource.getSiteId();
                    }
                }
                // Only the initial request passes the selected set's idx; paging requests pass -1.
                int idx = !isNext && !isBack ? mIdx : -1;
                final VideoPlayInfo info = ModelHelper.getPlayInfoFromNet(mUUID, idx, pageNum, 0, 30, mSiteId);
                // A failed initial load shows the no-data tip and the UI merge below is skipped; a
                // failed paging load still reaches the UI task with a null page.
                if (info == null && !isBack && !isNext) {
                    showNoDataTips();
                } else {
                    // The page is merged on the UI thread, which reads the map, mInfo and
                    // mPlayInfo and shows their sets.
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            int page = -1;
                            if (info != null) {
                                if (mPlayInfoMap == null) {
                                    mPlayInfoMap = new HashMap<String, VideoPlayInfo>();
                                }
                                // Pages are kept per site id. Later pages are appended to the stored info,
                                // and currPage keeps the highest page fetched.
                                if (mPlayInfoMap.get(mSiteId) == null) {
                                    mPlayInfoMap.put(mSiteId, info);
                                } else {
                                    mPlayInfoMap.get(mSiteId).appendInfo(info);
                                    mPlayInfoMap.get(mSiteId).currPage = Math.max(mPlayInfoMap.get(mSiteId).currPage, info.currPage);
                                }
                                // Only the very first initial load fixes tempPage and the site it
                                // belongs to.
                                if (tempPage == -1 && !isNext && !isBack) {
                                    tempPage = info.currPage;
                                    mFirstSiteId = (mSiteId) + "";
                                }
                                page = info.currPage;
                            }
                            // An earlier page from that same site lowers tempPage, so back paging
                            // knows how far it has reached.
                            if (page != -1 && TextUtils.equals(mFirstSiteId, mSiteId) && page < tempPage) {
                                tempPage = page;
                            }
                            if (!isBack && !isNext) {
                                // On the first initial load mInfo and mPlayInfo are the same
                                // object. The selection defaults to the first set's idx when no
                                // record gave one, and the whole view is built through
                                // setSetsData.
                                if (mInfo == null) {
                                    mInfo = info;
                                    mPlayInfo = info;
                                    mInfo.setSiteId(mSiteId);
                                    mPlayInfo.setSiteId(mSiteId + "");
                                    if (mIdx == -1 && mInfo != null && !ListUtils.isEmpty(mInfo.mSetsInfo)) {
                                        mIdx = mInfo.mSetsInfo.get(0).idx;
                                    }
                                    setSetsData(false, false, info.mSetsInfo.size());
                                } else {
                                    // A later initial load (after a source change with nothing
                                    // cached) replaces the displayed sets and jumps the list back
                                    // to its start.
                                    mInfo = info;
                                    HandlerUtils.runUITask(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isFinishing()) {
                                                mAdapter.setSets(mInfo.mSetsInfo);
                                                final ViewTreeObserver vto = mSetsRecyclerView.getViewTreeObserver();
                                                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                    @Override
                                                    public void onGlobalLayout() {
                                                        mSetsRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                        mSetsRecyclerView.scrollToPosition(0);
                                                    }
                                                });
                                                mSetsPop.setInfo(mInfo);
                                            }
                                        }
                                    });
                                }
                                // When the initial load landed on the last of several pages, the
                                // previous page is requested at once so the list does not hold
                                // only the tail. Example: totalPage 5 and currPage 5 start a back
                                // load of page 4.
                                if (mInfo != null && mInfo.currPage == mInfo.totalPage && mInfo.totalPage != 1) {
                                    getSetsData(false, true);
                                }
                            } else {
                                // A page for the playing source's site extends mPlayInfo and is
                                // handed to the controller so the player can page on.
                                if (mPlayInfo != null && TextUtils.equals(mPlayInfo.getSiteId(), mSiteId)) {
                                    mPlayInfo.appendInfo(info);
                                    if (mVideoTouchView != null) {
                                        mVideoTouchView.setBundle(mPlayInfo, mIdx, false, -1, isNext, isBack, mSetsType);
                                    }
                                }
                                // The page is shown only if it belongs to the displayed source;
                                // with no displayed source it is always shown.
                                if (mCurrentSource != null) {
                                    if (TextUtils.equals(mCurrentSource.getSiteId(), mSiteId)) {
                                        mInfo.appendInfo(info);
                                        if (info != null) {
                                            setSetsData(isNext, isBack, info.mSetsInfo.size());
                                        }
                                    }
                                } else {
                                    mInfo.appendInfo(info);
                                    if (info != null) {
                                        setSetsData(isNext, isBack, info.mSetsInfo.size());
                                    }
                                }
                            }
                            isLoadingData = false;
                        }
                    });
                }
            }
        });
    }

    /**
     * The page of mSiteId's first stored set (sets are kept in page order), or tempPage when none
     * is stored.
     */
    private int firstLoadedPage() {
        VideoPlayInfo info = mPlayInfoMap != null ? mPlayInfoMap.get(mSiteId) : null;
        return info != null && !ListUtils.isEmpty(info.mSetsInfo) ? info.mSetsInfo.get(0).page : tempPage;
    }

    /**
     * Runs initSetsData on the UI thread and skips it once the activity is finishing, because the
     * caller may be on the worker thread.
     */
    private void setSetsData(final boolean isNext, final boolean isBack, final int size) {
        HandlerUtils.runUITask(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    initSetsData(isNext, isBack, size);
                }
            }
        });
    }

    private void updateView() {
        if (!isFinishing() && mDetailInfo != null) {
            HandlerUtils.runUITask(new Runnable() {

                @Override
                public void run() {
                    // Any sets type other than 1 is treated as 2.
                    if (mDetailInfo.getSetsType() == 1) {
                        mSetsType = 1;
                    } else {
                        mSetsType = 2;
                    }
                    mRecommendView.setData(mDetailInfo.getRecommendList());
                    mRecommendView.showNextPage();
                    mRecommendTitle.setText(mDetailInfo.getRecommendTitle());
                    // Without update tips the button that opens the sets popup is hidden.
                    if (TextUtils.isEmpty(mDetailInfo.getUpdateTips())) {
                        mSetShowBtn.setVisibility(View.GONE);
                    } else {
                        mSetsUpdateTips.setText(mDetailInfo.getUpdateTips());
                    }
                    mSetsTitle.setText(mDetailInfo.getSetsTitle());
                    mActorTxt.setText("主演：" + mDetailInfo.getActor());
                    mTitleTxt.setText(mDetailInfo.getTitle());
                    mDescTxt.setText("简介：" + mDetailInfo.getDesc());
                    // After the text lays out, the expand button is shown only when the
                    // description reaches 3 or more lines.
                    ViewTreeObserver vto = mDescTxt.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            mDescTxt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (mDescTxt.getLineCount() >= 3) {
                                mTextSizeBtn.setVisibility(View.VISIBLE);
                            } else {
                                mTextSizeBtn.setVisibility(View.GONE);
                            }
                        }
                    });
                    mMarkTxt.setText(mDetailInfo.getMark());
                }
            });
        }
    }

    /**
     * position is an index into the chosen info's mSetsInfo, not an idx; -1 or no sets loaded does
     * nothing. Sets and source come from the playing pair when isClickInVideo is set, otherwise
     * from the displayed pair.
     */
    private void playVideo(int position) {
        if (mInfo != null && position != -1) {
            VideoPlayInfo info = null;
            SourceInfo currSource = null;
            if (isClickInVideo) {
                info = mPlayInfo;
                // If the playing source shares its site with the displayed one, the displayed
                // source object is used.
                if (mPlaySource != null && mCurrentSource != null && TextUtils.equals(mPlaySource.getSiteId(), mCurrentSource.getSiteId())) {
                    currSource = mCurrentSource;
                } else {
                    currSource = mPlaySource;
                }
            } else {
                currSource = mCurrentSource;
                info = mInfo;
            }
            int idx = info.mSetsInfo.get(position).idx;
            // Non-local or unknown sources play in the embedded player. A different idx switches
            // the set, clears the complete tips, updates the playing source, selection and popup.
            // Tapping the set already playing in small mode goes full screen instead.
            if ((currSource != null && !currSource.isLocal()) || currSource == null) {
                if (mVideoTouchView != null) {
                    if (idx != mIdx) {
                        mIdx = idx;
                        showCompleteTips(false);
                        if (currSource != null) {
                            mPlaySource = new SourceInfo(currSource.getName(), currSource.getId());
                            mPlaySource.setSiteId(currSource.getSiteId());
                            mVideoTouchView.setSite(currSource.getId(), currSource.getName());
                        }
                        mVideoTouchView.setBundle(info, mIdx, true, mSetsType);
                        mAdapter.setSelectedIdx(mIdx);
                        final VideoPlayInfo targetInfo = info;
                        final ViewTreeObserver vto = mSetsRecyclerView.getViewTreeObserver();
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                mSetsRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                // Scrolls after layout so the newly selected set is visible.
                                mSetsRecyclerView.scrollToPosition(targetInfo.getPositionByIdx(mIdx));
                            }
                        });
                        mSetsPop.setSelectedIdx(mIdx);
                    } else if (mVideoView != null && mVideoView.isPlaybackState() && !mVideoTouchView.isFullScreen()) {
                        changeUserClickState();
                        changeVideoSize(true);
                    }
                }
            } else {
                // A local source is opened in an external viewer through ACTION_VIEW with the
                // set's link, and a play record is saved.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = "";
                mIdx = info.mSetsInfo.get(position).idx;
                VideoSiteInfo videoSiteInfo = info.mSetsInfo.get(position).getSiteInfo(mCurrentSource.getId());
                // When the tapped set has no entry for the current source, later sets are searched
                // for one that has; if no link is found the set's own default site info supplies
                // it.
                if (videoSiteInfo == null) {
                    for (int i = position; i < info.mSetsInfo.size(); i++) {
                        videoSiteInfo = info.mSetsInfo.get(i).getSiteInfo(mCurrentSource.getId());
                        if (videoSiteInfo != null && info.mSetsInfo.get(position).isPrevue != 1) {
                            url = videoSiteInfo.mlink;
                            break;
                        }
                    }
                    if (TextUtils.isEmpty(url)) {
                        url = info.mSetsInfo.get(position).getSiteInfo().mlink;
                    }
                } else {
                    url = videoSiteInfo.mlink;
                }
                intent.setData(Uri.parse(url));
                startActivity(intent);
                excuteSaveVodRecode(false);
            }
            isClickInVideo = false;
        }
    }

    /**
     * Called when the player advances by itself. It plays through mPlayInfo using the list
     * position of idx, then records idx as selected in the list and popup, on the UI thread.
     */
    private void changePlayIndex(final int idx) {
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && mSetsPop != null) {
                    isClickInVideo = true;
                    playVideo(mPlayInfo.getPositionByIdx(idx));
                    mIdx = idx;
                    mAdapter.setSelectedIdx(mIdx);
                    mSetsPop.setSelectedIdx(mIdx);
                }
            }
        });
    }

    /**
     * Stores or removes the favorite record for this uuid and updates the icon. The record takes
     * the current selection, the total and latest set counts and the displayed source; removal
     * deletes by type and uuid. Nothing happens before both the sets and the detail have loaded.
     */
    private void changeFavState(boolean isFav) {
        if (mInfo != null && mDetailInfo != null) {
            mFavImg.setBackgroundResource(isFav ? 2130837677 : 2130837676);
            VodRecord vodRecord = new VodRecord();
            vodRecord.favClassify = isFav ? 1 : 0;
            vodRecord.userId = "-1";
            vodRecord.uuid = mInfo.uuid;
            vodRecord.cid = (mInfo.cid + "");
            vodRecord.prevue = 1;
            vodRecord.setNum = mIdx;
            vodRecord.totalNum = mInfo.totalResults;
            vodRecord.specialType = mDetailInfo.getSpecialType();
            vodRecord.updateSetNum = mInfo.maxVolume;
            vodRecord.type = VodRecord.TYPE_FAV;
            // The record already holds -1 in that case; only the field is moved to 0 afterwards.
            if (mIdx == -1) {
                mIdx = 0;
            }
            if (mCurrentSource != null) {
                vodRecord.mSourceId = mCurrentSource.getId();
                vodRecord.mSourceName = mCurrentSource.getName();
            }
            vodRecord.imageUrl = mInfo.pic;
            vodRecord.title = mInfo.title;
            if (isFav) {
                GreenDaoUtils.insertVodRecord(vodRecord);
            } else {
                GreenDaoUtils.deleteSingerRecordByType(VodRecord.TYPE_FAV, mInfo.uuid);
            }
        }
    }

    /**
     * Showing brings the cover, then the tips (switched to the replay look), then the back view to
     * the front, and only when the cover is not already visible. Hiding clears all three unless
     * the cover is already gone.
     */
    private void showCompleteTips(boolean isShow) {
        if (isShow) {
            isCompleted = true;
            if (mVideoBgImg.getVisibility() != View.VISIBLE) {
                mBackView.setVisibility(View.VISIBLE);
                mVideoBgImg.setVisibility(View.VISIBLE);
                mVideoBgImg.bringToFront();
                Glide.with(this).load(mDetailInfo.getImageUrl()).skipMemoryCache(true).into(mVideoBgImg);
                mNetPlayBtn.setBackgroundDrawable(DrawableUtils.getGradientDrawable(this, "#4f000000", 27));
                mNetStateTipsView.setVisibility(View.VISIBLE);
                mNetStateTipsView.bringToFront();
                findViewById(R.id.net_add_play_btn).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.net_play_txt)).setText("重新播放");
                ((ImageView) findViewById(R.id.net_play_img)).setBackgroundResource(2130837681);
                mBackView.bringToFront();
            }
        } else if (mVideoBgImg.getVisibility() != View.GONE) {
            mVideoBgImg.setVisibility(View.GONE);
            mNetStateTipsView.setVisibility(View.GONE);
            mBackView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch reaching this activity's window closes the source popup first and is then
        // dispatched as usual.
        if (mSourcePop != null && mSourcePop.isShowing()) {
            mSourcePop.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Writes a play record for this uuid with the selected set, totals and source. Duration and
     * position are stored as 0, and a fixed source name is used when no source is chosen.
     * Exceptions are printed and swallowed so callers such as onDestroy and playVideo continue.
     */
    public void excuteSaveVodRecode(boolean isSend) {
        LogUtil.d("excuteSaveVodRecode is send = " + isSend);
        try {
            if (mInfo != null && mInfo.uuid != null) {
                LogUtil.i("devtag", "---duration : " + 0L);
                LogUtil.i(String.format("保存播放进度:  %s/%s", 0L, 0L));
                VodRecord vodRecord = new VodRecord();
                vodRecord.uuid = mInfo.uuid;
                vodRecord.cid = mInfo.cid + "";
                vodRecord.title = mInfo.title;
                vodRecord.originTitle = mInfo.title;
                vodRecord.imageUrl = mInfo.pic;
                vodRecord.platForm = "pptv";
                vodRecord.setNum = mIdx;
                vodRecord.specialType = "1";
                vodRecord.prevue = 1;
                vodRecord.quality = 1;
                vodRecord.updateState = 0;
                vodRecord.totalNum = mInfo.totalResults;
                vodRecord.duration = 0;
                vodRecord.position = 0;
                vodRecord.type = VodRecord.TYPE_RECORD;
                vodRecord.userId = "-1";
                vodRecord.isShowUpdateNum = false;
                vodRecord.updateSetNum = mInfo.maxVolume;
                if (mCurrentSource != null) {
                    vodRecord.mSourceId = mCurrentSource.getId();
                    vodRecord.mSourceName = mCurrentSource.getName();
                } else {
                    vodRecord.mSourceName = "PP视频";
                }
                GreenDaoUtils.insertVodRecord(vodRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call posts its own reset after DURATION ms, so the earliest pending reset clears the
     * flag even if a later call came after it.
     */
    private void changeUserClickState() {
        isChangeSizeByUser = true;
        HandlerUtils.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!isFinishing()) {
                    isChangeSizeByUser = false;
                }
            }
        }, DURATION);
    }

    /**
     * Called after the user picks a source. Pages already cached for its site replace the
     * displayed sets and the list jumps to its start. Otherwise an initial load for that site
     * runs, and since mInfo is already set it replaces the list in getSetsData.
     */
    private void updateSetsView() {
        if (mPlayInfoMap != null && mCurrentSource != null && mPlayInfoMap.get(mCurrentSource.getSiteId()) != null) {
            mInfo = mPlayInfoMap.get(mCurrentSource.getSiteId());
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        mAdapter.setSets(mInfo.mSetsInfo);
                        final ViewTreeObserver vto = mSetsRecyclerView.getViewTreeObserver();
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mSetsRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                mSetsRecyclerView.scrollToPosition(0);
                            }
                        });
                        mSetsPop.setInfo(mInfo);
                    }
                }
            });
        } else {
            if (mCurrentSource != null) {
                mSiteId = mCurrentSource.getSiteId();
            }
            getSetsData(false, false);
        }
    }
}
