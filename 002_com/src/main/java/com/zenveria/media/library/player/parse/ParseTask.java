/*
 * Resolves one URL through ParseModel.parse on whichever thread runs it, trying up to 10 times
 * with a 200 ms sleep after each rejected result. It then posts exactly one FINAL_PLAY message to
 * the given Handler. The message's obj holds the accepted URL, or the original URL when no attempt
 * succeeded or the thread was interrupted. Its Bundle always holds the original URL under
 * PARSEABLE_OBJ.
 */
package com.zenveria.media.library.player.parse;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public class ParseTask implements Runnable{
    public static final String PARSEABLE_OBJ = "PARSEABLE";
    public static final int FINAL_PLAY = 0xffffff;

    private String mUrl;

    private Handler mHandlerRef;
    private Context mContextRef;

    public ParseTask(Handler hd, String url, Context context) {
        mHandlerRef = hd;
        // The application context is kept rather than the caller's context. A null context throws
        // here.
        mContextRef = context.getApplicationContext();
        mUrl = url;
    }

    @Override
    public void run() {
        Handler hd = mHandlerRef;
        Context context = mContextRef;
        if (hd == null || context == null) {
            return;
        }

        String oUrl = mUrl;
        String url = null;
        // After a rejected 10th attempt the loop still sleeps, so the worst case is about 2
        // seconds before the fallback.
        for (int times = 0; times < 10; times++) {
            url = ParseModel.parse(oUrl);
            if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("rtmp://") || url.startsWith("rtsp://") || url.startsWith("mms://"))) {
                sendParseUrl(hd, url);
                break;
            } else {
                try {
                    Thread.sleep(200);
                    // Clearing a rejected non-empty result lets the check after the loop detect
                    // failure.
                    url = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    url = null;
                    // Restores the interrupt flag and falls through to sending the original URL.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // 如果最后还是没有解析出来,就播放初始的url
        if (url == null) {
            sendParseUrl(hd, oUrl);
        }
    }

    private void sendParseUrl(Handler hd, String url) {
        // Receivers tell this message apart by what == FINAL_PLAY.
        Message msg = hd.obtainMessage(FINAL_PLAY);
        Bundle b = new Bundle();
        // The Bundle gets the original mUrl, not the url parameter.
        b.putString(PARSEABLE_OBJ, mUrl);
        msg.obj = url;
        msg.setData(b);
        hd.sendMessage(msg);
    }
}
