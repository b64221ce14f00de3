// Stand-in for the PPTV player SDK's manager (com.pplive.sdk). The SDK's player and its service are
// not rebuilt: every play is answered with an error on the main thread, so the app moves on as it
// does for a source that cannot play.
package com.pplive.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pplive.videoplayer.BasePlayerStatusListener;
import com.pplive.videoplayer.PPTVVideoView;

import java.util.ArrayList;
import java.util.List;

public class PPTVSdkMgr {
    private static final PPTVSdkMgr sInstance = new PPTVSdkMgr();
    private BasePlayerStatusListener mListener;

    public static PPTVSdkMgr getInstance() {
        return sInstance;
    }

    public void init(Context context, Object appInfo, String config, Object callback) {
    }

    public void unit(Context context) {
    }

    public void initVideoView(Context context, PPTVVideoView view, ImageView adView) {
    }

    public void unInitVideoView() {
    }

    public void setOnPlayerStatusListener(BasePlayerStatusListener listener) {
        mListener = listener;
    }

    public void play(Context context, String source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
                }
            }
        });
    }

    public void replay() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop(boolean release) {
    }

    public void seek(int seconds) {
    }

    /**
     * 0: idle; no stream ever plays.
     */
    public int getPlayState() {
        return 0;
    }

    public List<Integer> getFtList() {
        return new ArrayList<Integer>();
    }

    public int getCurrentFt() {
        return -1;
    }

    public void changeFt(int ft) {
    }

    public void changeScaleType(int type) {
    }
}
