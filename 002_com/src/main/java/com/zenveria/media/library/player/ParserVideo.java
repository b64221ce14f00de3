/*
 * Resolves a source address into per-quality stream URLs in a task run through ThreadManager,
 * picks the one closest to the current quality, and passes its URL to the base player.
 * setVideoPath records the address in mParsingUrl, and parseDefinition compares against it after
 * its retries, so a result for an older address is dropped. A NotParse header skips resolution and
 * plays the path directly, and it also makes parseUrl return its input unchanged.
 */
package com.zenveria.media.library.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.library.player.media.BaseVideoView;
import com.zenveria.media.library.player.media.IPlayer;
import com.zenveria.media.library.player.media.VideoUrl;
import com.zenveria.media.library.player.parse.ParseModel;
import com.zenveria.media.library.util.ModelHelper;
import com.zenveria.media.library.util.UIRunnable;

import java.util.Arrays;
import java.util.Map;

public class ParserVideo extends BaseVideoView {
    private final static String TAG = "ParserVideo";
    private boolean isNotParse;
    /**
     * Volatile because setVideoPath writes it on the caller's thread while parseDefinition reads
     * it inside the executed task.
     */
    private volatile String mParsingUrl;

    public ParserVideo(Context context) {
        super(context);
    }

    /**
     * 发生解析任务
     */
    private void parseDefinition(String url) {
        LogUtil.i ( TAG, "开始解析清晰度 : " + url );
        if (!TextUtils.isEmpty(url)) {
            isClose = false;
            SparseArray<VideoUrl> urlList;
            // Makes up to five fetches, 300 ms apart. It stops early on a non-empty list or when
            // isClose is set. i counts attempts, so the fetch made when i reaches 5 is the last
            // one.
            for (int i = 0; ; ) {
                if (i++ > 0) {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                urlList = ModelHelper.getVideoUrlsFromNet(url);
                LogUtil.i(TAG, "QualityList : " + urlList);
                if (i >= 5 || (urlList != null && urlList.size() != 0) || isClose) {
                    break;
                }
            }
            // A newer setVideoPath call supersedes this result.
            if (!url.equals(mParsingUrl)) {
                return;
            }
            // A closed player ends without a report. Otherwise an empty result is reported as
            // error 10004.
            if (urlList == null || urlList.size() == 0 || isClose) {
                if (!isClose && mOnErrorListener != null) {
                    mOnErrorListener.onError(ParserVideo.this, 10004, 0);
                }
                return;
            }

            // When no quality has been chosen, 2 is tried first.
            if (currentQuality == -1) {
                currentQuality = 2;
            }
            VideoUrl videoUrl = urlList.get(currentQuality);
            if (videoUrl == null) {
                // rotate the order so that it starts at the current quality
                int[] list = IPlayer.DEFINITION_ORDER.clone();
                int tempFlag = 0;
                int j = 0;
                for (; tempFlag < list.length; tempFlag++) {
                    if (list[tempFlag] == currentQuality) {
                        int[] first = Arrays.copyOfRange(list, tempFlag, list.length);
                        int[] second = Arrays.copyOfRange(list, 0, tempFlag);
                        System.arraycopy(first, 0, list, 0, first.length);
                        j += first.length;
                        for (int k = second.length - 1; k >= 0; k--, j++) {
                            list[j] = second[k];
                        }
                        break;
                    }
                }

                for (int quality : list) {
                    videoUrl = urlList.get(quality);
                    if (videoUrl != null) {
                        currentQuality = quality;
                        break;
                    }
                }
                // If no quality in the order is present, the lowest key in the sparse array is
                // used, and currentQuality keeps its old value.
                if (videoUrl == null) {
                    videoUrl = urlList.valueAt(0);
                }
            }
            // Both fields are set before setVideoPathByUrl starts playback.
            mQualityList = urlList;
            mCurrentQuality = videoUrl;
            setVideoPathByUrl(mCurrentQuality.url, null);
        } else {
            LogUtil.d(TAG, "源地址是空的!!");
        }
    }

    @Override
    public void setVideoPath(String path, Map<String, String> headers) {
        super.setVideoPath(path, headers);
        mParsingUrl = path;
        isNotParse = false;
        if (headers != null) {
            String noParse = headers.get("NotParse");
            isNotParse = !TextUtils.isEmpty(noParse);
        }

        if (!TextUtils.isEmpty(path)) {
            if (isNotParse) {
                setVideoPathByUrl(path, headers);
            } else {
                // parseDefinition blocks on retries and sleeps, so it is handed to
                // ThreadManager.execute. The path travels as the runnable's first object.
                ThreadManager.execute(new UIRunnable(path, headers) {
                    @Override
                    public void run() {
                        String url = (String) getObjs()[0];
                        parseDefinition(url);
                    }
                });
            }
        }
    }

    @Override
    public String parseUrl(String videoUrl) {
        // Shares the isNotParse flag set by the latest setVideoPath.
        if (!isNotParse) {
            videoUrl = ParseModel.parse(videoUrl);
        }
        return videoUrl;
    }
}
