/*
 * Describes one playback site for an episode: site key, play link, head and tail skip lengths, VIP
 * flag, language and ban fragments. It is filled from a JSON object or from a site/link pair. It
 * is Serializable, so it travels inside a parcelled VideoSetInfo. getVideoUrl reads per-format
 * URLs from mVideoUrls, which this class never fills itself.
 */
package com.zenveria.media.library.player.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenveria.media.library.player.media.VideoUrl;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSiteInfo implements Serializable {

    public String mlink; //播放地址
    public String mSite;  //播放站点
    public ArrayList<BanFragment> banFragments;
    // Not serializable, so a parcelled copy of the episode comes back without it.
    public transient SparseArray<VideoUrl> mVideoUrls = new SparseArray<VideoUrl>();

    public int skipHead;
    public int skipTail;
    public String siteLogo;
    public String siteName;
    public int pid;
    public int isVip;
    public String lang;
    public String srtUrl;

    /**
     * Fields other than the site and link keep their defaults.
     */
    public VideoSiteInfo(String mSite, String mlink) {
        this.mlink = mlink;
        this.mSite = mSite;
    }

    public VideoSiteInfo(JSONObject obj) {
        if (obj != null) {
            parseJson(obj);
        }
    }

    private void parseJson(JSONObject obj) {
        try {
            this.mSite = obj.optString("site");
            this.siteName = obj.optString("siteName");
            // A site name of "**" is stored as an empty string.
            if (TextUtils.equals("**", siteName)) {
                siteName = "";
            }
            this.skipHead = obj.optInt("skipHead");
            this.skipTail = obj.optInt("skipTail");
            this.mlink = obj.optString("link");
            // "link" is preferred; "url" is read only when "link" is missing or empty.
            if (TextUtils.isEmpty(mlink)) {
                this.mlink = obj.optString("url");
            }
            this.isVip = obj.optInt("isVip");
            this.lang = obj.optString("lang");
            JSONArray arr = obj.optJSONArray("banFragment");
            // When a banFragment array is present, banFragments is replaced by the list built
            // here; otherwise it keeps its current value, null for a new object.
            if (arr != null) {
                ArrayList<BanFragment> banFragments = new ArrayList<BanFragment>();
                for (int x = 0; x < arr.length(); x++) {
                }
                setBanFragments(banFragments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<BanFragment> getBanFragments() {
        return banFragments;
    }

    public void setBanFragments(ArrayList<BanFragment> banFragments) {
        this.banFragments = banFragments;
    }


    public VideoUrl getVideoUrl(int format) {
        // After deserialization the transient map is null, because field initializers do not run
        // then, so this returns null.
        return mVideoUrls != null ? mVideoUrls.get(format) : null;
    }

}
