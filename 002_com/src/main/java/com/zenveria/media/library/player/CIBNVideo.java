/*
 * Adapts a ThinkoPlayerView to the IVideoView contract. The constructor sets up the SDK once,
 * registers a broadcast receiver for the action "HuiboReceiver", then builds the player view.
 * setVideoPath parses the path into a DChannel and starts preparing it, and start() prepares the
 * same channel again. Player events reach the inherited listeners through mListener, while the
 * BasePlayerStatusListener callbacks mostly only log or do nothing. The receiver stores an EPG
 * window in mEpgStartTime and mEpgEndTime, which seekTo, getPosition and getDuration all measure
 * from, and release() undoes the setup.
 */
package com.zenveria.media.library.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.pplive.videoplayer.BasePlayerStatusListener;
import com.selnofen.abs.media.ThinkoPlayerListener;
import com.selnofen.sdk.player.ThinkoEnvironment;
import com.selnofen.sdk.player.ThinkoPlayerView;
import com.selnofen.types.DChannel;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.player.media.IVideoView;
import com.zenveria.media.library.widget.LoadingView;

import java.util.Map;

public class CIBNVideo extends IVideoView implements BasePlayerStatusListener {
    private final String TAG = "Gaosi_CIBNVideo";
    private ThinkoPlayerView mPlayerView;
    private DChannel mChannel;
    private HuiboReceiver huiboReceiver;
    /**
     * Window bounds taken from the last broadcast. Both stay 0 until one arrives, so before then
     * getDuration returns 0, and seekTo and getPosition apply no offset.
     */
    private long mEpgStartTime;
    private long mEpgEndTime;

    /**
     * Set by the first onPrepared from the player, and nothing in this class sets it back to
     * false. While it is false, onInfo forwards nothing.
     */
    private boolean mOnPrepared = false;

    public CIBNVideo(Context context) {
        super(context);

        mContext = context;

        LogUtil.i("创建CIBNVideoView ");
        init();
        initPlayer(mContext);
    }

    private void init() {
        initSDK(mContext);
        registerHuiboReceiver();

    }

    /**
     * Reuses an existing receiver object rather than creating a second one. Any failure while
     * registering is caught and only printed, so the view is still built without the broadcast
     * hook.
     */
    private void registerHuiboReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction("HuiboReceiver");
            if (huiboReceiver == null) {
                huiboReceiver = new HuiboReceiver();
            }
            mContext.registerReceiver(huiboReceiver, filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void unRegisterHuiboReceiver() {
        if (huiboReceiver != null) {
            mContext.unregisterReceiver(huiboReceiver);
            huiboReceiver = null;
        }
    }

    @Override
    public View getTranslateView() {
        return mPlayerView;
    }

    private class HuiboReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras default to 0 and false. An intent without them therefore ends in
            // seekByEpg(0, true), because no server time can be both above 0 and below 0.
            mEpgStartTime = intent.getLongExtra("startTime", 0);
            mEpgEndTime = intent.getLongExtra("endTime", 0);
            boolean isLive = intent.getBooleanExtra("isLive", false);

            LogUtil.v("Gaosi mEpgStartTime = " + mEpgStartTime + "mEpgEndTime = " + mEpgEndTime);

            long currentTime = TimerManager.getInstance().getServerTime();

            if (isLive) {
                mPlayerView.toLive();
            } else {
                // Both bounds are exclusive: a server time strictly inside the window switches to
                // live. A time equal to a bound or outside the window seeks to the window start,
                // passed as mEpgStartTime / 1000 truncated to int; for example, 90,000 becomes 90.
                if (currentTime > mEpgStartTime && currentTime < mEpgEndTime) {
                    mPlayerView.toLive();
                } else {
                    mPlayerView.seekByEpg((int) (mEpgStartTime / 1000), true);
                }
            }
        }
    }

    /**
     * Assigned by its field initialiser, which runs before the constructor body, so it is already
     * non-null when initPlayer attaches it.
     */
    private ThinkoPlayerListener mListener = new ThinkoPlayerListener() {
        @Override
        public void onPrepared() {
            Log.i("Gaosi ThinkoListener", "onPrepared");
            mOnPrepared = true;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(CIBNVideo.this);
            }
        }

        @Override
        public void onNetworkSpeedUpdate(int arg0) {
            Log.i("Gaosi ThinkoListener", "onNetworkSpeedUpdate");
        }

        @Override
        public boolean onInfo(int arg0, int arg1) {
            Log.i("Gaosi ThinkoListener", "onInfo:arg0:" + arg0);
            // Before the first prepare, info events are swallowed. Afterwards only buffering start
            // and end codes are passed on, with null as the last argument, and the return is false
            // in every case.
            if (!mOnPrepared) {
                return false;
            }
            if (arg0 == MediaPlayer.MEDIA_INFO_BUFFERING_START || arg0 == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(CIBNVideo.this, arg0, arg1, null);
                }
            }
            return false;
        }

        @Override
        public boolean onError(int arg0, int arg1) {
            Log.e("Gaosi ThinkoListener", "onError[arg0:" + arg0 + ",arg1:" + arg1 + "]");
            if(mOnErrorListener != null){
                mOnErrorListener.onError(CIBNVideo.this,arg0,arg1);
            }
            return false;
        }

        @Override
        public void onCompletion() {
            Log.i("Gaosi ThinkoListener", "onCompletion");
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(CIBNVideo.this);
            }
        }

        @Override
        public void onBuffer(int arg0) {
            Log.i("Gaosi ThinkoListener", "onBuffer:" + arg0);
        }
    };

    private void initPlayer(Context context) {
        mPlayerView = new ThinkoPlayerView(context.getApplicationContext());
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);

        int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        int screenHeight = metric.heightPixels; // 屏幕高度（像素）
        // Only a landscape screen gets MATCH_PARENT RelativeLayout params. For example, 1920x1080
        // gets them, while 1080x1920 has no layout params set here.
        if (screenWidth > screenHeight) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mPlayerView.setLayoutParams(lp);
        }

        mPlayerView.hideProressBar();
        mPlayerView.setBackgroundResource(2131361819);
        mPlayerView.setPlayerListener(mListener);
        mPlayerView.useMediaCodec(true);
        mPlayerView.setLoadingView(new LoadingView(mContext));
    }

    @Override
    public void start() {
        LogUtil.v("Gaosi", "start mPlayerView == null = " + (mPlayerView == null));
        if (mPlayerView == null) {
            initPlayer(mContext);
        }
        // Prepares whatever channel setVideoPath last built; before a successful parse, mChannel
        // is null and is passed as is.
        mPlayerView.setAspectRatio(1);
        mPlayerView.prepareToPlay(mChannel);
    }

    @Override
    public void pause() {
        super.pause();
        LogUtil.v("Gaosi", "pause");
        if (mPlayerView != null) {
            // Calls stop on the player view rather than a pause, and start() later calls
            // prepareToPlay for mChannel again.
            mPlayerView.stop();
        }
    }

    /**
     * Most BasePlayerStatusListener callbacks from here down to onGotFirstKeyFrame do nothing or
     * only log; onStoped, which stops the player view, is the exception.
     */
    @Override
    public void onAdCountDown(int arg0) {

    }

    @Override
    public void onAdError(int arg0, int arg1) {

    }

    @Override
    public void onAdFinished() {

    }

    @Override
    public void onAdLoading() {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onAdSizeChanged(int arg0, int arg1) {

    }

    @Override
    public void onAdWebViewVisibleChanged(int arg0) {

    }

    @Override
    public void onBufferingUpdate(int arg0) {

    }

    @Override
    public void onBufferStart() {

    }

    @Override
    public void onBufferEnd() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onError(int arg0, int arg1, int arg2) {
        LogUtil.v("MainVi", "onError");
    }

    @Override
    public void onLoading(boolean arg0) {

    }

    @Override
    public void onPrepared() {
        LogUtil.v("CIBNVideo", "onPrepared");
    }

    @Override
    public void onProgressUpdate(int arg0, int arg1) {

    }

    @Override
    public void onPaused() {
        LogUtil.v("onPaused");
    }

    @Override
    public void onResolutionChanged(int arg0) {

    }

    @Override
    public void onStarted() {
        LogUtil.v("onStarted");
    }

    @Override
    public void seekTo(int msec) {
        LogUtil.v("seekTo");
        LogUtil.v("Gaosi_CIBNVideo", "seekTo = " + msec);
        // Turns an offset inside the window into an absolute seek target and is the inverse of
        // getPosition. For example, start 120,000 and msec 30,000 give (150,000 / 1000) = 150.
        mPlayerView.seekByEpg((int) ((mEpgStartTime + msec) / 1000), true);
    }

    @Override
    public void stop() {
        super.stop();
        LogUtil.v("Gaosi", "stoped");
        if (mPlayerView != null) {
            mPlayerView.stop();
        }
    }

    @Override
    public void onSeekComplete(int arg0, int arg1) {
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        LogUtil.v("Gaosi_CIBNVideo", "setVideoPath path = " + path);
        try {
            // Drops the first 7 characters and splits the rest on '/'. The first piece becomes the
            // channel id, and the part of the second piece before its first '$' (or the whole
            // piece if it has none) becomes url_id. For example, "abcdefg12/34$5" gives id 12 and
            // url_id 34.
            String[] vid_cid = path.substring(7, path.length()).split("\\/");
            // With fewer than two pieces, the method does nothing and mChannel keeps its earlier
            // value.
            if (vid_cid.length >= 2) {
                LogUtil.v("Gaosi_CIBNVideo", "vid_cid[0] = " + vid_cid[0] + ", vid_cid[1] = " + vid_cid[1]);
                String id = vid_cid[0];
                String cid = vid_cid[1];
                String url_id = cid.split("\\u0024")[0];
                LogUtil.v("Gaosi_CIBNVideo", "id = " + id + ", url_id = " + url_id);

                mChannel = new DChannel();
                mChannel.id = Integer.parseInt(id);
                mChannel.name = headers.get("name");
                mChannel.type = 1;
                mChannel.url_id = Integer.parseInt(url_id);

                LogUtil.v("Gaosi setVideoPath", "mChannel.id = " + mChannel.id + ", mChannel.Name = " + mChannel.name + ", url_id = " + mChannel.url_id);
                mPlayerView.setAspectRatio(1);
                mPlayerView.prepareToPlay(mChannel);
            }
        } catch (NumberFormatException e) {
            // Only non-numeric ids are caught here; a path shorter than 7 characters or a null
            // headers map throws out of the method.
            e.printStackTrace();
        }
    }

    @Override
    public void onStoped() {
        LogUtil.v("Gaosi", "onStoped");
        if (mPlayerView != null) {
            mPlayerView.stop();
        }
    }

    @Override
    public void onSeekStartFromUser() {
    }

    @Override
    public void onStatus(int arg0) {
    }

    @Override
    public long getPosition() {
        // Converts the player's position back to an offset from the window start. The arithmetic
        // treats getCurrentPosition() as being in the same unit as mEpgStartTime / 1000; for
        // example, 150 with start 120,000 gives (150 - 120) * 1000 = 30,000.
        return (mPlayerView.getCurrentPosition() - mEpgStartTime / 1000) * 1000;
    }

    @Override
    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    @Override
    public void onSizeChanged(int i, int i1) {

    }

    @Override
    public void onGotFirstKeyFrame() {

    }

    @Override
    public long getDuration() {
        return mEpgEndTime - mEpgStartTime;
    }

    @Override
    public boolean release() {
        LogUtil.i("-------------------release----------------------release----------------------release----------------------------------");
        mPlayerView.release();
        unInitSDK();
        unRegisterHuiboReceiver();
        return super.release();
    }

    private boolean isInit = false;

    public void initSDK(Context context) {
        try {
            if (!isInit) {
                // isInit is set before setUp runs, so if setUp throws, the flag stays true and
                // later calls on this object skip setup until unInitSDK clears it. The flag
                // belongs to each instance and is not shared between objects.
                isInit = true;
                ThinkoEnvironment.setUp(context);
                if (mOnLoadSDKListener != null) {
                    mOnLoadSDKListener.onLoadSDKCompletion();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unInitSDK() {
        isInit = false;
        ThinkoEnvironment.tearDown();
    }

}
