/*
 * Plays a channel from a loaded channel list in a video view with a touch overlay, a two-page
 * pager of program and channel lists, and a full-screen program list. onCreate sets up the window
 * and starts loading channels; onComplete picks the current channel, builds the overlay and lists,
 * then calls playChannelSource, which starts the first source and a one-second buffering watchdog
 * on the handler. Player callbacks, list callbacks and handler messages switch between live play
 * and huibo playback through the shared fields currentChannel, sourceType and playState. An
 * accelerometer listener turns device tilt into landscape, reverse landscape or portrait, with
 * rotation paused briefly after each change.
 */
package com.zenveria.media.main.live;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.LiveRecord;
import com.zenveria.media.library.player.HuiboUrl;
import com.zenveria.media.library.player.MainVideoView;
import com.zenveria.media.library.player.media.IPlayer;
import com.zenveria.media.library.player.media.IVideoFactory;
import com.zenveria.media.library.widget.OnTouchCallBack;
import com.zenveria.media.library.widget.VideoTouchView;
import com.zenveria.media.main.R;
import com.zenveria.media.main.detail.popup.DetailPopup;
import com.zenveria.media.main.live.fragment.LiveChannelListFrag;
import com.zenveria.media.main.live.fragment.LiveProgramListFrag;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.widget.IndicatorView;
import com.zenveria.media.main.live.widget.VideoFullScreenProgramListView;
import com.zenveria.media.main.mine.adapter.MineRecodrPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveDetailActivity extends FragmentActivity
        implements OnLoadListener, IPlayer.OnCompletionListener, IPlayer.OnErrorListener, IPlayer.OnPreparedListener,
        VideoTouchView.OnChangeSourceItemClickListener, LiveChannelListFrag.OnChannelSelectListener,
        LiveProgramListFrag.ProgramDetailClickListener, VideoFullScreenProgramListView.ProgramClickListener,
        VideoFullScreenProgramListView.ScrollListener {

    private MainVideoView videoView;
    private RelativeLayout watchTimesLayout;
    private VideoTouchView touchView;

    private DetailPopup sharePopup;

    private ImageView collectImageView;
    private ImageView shareImageView;
    private IndicatorView indicatorView;
    private VideoFullScreenProgramListView programListView;
    private FrameLayout videoContainer;
    private ViewPager viewPager;

    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorOrientationListener orientationListener;
    private OrientationRunnable orientationRunnable;

    private MineRecodrPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private LiveChannelListFrag channelListFrag;
    private LiveProgramListFrag programListFrag;

    /**
     * The two values playState can hold; every path that leaves huibo playback sets LIVE_STATE
     * back.
     */
    private final int LIVE_STATE = 258;
    private final int HUIBO_STATE = 259;

    /**
     * Used both as the rotation lock time and as the delay before a sensor-driven orientation
     * change runs.
     */
    private final int HIDE_DELAY_MS = 1500;
    private boolean rotationLocked = false;
    private boolean isFavorite = false;
    private String channelNumber = "";
    private String liveTypeName = "";
    private LiveChannel currentChannel;
    /**
     * Set true only by onPrepared; while false, the message-1 watchdog keeps counting buffer time.
     */
    private boolean isPlayCorrect = false;

    /**
     * Index of the chosen source; reset to 0 when a channel starts and passed to
     * touchView.updateSourceAdapter when the watchdog gives up.
     */
    private int sourceIndex = 0;
    /**
     * Last angle acted on, in degrees 0 to 359; applyFullScreen also forces 270 (inside the
     * landscape band) or 20 (inside the portrait band), so it matches the current mode.
     */
    private int screenAngle;
    /**
     * Milliseconds counted by the watchdog, in 1000 ms steps up to 10000.
     */
    private long bufferTime = 0;

    /**
     * 256 goes with IVideoFactory.VIDEO_CIBN and 257 with VIDEO_OTHER; onPrepared starts playback
     * itself only for 257, and onProgramSelected broadcasts huibo requests only for 256.
     */
    private int sourceType = 256;
    private int playState = LIVE_STATE;

    /**
     * for huibo
     */
    private int seekPosition = 0;
    private HuiboUrl huiboUrl;

    /**
     * Every message runs on the thread this Handler was created on. What 1 is the buffering
     * watchdog, 2 polls for the end of huibo playback, 23 starts huibo playback and 24 plays a
     * further huibo segment.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    LogUtil.v("Moxan_LiveDetailActivity","isPlayCorrect = " + isPlayCorrect);
                    // The watchdog keeps rescheduling itself until onPrepared sets isPlayCorrect;
                    // a set flag ends the chain. Starting at 1000 ms, bufferTime reaches 10000 on
                    // the tenth tick, so the eleventh tick, about 11 seconds after play starts,
                    // resets it and asks the overlay to move to another source.
                    if (!isPlayCorrect) {
                        if (bufferTime < 10000) {
                            bufferTime += 1000;
                            LogUtil.v("Moxan_LiveDetailActivity","bufferTime = " + bufferTime);
                            handler.sendEmptyMessageDelayed(1, 1000);
                        } else {
                            bufferTime = 0;
                            LogUtil.v("Moxan_LiveDetailActivity","updateSourceAdapter");
                            if (touchView != null) {
                                Toast.makeText(LiveDetailActivity.this, "\u5207\u6362\u5230\u4e0b\u4e00\u4e2a\u6e90", Toast.LENGTH_SHORT).show();
                                touchView.updateSourceAdapter(sourceIndex);
                            }
                        }
                    }
                    break;
                case 2:
                    if (videoView != null) {
                        LogUtil.v("Moxan mainVideoView.getPosition() = " + videoView.getPosition() + ", mainVideoView.getDuration() = " + videoView.getDuration());
                        // Treats playback within 2000 ms of either side of the duration as the end
                        // of huibo playback; with a duration of 60000, a position of 58500 returns
                        // to live, while 50000 polls again a second later.
                        if (videoView.getPosition() > videoView.getDuration() - 2 * 1000 && videoView.getPosition() < videoView.getDuration() + 2 * 1000) {
                            touchView.setLiveInfo(false, true, currentChannel.name);
                            programListFrag.toLive();
                            // Tells receivers of the HuiboReceiver action that live play has
                            // resumed, matching the broadcasts sent from onProgramSelected.
                            Intent intent = new Intent("HuiboReceiver");
                            intent.putExtra("isLive", true);
                            sendBroadcast(intent);
                            playState = LIVE_STATE;
                        } else {
                            handler.sendEmptyMessageDelayed(2, 1000);
                        }
                    }
                    break;
                // Starts replay from the HuiboUrl carried in msg.obj. An empty first URL falls
                // back to live at once and sets playState back to LIVE_STATE.
                case 23:
                    playState = HUIBO_STATE;
                    if (videoView != null) {
                        touchView.showLoadingView();
                        huiboUrl = (HuiboUrl) msg.obj;
                        String url = huiboUrl.nextUrl();
                        LogUtil.v("Moxan playUrl = " + url);
                        if (TextUtils.isEmpty(url) || TextUtils.equals("", url)) {
                            Toast.makeText(LiveDetailActivity.this, "\u8be5\u6e90\u6682\u4e0d\u652f\u6301\u56de\u770b\uff0c\u5207\u6e90\u8bd5\u8bd5~", Toast.LENGTH_SHORT).show();
                            touchView.setLiveInfo(false, true, currentChannel.name);
                            if (programListFrag != null) {
                                programListFrag.toLive();
                            }
                            touchView.hideLoadingView();
                            playState = LIVE_STATE;
                            return false;
                        }
                        // Only one of the two marker substrings is stripped: the first one found
                        // in this order; replace removes every occurrence of it.
                        if (url.contains("$\u9ad8\u6e05")) {
                            url = url.replace("$\u9ad8\u6e05", "");
                        } else if (url.contains("$\u6807\u6e05")) {
                            url = url.replace("$\u6807\u6e05", "");
                        }
                        LogUtil.v("Moxan finalPlayUrl = " + url);
                        videoView.setVideoPath(url, null);
                        touchView.setLiveInfo(true, false, currentChannel.name);
                        touchView.setHuiboInfo(huiboUrl);
                    }
                    break;
                case 24:
                    if (videoView != null) {
                        touchView.showLoadingView();
                        // msg.obj is turned into text with string concatenation, so any object
                        // works, and a null one becomes the text "null".
                        String url = msg.obj + "";
                        if (url.contains("$\u9ad8\u6e05")) {
                            url = url.replace("$\u9ad8\u6e05", "");
                        } else if (url.contains("$\u6807\u6e05")) {
                            url = url.replace("$\u6807\u6e05", "");
                        }
                        LogUtil.v("Moxan finalPlayUrl = " + url);
                        // Stored so that onPrepared can seek there once the new stream is ready;
                        // onCompletion sends 0, so chained segments start from their beginning.
                        seekPosition = msg.arg1;
                        videoView.setVideoPath(url, null);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Last scale index passed to applyScale, reapplied after every full-screen change.
     */
    private int scaleType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_player);

        findViews();
        // initData starts the asynchronous channel load; the overlay and player listeners are only
        // attached later, in onComplete.
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.v("Moxan_LiveDetailActivity","onDestroy");
        // Removes only the watchdog and end-of-huibo chains, then clears the field;
        // onSensorChanged checks it for null before posting.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler = null;
        }
        if (sharePopup != null) {
            sharePopup.dismiss();
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
    }

    @Override
    protected void onPause() {
        LogUtil.v("Moxan_LiveDetailActivity","onPause");
        // Sensor updates stop while paused and are registered again in onResume, so the
        // orientation logic only runs while the activity is in the foreground.
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener);
        }
        super.onPause();
        if (null != videoView) {
            videoView.pause();
        }
    }

    /**
     * 播放频道源
     */
    private void playChannelSource() {

        // A channel with no liveSources, or with a single entry shorter than 6 characters, has nothing
        // playable; the activity closes.
        if (currentChannel.liveSources == null || currentChannel.liveSources.length == 1 && currentChannel.liveSources[0].length() < 6) {
            Toast.makeText(this, "\u672c\u53f0\u6682\u65e0\u64ad\u653e\u6e90", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Resets the watchdog state so the one-second chain started at the end counts from zero
        // for this channel.
        isPlayCorrect = false;
        bufferTime = 0;
        sourceIndex = 0;
        LogUtil.v("Moxan_LiveDetailActivity","mCurrentChannel.mLiveSources.length = " + currentChannel.liveSources.length);
        int cibnPos = 0;
        boolean isCibn = false;
        // Finds the first source whose first six characters contain the marker text; entries
        // shorter than 6 are skipped so substring cannot throw.
        for (int i = 0; i < currentChannel.liveSources.length; i++) {
            if (currentChannel.liveSources[i].length() >= 6 && currentChannel.liveSources[i].substring(0, 6).contains("cibn")) {
                isCibn = true;
                cibnPos = i;
                break;
            }
        }
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("name", currentChannel.name);

        LogUtil.v("Moxan_LiveDetailActivity","cibnPos" + " = " + cibnPos);
        // The marker source gets the VIDEO_CIBN type only when it is the first entry, since only
        // entry 0 is played here; with the marker at index 1, entry 0 is played as VIDEO_OTHER
        // with decode type 101 and scale 1.
        if (isCibn && cibnPos == 0) {
            sourceType = 256;
            videoView.setPlayType(IVideoFactory.VIDEO_CIBN);
        } else {
            sourceType = 257;
            videoView.setPlayType(IVideoFactory.VIDEO_OTHER);
            videoView.setDecodeType(101);
            videoView.changeScale(1);
        }
        // Plays the part of the first source before the first separator character; the rest of the
        // entry is not passed to the player.
        videoView.setVideoPath(currentChannel.liveSources[0].split("\\u0024")[0], extras);
        LogUtil.v("Moxan_LiveDetailActivity","initPlayer url = " + currentChannel.liveSources[0] + ", mCurrentSourceType = " + sourceType);
        touchView.showLoadingView();
        if (touchView.isFullScreen()) {
            touchView.showFullTouchView();
        } else{
            touchView.showSmallBackViewForce();
        }

        // Callers that may already have a watchdog running remove message 1 first, so two chains
        // don't both add to bufferTime.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void findViews() {
        videoView = (MainVideoView) findViewById(R.id.player);
        collectImageView = (ImageView) findViewById(R.id.player_image_collect);
        shareImageView = (ImageView) findViewById(R.id.player_image_share);
        indicatorView = (IndicatorView) findViewById(R.id.indicator_view);
        watchTimesLayout = (RelativeLayout) findViewById(R.id.player_rl_watch_times);
        videoContainer = (FrameLayout) findViewById(R.id.player_frame_video_container);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void onResume() {
        LogUtil.v("MoxanonResume");
        if (sensorManager != null) {
            // SENSOR_DELAY_UI is the rate Android defines for UI updates, enough for tilt
            // detection without the fastest rate.
            sensorManager.registerListener(orientationListener, sensor, SensorManager.SENSOR_DELAY_UI);
        }
        super.onResume();
        LogUtil.v("MoxanonResume mainVideoView= " + videoView);
        if (null != videoView) {
            videoView.start();
        }
    }

    private void initData() {
        orientationListener = new SensorOrientationListener();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // liveTypeName is read only when channelNo is present; an empty channelNumber matches no
        // vid, so onComplete falls back to the first channel.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("channelNo")) {
            channelNumber = getIntent().getExtras().getString("channelNo");
            LogUtil.v("Moxan_LiveDetailActivity","channelNo = " + channelNumber);
            if (getIntent().getExtras().containsKey("liveTypeName")) {
                liveTypeName = getIntent().getExtras().getString("liveTypeName");
                LogUtil.v("Moxan_LiveDetailActivity","mCurrentLiveTypeName = " + liveTypeName);
            }
        }
        // This activity is the OnLoadListener, so the loaded list arrives in onComplete.
        LiveChannelManager.getInstance(this).loadChannels(this);
    }

    private void initFragments() {

        // Does nothing until onComplete creates the list and adapter; it runs after
        // playChannelSource so the program list gets the sourceType chosen for the first source.
        if (fragments != null) {
            fragments.clear();
            // Page 0 is the program list and page 1 the channel list; the indicator titles below
            // follow this order.
            programListFrag = LiveProgramListFrag.newInstance(currentChannel.vid, sourceType);
            programListFrag.setClickListener(this, handler);
            fragments.add(programListFrag);
            channelListFrag = LiveChannelListFrag.newInstance(currentChannel.vid, liveTypeName);
            channelListFrag.setOnChannelSelectListener(this);
            fragments.add(channelListFrag);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setAdapter(pagerAdapter);
            // Keeps both pages alive while the other is shown, so neither fragment is rebuilt on
            // swipe.
            viewPager.setOffscreenPageLimit(2);
            indicatorView.setViewPager(viewPager);
            LogUtil.v("Moxan_LiveDetailActivity","initFragment3");
            updateIndicatorTitles();
        }
    }

    private void updateIndicatorTitles() {
        // Builds one title per page: the channel name plus a fixed suffix, and the type name plus
        // the other suffix only when it doesn't already contain that same text.
        String[] indicatorArray = {currentChannel.name + "\u8282\u76ee\u5355", liveTypeName + (liveTypeName.contains("\u9891\u9053") ? ""
                : "\u9891\u9053")};
        indicatorView.setIndicatorTextArray(indicatorArray);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void bindListeners() {
        collectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored favorite for this channel, builds the record from name and vid,
                // and mirrors the new state to the overlay.
                if (isFavorite) {
                    collectImageView.setImageResource(R.drawable.selector_icon_collect);
                    isFavorite = false;
                    LiveRecord mCacheRecord = new LiveRecord();
                    mCacheRecord.setTitle(currentChannel.name);
                    mCacheRecord.setVid(currentChannel.vid);
                    GreenDaoUtils.delLiveRecord(mCacheRecord);
                } else {
                    collectImageView.setImageResource(R.drawable.selector_icon_collect_selected);
                    LiveRecord mCacheRecord = new LiveRecord();
                    mCacheRecord.setTitle(currentChannel.name);
                    mCacheRecord.setVid(currentChannel.vid);
                    GreenDaoUtils.insertLiveRecord(mCacheRecord);
                    isFavorite = true;
                }
                if (touchView != null) {
                    touchView.setFavState(isFavorite);
                }
            }
        });

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on first use and reused; tapping again while it shows does
                // nothing.
                if (sharePopup == null) {
                    sharePopup = new DetailPopup(LiveDetailActivity.this);
                }
                if (!sharePopup.isShowing()) {
                    sharePopup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                }
            }
        });
    }

    @Override
    public void onComplete(Object content) {
        // The cast is unchecked; a list of another element type would only fail when an element is
        // read.
        final List<LiveChannel> list = (List<LiveChannel>) content;
        // The loader may call back off the main thread, so all view work is moved onto the UI
        // thread.
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                if (list != null) {
                    LogUtil.v("Moxan_LiveDetailActivity","mListChannel.size = " + list.size());
                    for (int i = 0; i < list.size(); i++) {
                        // Matches the requested channel number against each vid and stops at the
                        // first hit; titles[0] becomes the type name only when none came with the
                        // intent.
                        if (channelNumber.equals(list.get(i).vid)) {
                            currentChannel = list.get(i);
                            if (liveTypeName == null || liveTypeName.equals("")) {
                                liveTypeName = currentChannel.titles[0];
                            }
                            break;
                        }
                    }
                    // With no match the first channel is used; an empty list leaves currentChannel
                    // null and nothing is built.
                    if (currentChannel == null && list.size() > 0) {
                        currentChannel = list.get(0);
                        if (liveTypeName == null || liveTypeName.equals("")) {
                            liveTypeName = currentChannel.titles[0];
                        }
                    }
                    LogUtil.v("Moxan mCurrentChannel = null = " + (currentChannel == null));
                    if (currentChannel != null) {
                        // The overlay must exist before playChannelSource, which shows its loading
                        // view and picks its full-screen or small layout.
                        initTouchView();
                        videoView.setOnPreparedListener(LiveDetailActivity.this);
                        videoView.setOnCompletionListener(LiveDetailActivity.this);
                        videoView.setOnErrorListener(LiveDetailActivity.this);

                        // The full-screen program list is added on top of the video view and stays
                        // hidden until the overlay's live-list callback shows it.
                        programListView = new VideoFullScreenProgramListView(LiveDetailActivity.this);
                        programListView.show(liveTypeName, currentChannel);
                        videoView.addView(programListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        programListView.setOnScrollListener(LiveDetailActivity.this);
                        programListView.setOnProgramClickListener(LiveDetailActivity.this);
                        programListView.setVisibility(View.GONE);

                        playChannelSource();

                        // The list and adapter are created here so that initFragments, which skips
                        // when fragments is null, can fill them.
                        fragments = new ArrayList<Fragment>();
                        pagerAdapter = new MineRecodrPagerAdapter(getSupportFragmentManager(), fragments);
                        initFragments();
                    }
                } else {
                    LogUtil.v("Moxan_LiveDetailActivity","\u83b7\u53d6\u76f4\u64ad\u5217\u8868\u6570\u636e\u5f02\u5e38");
                    Toast.makeText(LiveDetailActivity.this, "\u83b7\u53d6\u76f4\u64ad\u5217\u8868\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCompletion(IPlayer player) {
        // Completion matters only during huibo playback; in live play it is ignored. Each
        // completed segment asks huiboUrl for the next URL and plays it through message 24, and a
        // null URL returns to live.
        if (playState == HUIBO_STATE) {
            if (huiboUrl != null) {
                String url = huiboUrl.nextUrl();
                if (url != null) {
                    handler.sendMessage(handler.obtainMessage(24, 0, 0, url));
                } else {
                    playState = LIVE_STATE;
                    playChannelSource();
                    if (touchView != null)
                        touchView.setLiveInfo(false, true, currentChannel.name);
                    if (programListFrag != null) {
                        programListFrag.toLive();
                    }
                }
            } else {
                playState = LIVE_STATE;
                playChannelSource();
                if (touchView != null)
                    touchView.setLiveInfo(false, true, currentChannel.name);
                if (programListFrag != null) {
                    programListFrag.toLive();
                }
            }
        }

    }

    @Override
    public boolean onError(IPlayer player, int what, int extra) {
        // Only errors during huibo playback, as reported by the overlay, are handled: the activity
        // returns to live and restarts the channel's first source.
        if (touchView != null && touchView.isLiveReplay()) {
            Toast.makeText(this, "\u8be5\u6e90\u6682\u4e0d\u652f\u6301\u56de\u770b\uff0c\u5207\u6e90\u8bd5\u8bd5~", Toast.LENGTH_SHORT).show();
            touchView.setLiveInfo(false, true, currentChannel.name);
            if (programListFrag != null) {
                programListFrag.toLive();
            }
            playState = LIVE_STATE;
            playChannelSource();
        }
        return false;
    }

    /**
     * 旋转屏幕
     *
     * @param orientation
     */
    private void changeVideoOrientation(int orientation) {
        LogUtil.v("Moxan", "changeVideoOrientation orientation = " + orientation);
        // Runs only while the video is in its playback state. Angles strictly between 45 and 135
        // give reverse landscape, strictly between 225 and 315 landscape, and strictly between 0
        // and 45 leave full screen; 135 to 225 and the exact band edges change nothing.
        if (videoView != null && videoView.isPlaybackState()) {
            if (orientation > 225 && orientation < 315 || orientation > 45 && orientation < 135) {
                // 横屏
                setRequestedOrientation((orientation > 45 && orientation < 135) ? ActivityInfo
                        .SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (touchView != null && !touchView.isFullScreen()) {
                    applyFullScreen(true);
                }
            } else if (orientation > 0 && orientation < 45) {
                //竖屏
                if (touchView != null && touchView.isFullScreen()) {
                    applyFullScreen(false);
                }
            }
        }
    }

    /**
     * 全屏/取消全屏
     *
     * @param isFullScreen
     */
    private void applyFullScreen(boolean isFullScreen) {
        if (!isFullScreen) {
            // Leaving full screen rereads the favorite state, because the overlay's favorite
            // callback writes to the database without updating isFavorite or the collect icon.
            refreshFavoriteState();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // Landscape is forced only from portrait, so a reverse landscape set by the sensor
            // path is kept.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        touchView.setFullScreen(isFullScreen);
        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        // Full screen fills the parent; otherwise the container is sized by
        // ScreenParameter.getFitHeight with 424, and the video view below gets the same height.
        layoutParams.height = isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenParameter.getFitHeight
                (LiveDetailActivity.this, 424);
        videoContainer.setLayoutParams(layoutParams);

        android.widget.FrameLayout.LayoutParams layoutParams1 = (android.widget.FrameLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams1.height = isFullScreen ? android.widget.FrameLayout.LayoutParams.MATCH_PARENT : ScreenParameter.getFitHeight
                (LiveDetailActivity.this, 424);
        videoView.setLayoutParams(layoutParams1);

        // Stores an angle inside the new mode's band so the sensor listener's angle != screenAngle
        // test compares against the mode just applied.
        screenAngle = isFullScreen ? 270 : 20;
        watchTimesLayout.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        indicatorView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyScale(scaleType);
            }
        }, 20); // 延迟发送消息，设置全屏后重新进行适配

    }

    /**
     * 缩放
     *
     * @param index
     */
    private void applyScale(int index) {
        if (videoView != null) {
            // The index is stored only when a view exists to apply it.
            videoView.changeScale(index);
            this.scaleType = index;
        }
    }

    /**
     * 重新检查收藏状态
     */
    private void refreshFavoriteState() {
        // Reads all stored records each time; the first title equal to the channel name marks it
        // as a favorite.
        List<LiveRecord> listLiveRecord = GreenDaoUtils.getLiveRecord();
        //判断是否收藏过
        if (listLiveRecord != null) {
            LogUtil.v("Moxan_LiveDetailActivity","listLiveRecord.size = " + listLiveRecord.size());
            isFavorite = false;
            for (int i = 0; i < listLiveRecord.size(); i++) {
                LogUtil.v("Moxan_LiveDetailActivity","listLiveRecord = " + (listLiveRecord.get(i)).getTitle());
                // Favorites are matched by title, not vid. With a null list, isFavorite
                // keeps its previous value.
                if ((listLiveRecord.get(i)).getTitle().equals(currentChannel.name)) {
                    isFavorite = true;
                    break;
                }
            }
            LogUtil.v("Moxan_LiveDetailActivity","mCurrentChannel.mName = " + currentChannel.name);
        }

        // Icon and overlay are updated from isFavorite even when the record list was null.
        if (isFavorite) {
            collectImageView.setImageResource(R.drawable.selector_icon_collect_selected);
        } else {
            collectImageView.setImageResource(R.drawable.selector_icon_collect);
        }
        touchView.setFavState(isFavorite);
    }

    /**
     * 更新播放源列表
     */
    private void updateLiveSourceList() {
        ArrayList<String> liveSources = new ArrayList<String>();

        // Without all four parallel arrays the overlay gets an empty list. Otherwise a source is
        // listed only when each array has an entry at its index and Utils.isAddThisAdPic accepts
        // the four values; with three sources and urlArea of length 2, the third source is never
        // listed.
        if (currentChannel.urlArea != null && currentChannel.urlAreaBlock != null
                && currentChannel.urlBox != null && currentChannel.urlBoxBlock != null) {

            for (int i = 0; i < currentChannel.liveSources.length; i++) {

                if (i < currentChannel.urlArea.length && i < currentChannel.urlAreaBlock.length
                        && i < currentChannel.urlBox.length && i < currentChannel.urlBoxBlock.length) {

                    LogUtil.v("Moxan mTvUrlArea = " + currentChannel.urlArea[i] + ", mTvUrlAreaBlock = " + currentChannel.urlAreaBlock[i]
                            + ", mTvUrlBox = " + currentChannel.urlBox[i] + ", mTvUrlBoxBlock = " + currentChannel.urlBoxBlock[i]);
                    boolean isUpdate = Utils.isAddThisAdPic(currentChannel.urlArea[i], currentChannel.urlAreaBlock[i], currentChannel.urlBox[i], currentChannel.urlBoxBlock[i]);
                    if (isUpdate) {
                        liveSources.add(currentChannel.liveSources[i]);
                    }
                }
            }
        }
        touchView.setLiveSourceList(liveSources);
    }

    /**
     * 换源
     *
     * @param position
     * @param url
     */
    @Override
    public void onChangeSourceItemClick(int position, String url) {
        // position comes from the overlay's list, which holds only the sources kept by
        // updateLiveSourceList.
        sourceIndex = position;
        isPlayCorrect = false;
        touchView.showLoadingView();

        boolean isCibn = false;
        // Unlike playChannelSource, this test has no length check before taking the first six
        // characters.
        if (url.substring(0, 6).contains("cibn")) {
            isCibn = true;
        }
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("name", currentChannel.name);

        if (isCibn) {
            sourceType = 256;
            videoView.setPlayType(IVideoFactory.VIDEO_CIBN);
        } else {
            sourceType = 257;
            videoView.setPlayType(IVideoFactory.VIDEO_OTHER);
            videoView.setDecodeType(101);
            videoView.changeScale(1);
        }
        // The program list is told the new source type, which onProgramSelected also uses to
        // choose between broadcasting huibo requests and restarting live play.
        programListFrag.setCurrentPlayVideo(sourceType);
        videoView.setVideoPath(url.split("\\u0024")[0], extras);
        
        LogUtil.v("Moxan url = " + url);
        if (touchView.isFullScreen()) {
            touchView.showFullTouchView();
        } else {
            touchView.showSmallBackViewForce();
        }

        touchView.setLiveInfo(false, true, currentChannel.name);
        if (programListFrag != null)
            programListFrag.toLive();
        // Restarts the watchdog from zero so the new source gets its full wait before the overlay
        // moves on again.
        handler.removeMessages(1);
        bufferTime = 0;
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * 回看播放
     *
     * @param timePos
     */
    public void seekToHuibo(long timePos) {
        // Requires huiboUrl, which is set only by message 23; the seek itself is done by huiboUrl
        // with the view and handler.
        huiboUrl.seekTo(timePos, videoView, handler);
        if (touchView != null)
            touchView.hideLoadingView();
    }

    /**
     * Reads screenAngle when it runs, not when it is posted, so the latest accepted angle wins.
     */
    private class OrientationRunnable implements Runnable {

        @Override
        public void run() {
            if (!isFinishing()) {
                changeVideoOrientation(screenAngle);
            }
        }
    }


    private class SensorOrientationListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // Values are negated so the angle below is measured from the device's upright
            // position; lying flat, x and y stay near zero.
            float ax = -values[0];
            float ay = -values[1];
            float az = -values[2];

            // Squared length of the tilt in the screen plane; the test below needs it to be at
            // least half the z reading (4 × magnitude ≥ z²), so a phone lying nearly flat gives no
            // angle.
            float magnitude = ax * ax + ay * ay;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= az * az) {
                float oneEightyOverPi = 57.29578f;
                // Converts the tilt to degrees, with 57.29578 as 180 divided by pi. Upright, raw
                // values near (0, 9.8, 0) give atan2(9.8, 0) = 90 and angle 0; turned so raw x is
                // 9.8, atan2(0, -9.8) = 180 gives -90, normalized to 270 (landscape); raw x of
                // -9.8 gives 90 (reverse landscape).
                int angle = 90 - Math.round((float) Math.atan2(-ay, ax) * oneEightyOverPi);
                // normalize to 0 - 359 range
                while (angle >= 360) {
                    angle -= 360;
                }
                while (angle < 0) {
                    angle += 360;
                }

                // Sensor changes are ignored while rotation is locked, when the angle equals the
                // last accepted one, when the overlay is locked, or when nothing is playing.
                if (!rotationLocked) {
                    if (angle != screenAngle && touchView != null && !touchView.isLocked() && videoView != null && videoView.isPlaybackState()) {
                        // Only these bands are acted on, with exclusive edges; angles from 135 to
                        // 225 and exactly 0, 45, 135, 225 or 315 are ignored.
                        if (angle > 225 && angle < 315 || angle > 0 && angle < 45 || angle > 45 && angle < 135) {
                            int orientation = getRequestedOrientation();
                            screenAngle = angle;
                            if (angle > 225 && angle < 315) {
                                //横屏
                                if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                    orientationRunnable = new OrientationRunnable();
                                }
                            } else if (angle > 45 && angle < 135) {
                                //反向横屏
                                if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                                    orientationRunnable = new OrientationRunnable();
                                }
                            } else {
                                //竖屏
                                if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                    orientationRunnable = new OrientationRunnable();
                                }
                            }
                            // Locks rotation for HIDE_DELAY_MS and runs the change after the same
                            // delay, so small wobbles within 1500 ms don't trigger another change.
                            if (orientationRunnable != null && handler != null) {
                                lockRotationTemporarily();
                                handler.postDelayed(orientationRunnable, HIDE_DELAY_MS);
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

    private void initTouchView() {
        // The overlay is rebuilt with the channel name, then refreshFavoriteState replaces the
        // initial favorite state with the stored one, and the source list is filled before
        // initLiveSourceList uses it.
        touchView = new VideoTouchView(LiveDetailActivity.this);
        touchView.setLiveInfo(false, true, currentChannel.name);
        touchView.setCanChangeSize(true);
        touchView.setFavState(isFavorite);
        touchView.setPlayer(videoView);
        touchView.showSmallBackViewForce();
        refreshFavoriteState();
        updateLiveSourceList();
        touchView.initLiveSourceList();
        touchView.setOnChangeSourceItemClickListener(LiveDetailActivity.this);
        touchView.setLiveListCallBack(new VideoTouchView.OnLiveListCallBack() {
            @Override
            public void showLive(final boolean show) {
                if (!isFinishing()) {
                    if (programListView != null) {
                        // Runs on the UI thread; registerListener is called only when the list
                        // goes from hidden to visible.
                        HandlerUtils.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                if (show) {
                                    programListView.bringToFront();
                                    if (programListView.getVisibility() != View.VISIBLE) {
                                        programListView.setVisibility(View.VISIBLE);
                                        programListView.registerListener();
                                    }
                                } else {
                                    if (programListView.getVisibility() == View.VISIBLE) {
                                        programListView.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public boolean isShowLiveList() {
                return programListView != null && programListView.getVisibility() == View.VISIBLE;
            }
        });
        touchView.setOnVideoTouchCallBack(new OnTouchCallBack() {
            @Override
            public void OnFullScreen(boolean isFullScreen) {
                lockRotationTemporarily();
                applyFullScreen(isFullScreen);
            }

            @Override
            public void OnFavChanged(boolean isFavorite) {
                if (isFavorite) {
                    LiveRecord mCacheRecord = new LiveRecord();
                    mCacheRecord.setTitle(currentChannel.name);
                    mCacheRecord.setVid(currentChannel.vid);
                    GreenDaoUtils.insertLiveRecord(mCacheRecord);
                } else {
                    LiveRecord mCacheRecord = new LiveRecord();
                    mCacheRecord.setTitle(currentChannel.name);
                    mCacheRecord.setVid(currentChannel.vid);
                    GreenDaoUtils.delLiveRecord(mCacheRecord);
                }
            }
        });
        // The video view gets the overlay as its touch controller only after all callbacks are
        // attached.
        videoView.setTouchController(touchView);
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: the full-screen program list, then a visible overlay, then
        // full screen; only when none apply does the activity close.
        if (touchView != null) {
            if (programListView != null && programListView.getVisibility() == View.VISIBLE) {
                programListView.setVisibility(View.GONE);
                return;
            } else if (touchView.isShowingView()) {
                touchView.hideView();
                return;
            } else if (touchView.isFullScreen()) {
                applyFullScreen(false);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onPrepared(IPlayer player) {
        LogUtil.v("Moxan_LiveDetailActivity","onPrepared");
        if (sourceType == 257) {//软解播放
            videoView.start();
        }
        LogUtil.v("Moxan_LiveDetailActivity","onPrepared mSeekPosition = " + seekPosition);
        // A positive offset from message 24 is applied once and cleared, so later prepares of
        // other streams start at the beginning.
        if (seekPosition > 0) {
            videoView.seekTo(seekPosition);
            seekPosition = 0;
        }

        touchView.hideLoadingView();
        touchView.showView(0);
        bufferTime = 0;
        // Marks a successful start, which stops the buffering watchdog at its next tick.
        isPlayCorrect = true;

        // During huibo playback huiboUrl is told that the prepared segment is now current.
        if (touchView.isLiveReplay() && huiboUrl != null) {
            huiboUrl.syncIndex();
        }

        LogUtil.v("Moxan_LiveDetailActivity","onPrepared isPlayCorrect = " + isPlayCorrect);
    }

    /**
     * Uses HandlerUtils instead of this activity's handler, so onDestroy doesn't remove it; the
     * flag is cleared only if the activity isn't finishing.
     */
    private void lockRotationTemporarily() {
        rotationLocked = true;
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    rotationLocked = false;
                }
            }
        }, HIDE_DELAY_MS);
    }

    @Override
    public void onChannelSelect(LiveChannel channel) {
        // Removes the running watchdog before playChannelSource starts a new one, and calls
        // setCurrentPlayVideo after it so the program list gets the new source's type.
        currentChannel = channel;
        if (handler != null) {
            handler.removeMessages(1);
        }
        updateIndicatorTitles();
        updateLiveSourceList();
        programListFrag.loadPrograms(channel);
        programListView.setChannel(channel);
        playChannelSource();
        programListFrag.setCurrentPlayVideo(sourceType);
        refreshFavoriteState();
        touchView.setLiveInfo(false, true, currentChannel.name);
    }

    @Override
    public void onScrollStart() {
        // Scrolling the full-screen list resets the overlay's hide timer at both start and end, so
        // the controls stay up while the user browses.
        touchView.resetHideTime();
    }

    @Override
    public void onScrollEnd() {
        touchView.resetHideTime();
    }

    @Override
    public void onLiveTypeChanged(String liveTypeName, LiveChannel mChannel) {
        // Called from the full-screen program list when a channel is chosen there under another
        // type; the pager's channel list is synced to the same type and channel.
        currentChannel = mChannel;
        this.liveTypeName = liveTypeName;
        handler.removeMessages(1);
        playChannelSource();
        refreshFavoriteState();
        updateLiveSourceList();

        updateIndicatorTitles();

        programListFrag.loadPrograms(mChannel);
        channelListFrag.selectLiveType(liveTypeName, currentChannel);
        touchView.setLiveInfo(false, true, currentChannel.name);
        touchView.showLoadingView();

        if (programListView != null) {
            programListView.setVisibility(View.GONE);
        }
        touchView.showFullTouchView();
    }

    @Override
    public void onProgramSelected(long startTime, long endTime) {
        LogUtil.v("Moxan startTime = " + startTime);

        // Compares against server time from TimerManager, not the device clock; programs that
        // start later are ignored.
        long nowTime = TimerManager.getInstance().getServerTime();

        if (startTime > nowTime) {
            return;
        }
        touchView.showLoadingView();
        if (sourceType == 256) {
            Intent intent = new Intent("HuiboReceiver");
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            // With start 1000, end 2000 and server time 1500 the program is airing and the request
            // is marked live; at 2500 it is marked as huibo playback and message 2 starts polling
            // for its end. A start equal to the server time also takes the huibo branch, as the
            // bounds are strict.
            if (nowTime > startTime && nowTime < endTime) {
                touchView.setLiveInfo(false, true, currentChannel.name);
                intent.putExtra("isLive", true);
            } else {
                touchView.setLiveInfo(true, false, currentChannel.name);
                handler.sendEmptyMessageDelayed(2, 1000);
                intent.putExtra("isLive", false);
            }
            sendBroadcast(intent);
        } else {
            // For non-256 sources only an airing program restarts live play; for a past one the
            // loading view stays shown and nothing else changes.
            if (nowTime > startTime && nowTime < endTime) {
                touchView.setLiveInfo(false, true, currentChannel.name);
                playChannelSource();
            }
        }

    }


}
