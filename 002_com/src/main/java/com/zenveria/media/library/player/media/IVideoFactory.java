/*
 * Chooses a concrete IVideoView for a target string and returns it as an IPlayer. createIVideo
 * compares the target with the pptv and cibn keys using TextUtils.equals. A null target, or any
 * other value, including the qqlive and other keys, yields a ParserVideo.
 */
package com.zenveria.media.library.player.media;

import android.content.Context;
import android.text.TextUtils;

import com.zenveria.media.library.player.CIBNVideo;
import com.zenveria.media.library.player.PPTVVideo;
import com.zenveria.media.library.player.ParserVideo;

import java.util.HashMap;
import java.util.Map;

public class IVideoFactory {
    public static String VIDEO_PPTV = "pptv";
    public static String VIDEO_CIBN = "cibn";
    public static String VIDEO_TENCENT = "qqlive";
    public static String VIDEO_OTHER = "other";

    public static Map<String, Class<? extends IVideoView>> videoC = new HashMap<String, Class<? extends IVideoView>>();

    public static IPlayer createIVideo(Context context, String target) {
        IVideoView video;
        if (TextUtils.equals(target, VIDEO_PPTV)) {
            video = new PPTVVideo(context);
        }else if (TextUtils.equals(target, VIDEO_CIBN)){
            video = new CIBNVideo(context);
        }else {
            video = new ParserVideo(context);
        }
        return video;
    }

    /**
     * Null-tolerant: two nulls compare equal, and a null against any string compares unequal.
     */
    public static boolean equals(String type, String type2) {
        return TextUtils.equals(type, type2);
    }

    public static void addVideo(String type, Class<? extends IVideoView> iPlayerClass){
        videoC.put(type, iPlayerClass);
    }

}
