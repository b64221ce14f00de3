/*
 * Plays a list of videos named by the "uuid" and "type" intent extras, fetching pages of set info
 * through PlayListLoader on a worker thread and handing them to a VideoTouchView that controls a
 * MainVideoView. Callbacks from the touch view drive paging (scroll requests call loadSets), item
 * switching, replay after completion and the back button's visibility. The worker and the
 * callbacks share playInfo, currentIndex, isLoading and the page bounds firstLoadedPage,
 * lastLoadedPage and totalPages. An accelerometer listener, registered in onResume and removed in
 * onPause, turns tilt into a 0–359 degree value. While playback is active and the touch view is
 * not locked, it posts a delayed task that switches between landscape and reverse landscape.
 */
package com.zenveria.media.main.playList;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.library.player.media.IPlayer;
import com.zenveria.media.library.player.media.VideoUrl;
import com.zenveria.media.library.player.model.VideoPlayInfo;
import com.zenveria.media.library.player.model.VideoSetInfo;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.library.widget.OnTouchCallBack;
import com.zenveria.media.library.widget.VideoTouchView;
import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;

public class PlayActivity extends BaseActivity {

    private MainVideoView videoView;

    private VideoTouchView touchView;

    /**
     * Passed with videoType to every loadPlayInfo call; a type of "2" additionally makes the first
     * load call setLiveInfo with the title.
     */
    private String videoUuid;
    private String videoType;

    private OrientationListener mOrientationListener;
    /**
     * Last tilt in degrees that fell in a landscape band; portrait readings never update it, and
     * it starts at 0.
     */
    private int lastOrientation;
    private SensorManager mSensorManager;

    private View videoContainer;
    private View replayButton;

    private View backView;
    private Sensor mSensor;
    /**
     * -1 means no item chosen yet; the first successful load replaces it with the idx of the first
     * set.
     */
    private int currentIndex = -1;
    private VideoPlayInfo playInfo;

    /**
     * Set at the start of loadSets and cleared when the worker finishes; the touch view reads it
     * through the isLoading callback.
     */
    private boolean isLoading = false;
    private PlayListLoader infoProvider;
    private int lastLoadedPage = 1;// 最后一页 比如总共10页,拉到最后一页 lastLoadedPage就等于10
    private int firstLoadedPage = -1;// 第一页 比如总共10页,拉到第一页 firstLoadedPage就等于1
    /**
     * All three stay at their initial values until the first response that has sets, which
     * overwrites them with that response's page numbers.
     */
    private int totalPages = -1;// 总页数

    private OrientationRestoreTask currentOrientationTask;
    private final int ORIENTATION_DELAY_MS = 1500;

    /**
     * Only used for postDelayed of orientation tasks; created on the activity's thread, so posted
     * tasks run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Lets onResume restart playback only when onPause actually stopped a playing video.
     */
    private boolean wasPlayingBeforePause = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        initViews();
        // Must come after initViews, because the UI tasks queued by loadSets call touchView.
        readIntentExtras(); // 从Intent中读取视频参数
    }

    @SuppressWarnings({"ConstantConditions"})
    private void initViews() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Default accelerometer; OrientationListener derives the tilt angle from its x, y and z
        // readings.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mOrientationListener = new OrientationListener();

        videoContainer = findViewById(R.id.video_container);
        replayButton = findViewById(R.id.replay_text);
        findViewById(R.id.replay_icon).setBackgroundDrawable(DrawableUtils.getGradientDrawable(this, "#4f000000", 27));
        replayButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the end-of-play container and shows loading before replay, so the
                        // player surface is uncovered when playback restarts.
                        videoContainer.setVisibility(View.GONE);
                        touchView.showLoadingView();
                        videoView.replay();
                    }
                });
            }
        });
        videoView = (MainVideoView) findViewById(R.id.main_video_view);
        backView = findViewById(R.id.btn_back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Wired both ways: the video view forwards touches to this controller, and the controller
        // drives the video view through setPlayer.
        touchView = new VideoTouchView(this);
        videoView.setTouchController(touchView);
        videoView.setOnDefinitionListener(new IPlayer.OnDefinitionListener() {
            @Override
            public void onDefinition(SparseArray<VideoUrl> videoList, VideoUrl defaultUrl) {
                if (touchView != null) {
                    touchView.setVideoQualityList(videoList, defaultUrl);
                }
            }
        });
        touchView.setPlayer(videoView);
        touchView.showLoadingView();
        touchView.setSportState();
        touchView.setIsNeedSave(false);
        touchView.setIsShowFavBtn(false);
        touchView.setOnVideoTouchCallBack(new OnTouchCallBack() {

            @Override
            public void OnVideoItemClick(int postion) {
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        backView.setVisibility(View.VISIBLE);
                    }
                });
                // postion indexes mSetsInfo, while idx is the set's own id compared with
                // currentIndex, so tapping the item already playing does not rebind.
                VideoSetInfo setsInfo = playInfo.mSetsInfo.get(postion);
                int idx = setsInfo.idx;
                if (touchView != null && idx != currentIndex) {
                    currentIndex = idx;
                    touchView.setBundle(playInfo, currentIndex, true, 2);
                }
            }

            @Override
            public void OnVideoScrollRequest(boolean up, boolean down) {
                // up maps to isLoadNext and down to isLoadPre in loadSets.
                loadSets(up, down);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public void OnVideoNext(int nNextId) {
                // Only records the new index; no rebind happens here.
                if (!isFinishing()) {
                    currentIndex = nNextId;
                }

            }

            @Override
            public void onShow() {
                if (!isFinishing()) {
                    // Hides the back button only when the end-of-play container is hidden, so
                    // after completion it stays reachable next to replay.
                    if (videoContainer != null && videoContainer.getVisibility() != View.VISIBLE) {
                        HandlerUtils.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                backView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }

            @Override
            public void onNetChangedReplay() {
                if (!isFinishing()) {
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            if (touchView != null && videoView != null) {
                                // After a network change the player reopens the same video from
                                // scratch behind the loading view.
                                touchView.hideView();
                                touchView.showLoadingView();
                                videoView.openVideo();
                            }
                        }
                    });
                }
            }

            @Override
            public void inMobileState2Play() {
                if (touchView != null) {
                    touchView.hideView();
                    touchView.playVideo();
                }
            }

            @Override
            public void onHide() {
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        // Back stays visible whenever controls hide while the video is not
                        // playing.
                        if (videoView != null && !videoView.isPlaybackState()) {
                            backView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                LogUtil.e("onComplete-------->");
                if (!isFinishing()) {
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            touchView.hideView();
                            // Completion swaps the touch overlay for the replay container and back
                            // button.
                            showVideoControls();
                        }
                    });
                }
            }

        });

    }

    private void showVideoControls() {
        videoContainer.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
    }

    private void readIntentExtras() {
        infoProvider = new PlayListLoader();
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("uuid")) {
                videoUuid = getIntent().getExtras().getString("uuid");
            }
            if (getIntent().getExtras().containsKey("type")) {
                videoType = getIntent().getExtras().getString("type");
            }

            // Reset only when extras exist; without extras the field keeps its initial -1 anyway.
            currentIndex = -1;
        }
        // Initial request: neither direction flag, so the worker asks for page 1 with
        // currentIndex.
        loadSets(false, false);
    }

    /**
     * 如果重新loadSets的时候index设置为-1,接口获取playInfo之后会赋值给currentIndex,所以不需要重置
     */
    private void loadSets(final boolean isLoadNext, final boolean isLoadPre) {
        isLoading = true;
        // Stops at the known end: with 10 total pages and pages up to 10 loaded, a scroll request
        // for the next page returns without any fetch.
        if (isLoadNext && totalPages != -1 && lastLoadedPage == totalPages) {
            isLoading = false;
            LogUtil.d("getSportSetsData isLastPage ");
        } else if (isLoadPre && firstLoadedPage == 1) {
            isLoading = false;
            LogUtil.d("getSportSetsData isFirstPage ");
        } else {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {

                    // Next asks for lastLoadedPage + 1 and previous asks for firstLoadedPage - 1;
                    // with pages 4–6 loaded, these are 7 and 3. Only the initial load passes an
                    // item index.
                    int page = 1;// 默认第一页
                    int index = -1;
                    if (isLoadNext) {
                        page = lastLoadedPage + 1;
                    } else if (isLoadPre) {
                        page = firstLoadedPage - 1;
                    } else {
                        index = currentIndex;
                    }
                    // Runs on the worker thread; a null result only shows a toast and leaves all
                    // paging state unchanged.
                    final VideoPlayInfo info = infoProvider.loadPlayInfo(videoUuid, videoType, index, page);
                    LogUtil.d("getSportSetsData info==null? " + (info == null));
                    if (info == null) {
                        if (!PlayActivity.this.isFinishing()) {
                            HandlerUtils.runUITask(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(PlayActivity.this, "暂无相关视频", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        if (!PlayActivity.this.isFinishing() && !ListUtils.isEmpty(info.mSetsInfo)) {
                            // The first response with sets seeds all three bounds, so later
                            // requests compute pages from the page the server returned rather than
                            // from 1.
                            if (totalPages == -1) {//缓存第一次请求返回的值
                                totalPages = info.totalPage;
                                firstLoadedPage = info.currPage;
                                lastLoadedPage = info.currPage;
                            }
                            int currPage = info.currPage;
                            // A page beyond lastLoadedPage extends the end, and any other page is
                            // taken as the new start. With bounds 5–5, page 6 makes them 5–6 and
                            // page 4 makes them 4–5. On the seeding response the else branch
                            // rewrites firstLoadedPage with the same value.
                            if (currPage != -1) {
                                if (currPage > lastLoadedPage) {
                                    lastLoadedPage = currPage;// 下拉加载过程中更新当前最后一页
                                } else {
                                    firstLoadedPage = currPage;// 上拉加载过程中更新当前第一页
                                }
                            }
                            // Later pages are merged into the existing playInfo on the UI thread,
                            // and the direction flags tell the touch view which side grew.
                            if (playInfo != null) {
                                HandlerUtils.runUITask(new Runnable() {
                                    @Override
                                    public void run() {
                                        playInfo.appendInfo(info);
                                        if (touchView != null) {
                                            touchView.setBundle(playInfo, currentIndex,
                                                    false, -1, isLoadNext, isLoadPre,
                                                    2);
                                        }
                                    }
                                });
                            } else {
                                // The first response becomes playInfo; with no chosen item,
                                // playback starts at the first set's idx.
                                playInfo = info;
                                if (currentIndex == -1) {
                                    if (!ListUtils.isEmpty(playInfo.mSetsInfo)) {
                                        VideoSetInfo videoSetInfo = playInfo.mSetsInfo.get(0);
                                        int idx = videoSetInfo.idx;
                                        currentIndex = idx;
                                    }
                                }
                                HandlerUtils.runUITask(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (TextUtils.equals(videoType, "2")) {
                                            touchView.setLiveInfo(false, true, playInfo.title);
                                        }
                                        touchView.setBundle(playInfo, currentIndex,
                                                true, 2);
                                    }
                                });
                                // If the first response is the last of several pages, the previous
                                // page is fetched at once: with 5 total pages and page 5 returned,
                                // page 4 is requested. The return skips clearing isLoading, which
                                // the chained call handles itself.
                                if (playInfo != null && playInfo.currPage == playInfo.totalPage && playInfo.totalPage != 1) {
                                    loadSets(false, true);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached on every other path, including a null result and an empty set list.
                    isLoading = false;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
            // Nulled after release so the null checks in callbacks that arrive later skip the
            // player.
            videoView = null;
        }
    }

    @Override
    protected void onPause() {
        if (mSensorManager != null) {
            // Removed before the activity pauses so tilt readings cannot change orientation while
            // it is in the background; onResume registers it again.
            mSensorManager.unregisterListener(mOrientationListener);
        }
        super.onPause();
        if (videoView != null && videoView.isPlaybackState()) {
            videoView.pause();
            wasPlayingBeforePause = true;
        }
    }

    @Override
    protected void onResume() {
        if (mSensorManager != null) {
            mSensorManager.registerListener(mOrientationListener, mSensor, SensorManager.SENSOR_DELAY_UI);
        }
        super.onResume();
        if (wasPlayingBeforePause) {
            wasPlayingBeforePause = false;
            if (videoView != null) {
                videoView.start();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hit test on ACTION_DOWN only, comparing the touch point with the back view's width and
        // height from (0,0). With a 120×120 back view, a touch at (80, 50) is consumed as a back
        // click.
        if (backView != null && backView.getVisibility() == View.VISIBLE && ev.getAction()
                == MotionEvent.ACTION_DOWN) {
            int rawX = (int) ev.getX();
            int rawY = (int) ev.getY();
            boolean isInLoc = false;

            if (rawX <= backView.getWidth() && rawY <= backView.getHeight()) {
                isInLoc = true;
            }

            if (isInLoc) {
                backView.performClick();
                return true;
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    private class OrientationListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            // Squared tilt in the screen plane; the check accepts it only when it is at least a
            // quarter of z², e.g. x=3, y=4 with z=9 (100 ≥ 81) passes but z=11 (100 < 121) does
            // not.
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                // With values[0] = -9.8 and values[1] = 0, x = 9.8, the angle is 0 and orientation
                // is 90, in the reverse-landscape band.
                int orientation = (int) (90 - Math.round(angle));
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }

                if (orientation != lastOrientation) {
                    //不跟随手机方向，直接返回
                    if (touchView == null || touchView.isLocked()) {
                        return;
                    }
                    if (videoView != null && videoView.isPlaybackState()) {
                        // Bands are exclusive: 226–314 is landscape and 46–134 is reverse
                        // landscape; other angles are ignored.
                        if ((orientation > 225 && orientation < 315) || (orientation > 45 && orientation < 135)) {
                            int requestedOrientation = getRequestedOrientation();

                            lastOrientation = orientation;
                                    /*
                                    横屏旋转到竖屏和竖屏到横屏时，延迟1500ms后恢复上一次的方向
                                     */
                            if (orientation > 225 && orientation < 315) {
                                // 横屏
                                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                    // A new task is created only when the requested orientation
                                    // differs from the band's target.
                                    currentOrientationTask = new OrientationRestoreTask();
                                }

                            } else if (orientation > 45 && orientation < 135) {
                                // 反向横屏
                                if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                    currentOrientationTask = new OrientationRestoreTask();
                                }
                            }

                            if (currentOrientationTask != null && handler != null) {
                                // The task runs 1.5 s later and reads lastOrientation at that
                                // moment, so the latest landscape reading decides the result.
                                handler.postDelayed(currentOrientationTask, ORIENTATION_DELAY_MS);
                            }

                        }

                    }

                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    private class OrientationRestoreTask implements Runnable {

        @Override
        public void run() {
            if (!PlayActivity.this.isFinishing()) {
                // Skipped when the activity is finishing, so no orientation request is issued
                // during teardown.
                applyOrientation(lastOrientation);
            }
        }
    }

    private void applyOrientation(int currentOrientation) {
        if (videoView != null && videoView.isPlaybackState()) {
            // Because && binds tighter than ||, this groups as 226–314 or 46–134, the same bands
            // the listener uses.
            if ((currentOrientation > 225 && currentOrientation < 315) || (currentOrientation > 45)
                    && currentOrientation < 135) {
                // For example, 90 gives reverse landscape and 270 gives landscape.
                setRequestedOrientation((currentOrientation > 45 && currentOrientation < 135) ?
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }
}
