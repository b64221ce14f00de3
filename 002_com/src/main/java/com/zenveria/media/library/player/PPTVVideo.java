package com.zenveria.media.library.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pplive.sdk.PPTVSdkMgr;
import com.pplive.videoplayer.BasePlayerStatusListener;
import com.pplive.videoplayer.PPTVVideoView;
import com.brivelia.autofitviews.ImageView;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.player.media.IVideoView;
import com.zenveria.media.library.player.media.VideoUrl;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PPTVVideo extends IVideoView implements BasePlayerStatusListener {
    private PPTVVideoView mSurfaceView;
    private boolean isPause;
    private Map<String, String> mHeaders;
    private String mPath;
    /**
     * Static, so it is shared by all instances. initSDK sets it once and unInitSDK clears it,
     * after which setVideoPath only stores its arguments until another instance is constructed.
     */
    private static boolean isInit = false;
    private static String mServiceName = "com.pplive.sdk.service";
    /**
     * Runs on mHandler's looper. ON_AD_LOAD finds or creates the countdown label beside the video
     * view, and ON_AD_COUNT_DOWN shows that label with the text carried in msg.obj.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case ON_AD_LOAD:
                    // The label is a sibling of the video view, so nothing is created while the
                    // view has no parent.
                    ViewGroup viewGroup = (ViewGroup) mSurfaceView.getParent();
                    if (viewGroup != null) {
                        for (int i = 0; i < viewGroup.getChildCount(); i++) {
                            View child = viewGroup.getChildAt(i);
                            // A label tagged adCount that is already in the parent is reused, so
                            // repeated ad starts do not stack labels.
                            if ("adCount".equals(child.getTag())) {
                                mAdCountText = (TextView) child;
                                break;
                            }
                        }
                        if (null == mAdCountText) {
                            mAdCountText = new com.brivelia.autofitviews.TextView(mContext);
                            mAdCountText.setTag("adCount");
                            mAdCountText.setBackgroundColor(0xFF000000);
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.RIGHT;
                            layoutParams.topMargin = 10;
                            layoutParams.rightMargin = 10;
                            mAdCountText.setLayoutParams(layoutParams);
                            mAdCountText.setPadding(10, 10, 10, 10);
                            // It is added hidden and becomes visible only when the first countdown
                            // message arrives.
                            mAdCountText.setVisibility(View.INVISIBLE);
                            viewGroup.addView(mAdCountText);
                        }
                    }
                    break;
                case ON_AD_COUNT_DOWN:
                    if (mAdCountText != null) {
                        // The cover image is raised before the label, which leaves the label on
                        // top of it.
                        if (imageView!=null){
                            imageView.bringToFront();
                        }
                        mAdCountText.setVisibility(View.VISIBLE);
                        String text = (String) msg.obj;
                        mAdCountText.setText(text);
                        mAdCountText.bringToFront();
                    }
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which is empty for a
            // plain Handler.
            return false;
        }
    };
    private Handler mHandler;
    private Handler mainHandler;
    private TextView mAdCountText = null;
    private ImageView imageView;

    private static final int ON_AD_LOAD = 0x1;
    private static final int ON_AD_COUNT_DOWN = 0x2;

    public PPTVVideo(Context context) {
        super(context);
        LogUtil.i("创建PPTVVideoView ");
        // Handler(Callback) binds to the calling thread's looper, so the instance must be built on
        // a thread that has one.
        mHandler = new Handler(callback);
        mainHandler = new Handler(Looper.getMainLooper());
        mSurfaceView = new PPTVVideoView(context);
        initSDK(context);
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        LogUtil.i("初始化 SDK 是否成功："+isInit );
        mPath = path;
        mHeaders = headers;
        isPause = false;
        // While the SDK is not initialised, only the path, headers and pause flag are stored and
        // no playback starts.
        if (isInit) {
            // The cover image is created once and added to the video view's parent with -1
            // (MATCH_PARENT) for both sizes, which needs the video view to be attached already.
            if (imageView==null){
                imageView = new ImageView(mContext);
                ViewGroup view = (ViewGroup) mSurfaceView.getParent();
                view.addView(imageView,-1,-1);
            }

            PPTVSdkMgr.getInstance().initVideoView(mContext, mSurfaceView,imageView);
            PPTVSdkMgr.getInstance().setOnPlayerStatusListener(this);
            String cataId = "";
            String encodeurl;
            try {
                String url = mPath;
                url = url.substring("pptv://".length());
                String[] urlPart = url.split("&");
                StringBuilder stringBuilder = new StringBuilder("pptv://");
                String temp;
                for (String s : urlPart) {
                    LogUtil.i ( "---------s-------:" + s );
                    if (s.contains("cataId")) {
                        temp = s.split("=")[1];//cataId
                        cataId = temp;
                    } else {
                        stringBuilder.append(s);
                        stringBuilder.append("&");
                    }
                }
                // Removes the & appended after the last kept part.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                String encode = stringBuilder.toString();
                encodeurl = URLEncoder.encode(encode, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
                }
                return;
            }
            // ft defaults to 3 unless the definition header gives a level. convertDefValueToPPTV
            // maps levels 1-4 to 0-3, so definition 2 gives ft 1 and an unknown level gives -1.
            int ft = 3;
            if (headers != null) {
                String mQuality = headers.get("definition");
                if (!TextUtils.isEmpty(mQuality) && !TextUtils.equals("-1", mQuality)) {
                    ft = convertDefValueToPPTV(Integer.parseInt(mQuality));
                }
            }
            int seekTime = 0;

            // Null headers, or a missing or non-numeric startPosition, land in the empty catch and
            // leave seekTime at 0. Otherwise milliseconds are truncated to whole seconds, so 90500
            // becomes 90.
            try {
                String startTime = headers.get("startPosition");
                int st = Integer.parseInt(startTime);
                seekTime = st / (1000);
            } catch (Exception e) {
            }
            // Produces a string such as encodeurl=<encoded>&ft=1&cataId=5&seekTime=90, which is
            // the SDK's play source.
            String source = String.format(Locale.CHINA, "%s=%s&%s=%s&%s=%s&%s=%d", "encodeurl", encodeurl, "ft", ft, "cataId", cataId, "seekTime", seekTime);
            try {
                LogUtil.i ("设置播放地址 :" + source );
                PPTVSdkMgr.getInstance().play(mContext, source);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View getTranslateView() {
        return mSurfaceView;
    }

    @Override
    public void replay() {
        PPTVSdkMgr.getInstance().replay();
    }

    @Override
    public void start() {
        // Resumes only after pause(). Before any pause this does nothing, because playback begins
        // with the play call in setVideoPath.
        if (isPause) {
            isPause = false;
            PPTVSdkMgr.getInstance().resume();
        }
    }

    @Override
    public void pause() {
        isPause = true;
        PPTVSdkMgr.getInstance().pause();
    }

    @Override
    public void stop() {
        isPause = false;
        PPTVSdkMgr.getInstance().stop(true);
    }

    @Override
    public void seekTo(int position) {
        LogUtil.i ("------------seek  To----------------");
        // Takes milliseconds and passes truncated whole seconds to the SDK, so 2999 becomes 2.
        PPTVSdkMgr.getInstance().seek(position / 1000);
    }

    @Override
    public void setAdFrame(ViewGroup adFrame) {
        super.setAdFrame(adFrame);

    }

    @Override
    public boolean isPlaying() {
        // 11: SDK playing state
        return PPTVSdkMgr.getInstance().getPlayState() == 11;
    }

    @Override
    public void onAdCountDown(int countDown) {
        // Builds the label text, for example "广告剩余 5 秒" for 5, and hands it to the callback's
        // ON_AD_COUNT_DOWN branch.
        String s = String.format(Locale.getDefault(), "广告剩余 %d 秒", countDown);
        mHandler.obtainMessage(ON_AD_COUNT_DOWN, s).sendToTarget();
        LogUtil.i(s);
    }

    @Override
    public void onAdError(int what, int extra) {
        LogUtil.i(String.format(Locale.SIMPLIFIED_CHINESE, "广告播放错误  what : %d , extra : %d", what, extra));
    }

    @Override
    public void onAdFinished() {

        if (mAdCountText != null) {
            // The label is a view, so hiding it is posted to the main looper.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAdCountText.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onAdLoading() {

    }

    /**
     * Reports the SDK's available ft values to the definition listener, keyed by the player's own
     * quality numbers, together with the current one. ft 0, 5 and 6 all map to quality 1, so with
     * SparseArray.append the last of them in the list replaces the others.
     */
    void getFt() {
        LogUtil.i ( "--------------------------------------------" );
        LogUtil.i ( "  ---   " + PPTVSdkMgr.getInstance().getFtList() );
        LogUtil.i ( "  ---   " + PPTVSdkMgr.getInstance().getCurrentFt() );
        if (mOnDefinitionListener != null) {
            SparseArray<VideoUrl> map = new SparseArray<>();
            List<Integer> ftList = PPTVSdkMgr.getInstance().getFtList();
            VideoUrl videoUrl;
            for (int pptvDef : ftList) {
                videoUrl = convertDefValueToVst(pptvDef);
                map.append(videoUrl.quality, videoUrl);
            }
            VideoUrl videoUrlCurrent = convertDefValueToVst(PPTVSdkMgr.getInstance().getCurrentFt());
            mOnDefinitionListener.onDefinition(map, videoUrlCurrent);
        }
    }

    @Override
    public void onAdStarted() {
        // Prepares the countdown label before any countdown message can arrive. The pre-ad
        // listener receives 0 as its long argument.
        mHandler.sendEmptyMessage(ON_AD_LOAD);
        if (mOnPreAdPreparedListener != null) {
            mOnPreAdPreparedListener.onPreAdPrepared(this, 0L);
        }

    }

    @Override
    public void onAdSizeChanged(int width, int height) {

    }

    @Override
    public void onAdWebViewVisibleChanged(int visible) {
        LogUtil.i ( " show WebView  : " + visible );
    }

    @Override
    public void onBufferingUpdate(int percent) {
        LogUtil.i ( "   buffering  " + percent );
    }

    @Override
    public void onBufferStart() {
        if (mOnInfoListener != null) {
            // 701: buffering start
            mOnInfoListener.onInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0, null);
        }
    }

    @Override
    public void onBufferEnd() {
        if (mOnInfoListener != null) {
            // 702: buffering end
            mOnInfoListener.onInfo(this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0, null);
        }
    }

    @Override
    public void onCompletion() {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void onError(int err, int what, int extra) {
        // Clears the pause flag so that a later start() does not call resume after an error.
        isPause = false;
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, what, extra);
        }
    }

    @Override
    public void onLoading(boolean arg0) {
    }

    @Override
    public void onPrepared() {
        // 视频开始播放
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdCountText != null) {
                    mAdCountText.setVisibility(View.GONE);
                }
                if (imageView!=null){
                    imageView.setVisibility(View.GONE);
                }
            }
        });
        isPause = false;
        // Definitions are published before the prepared listener runs, so that listener already
        // sees them.
        getFt();
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public void onProgressUpdate(int cur, int dur) {
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onResolutionChanged(int resolution) {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onStoped() {

    }

    @Override
    public void onSeekStartFromUser() {

    }

    @Override
    public void onSeekComplete(int cur, int dur) {

    }

    @Override
    public void onStatus(int status) {
        LogUtil.i ("-------------------status------------" + status);
    }

    @Override
    public void changeScale(int mode) {
        mCurrentSize = mode;
        // Mode 1 selects SDK scale type 0 and every other mode selects 1. requestLayout lets the
        // view measure again with the new type.
        PPTVSdkMgr.getInstance().changeScaleType(mode == 1 ? 0 : 1);
        mSurfaceView.requestLayout();
    }

    @Override
    public void onSizeChanged(final int width, final int height) {
        // The size is stored at once so getVideoWidth and getVideoHeight see it, while the
        // listener call is posted to the main looper.
        mVideoWidth = width;
        mVideoHeight = height;
        if (mOnVideoSizeChangedListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(PPTVVideo.this, mVideoWidth, mVideoHeight);
                }
            });
        }
    }

    @Override
    public void onGotFirstKeyFrame() {

    }

    @Override
    public int getSurfaceWidth() {
        return mSurfaceView != null ? mSurfaceView.getWidth() : 0;
    }

    @Override
    public int getSurfaceHeight() {
        return mSurfaceView != null ? mSurfaceView.getHeight() : 0;
    }

    @Override
    public long getPosition() {
        return mSurfaceView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mSurfaceView.getDuration();
    }

    @Override
    public void reset() {
        // Unbinds the view from the SDK but keeps it initialised, so a later setVideoPath can bind
        // again through initVideoView.
        super.reset();
        isPause = false;
        PPTVSdkMgr.getInstance().unInitVideoView();
    }

    @Override
    public boolean release() {
        isPause = false;
        LogUtil.i ("-------------------release----------------------release----------------------release----------------------------------");
        // unInitSDK also clears the shared isInit flag, which affects every instance.
        unInitSDK();
        return super.release();
    }

    @Override
    public void switchDefinition(int definition) {
        isPause = false;
        // Player levels 1-4 become ft 0-3, and any other level is sent as -1.
        PPTVSdkMgr.getInstance().changeFt(convertDefValueToPPTV(definition));
    }

    private int convertDefValueToPPTV(int def) {
        int quality = -1;
        switch (def) {
            case 1:
                quality = 0;
                break;
            case 2:
                quality = 1;
                break;
            case 3:
                quality = 2;
                break;
            case 4:
                quality = 3;
                break;
        }
        return quality;
    }

    /**
     * Maps an SDK ft value back to a player quality. ft 0, 5 and 6 become level 1 (标清), 1 becomes
     * 2, 2 becomes 3, and 3 becomes 4. Any other value returns a VideoUrl whose fields this switch
     * leaves unset.
     */
    private VideoUrl convertDefValueToVst(int def) {
        VideoUrl videoUrl = new VideoUrl();
        switch (def) {
            case 0:
            case 5:
            case 6:
                videoUrl.quality = 1;
                videoUrl.name = "标清";
                break;
            case 1:
                videoUrl.quality = 2;
                videoUrl.name = "高清";
                break;
            case 2:
                videoUrl.quality = 3;
                videoUrl.name = "超清";
                break;
            case 3:
                videoUrl.quality = 4;
                videoUrl.name = "蓝光";
                break;
        }
        return videoUrl;
    }

    public void initSDK(Context context) {
        try {
            // isInit is set only if init does not throw, and the load listener is told only on
            // that first successful init.
            if (!isInit) {
                String config = String.format("%s=%s", "tunnel", "3007");
                PPTVSdkMgr.getInstance().init(context, null, config, null);
                isInit = true;
                if (mOnLoadSDKListener != null) {
                    mOnLoadSDKListener.onLoadSDKCompletion();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unInitSDK() {
        // The flag is cleared first, then this listener and the view are detached before the SDK
        // is shut down.
        isInit = false;
        PPTVSdkMgr.getInstance().setOnPlayerStatusListener(null);
        PPTVSdkMgr.getInstance().unInitVideoView();
        PPTVSdkMgr.getInstance().unit(mContext);
    }
}
