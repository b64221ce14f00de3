package com.zenveria.media.main.live.model;

import com.zenveria.media.common.utils.TimerManager;

import java.util.ArrayList;

/**
 * 直播频道信息类
 *
 */

public class LiveChannel {
    public String groupName;
    /**
     * 频道唯一Id
     */
    public String vid;
    /**
     * 频道名称
     */
    public String name;
    public String logoUrl;
    public String playUrl;
    public String[] playUrls;
    public String[] qualityNames;
    public String[] backupUrls;
    public boolean checked;
    public boolean loaded;

    public boolean visible = true;

    //收藏标志
    public boolean favorite = false;

    public ArrayList<LiveEpg> epgList;
    public LiveEpg currentEpg;

    public int type;
    /**
     * 当前频道所属的类型列表
     */
    public ArrayList<LiveType> liveTypes = null;

    public String sdUrl;
    public String hdUrl;
    public String streamUrl;
    public String epgUrl;

    public String[] titles;
    public String[] sources;
    public String[] logos;
    public String[] ids;

    public int errorCount = 0;
    public String[] tags;

    public String[] typeNames;
    public String[] typeIds;
    public int channelNo;
    public int playCount = 0;
    public int sortIndex;
    public String[] descriptions;

    /**
     * 设置直播分类是否为收藏
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        // The flag always updates, but the type list changes only when liveTypes is non-null.
        // favoriteTime is stamped only when FAVORITE is newly added, so favoriting again keeps the
        // first time. contains and remove use LiveType.equals, so any type with FAVORITE's source
        // and name matches.
        if (liveTypes != null) {
            if (favorite) {
                if (!liveTypes.contains(LiveType.FAVORITE)) {
                    liveTypes.add(LiveType.FAVORITE);
                    favoriteTime = TimerManager.getInstance().getServerTime();
                }
            } else {
                liveTypes.remove(LiveType.FAVORITE);
            }
        }
    }

    /**
     * 收藏时间
     */
    public long favoriteTime;
}
