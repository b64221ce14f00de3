/*
 * Describes one episode: its idx, name, the page of the paged list it came from, and the playback
 * sites that offer it. It is built either from a JSON object plus a page number the caller
 * supplies, or from a Parcel. Site lookups take the first VideoSiteInfo or the one whose site key
 * matches, and URLs then come from that site by format. equals compares idx, name and page, which
 * VideoPlayInfo uses to tell already-loaded episodes from new ones.
 */
package com.zenveria.media.library.player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenveria.media.library.player.media.VideoUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSetInfo implements Parcelable {

    /**
     * Episode number searched by VideoPlayInfo lookups; it may differ from the entry's list
     * position.
     */
    public int idx; //集索引
    public String name; //名称
    public String desc; //子名称
    public String pic;  //图片
    /**
     * Set from the JSON constructor's argument, not from the JSON; equals compares it and
     * VideoPlayInfo orders and trims by it.
     */
    public int page;
    public String hits;  //热度
    public boolean isNew;
    public String ltime;  //更新时间
    public String icon;
    public int isPre;
    public int subIdx;
    public int isPrevue; //抢先看
    /**
     * Order matters: the no-argument getSiteInfo returns the first entry.
     */
    public ArrayList<VideoSiteInfo> playSiteInfos = new ArrayList<VideoSiteInfo>();  //播放地址

    public VideoSetInfo(int idx, String name) {
        this.idx = idx;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only idx, name, pic, desc, playSiteInfos and page cross a Parcel; hits, ltime, icon,
        // isNew, isPre, subIdx and isPrevue come back as defaults. Order must match
        // createFromParcel.
        dest.writeInt(idx);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(desc);
        // VideoSiteInfo is Serializable, so writeList serializes each site, and its transient URL
        // map is left behind.
        dest.writeList(playSiteInfos);
        dest.writeInt(page);
    }

    /**
     * opt calls give an empty string, 0 or false for missing keys instead of throwing, so a
     * partial object still yields an entry. A null obj leaves idx 0, a null name, page 0 and an
     * empty site list.
     */
    public VideoSetInfo(JSONObject obj, int page) {
        if (obj != null) {
            try {
                this.icon = obj.optString("icon");
                this.idx = obj.optInt("idx");
                this.name = obj.optString("name");
                this.desc = obj.optString("desc");
                this.hits = obj.optString("hits");
                this.ltime = obj.optString("ltime");
                this.pic = obj.optString("img");
                this.subIdx = obj.optInt("subIdx");
                this.isPrevue = obj.optInt("isPrevue");
                this.isNew = obj.optBoolean("isNew");
                // "img" is preferred; "pic" is read only when "img" is missing or empty.
                if (TextUtils.isEmpty(pic)) {
                    this.pic = obj.optString("pic");
                }
                ArrayList<VideoSiteInfo> playUrlFs = new ArrayList<VideoSiteInfo>();
                JSONArray arr = obj.optJSONArray("urls");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        // optJSONObject gives null for an element that is not an object; the
                        // resulting VideoSiteInfo stays unfilled but is still added.
                        VideoSiteInfo fileSite = new VideoSiteInfo(arr.optJSONObject(i));
                        playUrlFs.add(fileSite);
                    }
                }
                this.playSiteInfos = playUrlFs;
                this.page = page;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public VideoSiteInfo getSiteInfo() {
        return playSiteInfos == null || playSiteInfos.isEmpty() ? null : playSiteInfos.get(0);
    }

    //获取播放地址信息
    public VideoSiteInfo getSiteInfo(String site) {
        if (playSiteInfos != null) {
            int size = playSiteInfos.size();
            for (int i = 0; i < size; i++) {
                VideoSiteInfo info = playSiteInfos.get(i);
                // Exact, case-sensitive match on the site key; the first match wins, and null
                // comes back when none match or the list is null.
                if (info.mSite.equals(site)) {
                    return info;
                }
            }
        }
        return null;
    }

    public VideoUrl getVideoUrl(String site, int format) {
        VideoUrl url = null;
        VideoSiteInfo info = getSiteInfo(site);
        if (info != null) {
            url = info.getVideoUrl(format);
        }
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof VideoSetInfo && o != null) {
            VideoSetInfo setInfo = (VideoSetInfo) o;
            // desc, pic and sites are ignored, so the same episode loaded under two different page
            // numbers counts as two entries.
            return idx == setInfo.idx && name.equals(setInfo.name) && page == setInfo.page;
        }
        // Any other object reaches Object.equals, which is identity, so the result here is false.
        return super.equals(o);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoSetInfo{");
        sb.append("idx=").append(idx);
        sb.append(", name='").append(name).append('\'');
        sb.append(", desc='").append(desc).append('\'');
        sb.append(", pic='").append(pic).append('\'');
        sb.append(", page=").append(page);
        sb.append(", hits='").append(hits).append('\'');
        sb.append(", ltime='").append(ltime).append('\'');
        sb.append(", isPre=").append(isPre);
        sb.append(", isNew=").append(isNew);
        sb.append(", isPrevue=").append(isPrevue);
        sb.append(", playSiteInfos=").append(playSiteInfos);
        sb.append('}');
        return sb.toString();
    }

    public static final Parcelable.Creator<VideoSetInfo> CREATOR = new Parcelable.Creator<VideoSetInfo>() {

        public VideoSetInfo[] newArray(int size) {
            return new VideoSetInfo[size];
        }

        @Override
        public VideoSetInfo createFromParcel(Parcel source) {
            // Arguments evaluate left to right, so idx is read before name, matching the write
            // order.
            VideoSetInfo info = new VideoSetInfo(source.readInt(), source.readString());
            info.pic = source.readString();
            info.desc = source.readString();
            info.playSiteInfos = source.readArrayList(VideoSiteInfo.class.getClassLoader());
            info.page = source.readInt();
            return info;
        }

    };
}
