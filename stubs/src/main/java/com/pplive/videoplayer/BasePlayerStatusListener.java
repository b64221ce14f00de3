// Stand-in for the PPTV player SDK's status listener (com.pplive.videoplayer), as the app
// implements it.
package com.pplive.videoplayer;

/**
 * Player status callbacks; the stubbed PPTVSdkMgr only ever calls onError, posted on the main
 * thread.
 */
public interface BasePlayerStatusListener {
    void onAdCountDown(int countDown);

    void onAdError(int what, int extra);

    void onAdFinished();

    void onAdLoading();

    void onAdStarted();

    void onAdSizeChanged(int width, int height);

    void onAdWebViewVisibleChanged(int visible);

    void onBufferingUpdate(int percent);

    void onBufferStart();

    void onBufferEnd();

    void onCompletion();

    void onError(int err, int what, int extra);

    void onLoading(boolean loading);

    void onPrepared();

    void onProgressUpdate(int cur, int dur);

    void onPaused();

    void onResolutionChanged(int resolution);

    void onStarted();

    void onStoped();

    void onSeekStartFromUser();

    void onSeekComplete(int cur, int dur);

    void onStatus(int status);

    void onSizeChanged(int width, int height);

    void onGotFirstKeyFrame();
}
