/*
 * Holds the data for one live channel in public fields filled elsewhere. Its one behaviour is
 * setFavorite, which keeps the favorite flag and the presence of LiveType.FAVORITE in liveTypes in
 * step, and stamps favoriteTime with server time when the type is added. If liveTypes is null,
 * only the flag changes. LiveChannel does not override equals, so list lookups such as remove
 * match the same object.
 */
package com.zenveria.media.main.live.model;

import com.zenveria.media.common.utils.TimerManager;

import java.util.ArrayList;

/**
 * 直播频道信息类
 *
 */

public class LiveChannel {
    public String logoUrl;
    /**
     * 频道唯一Id
     */
    public String vid;
    /**
     * 频道名称
     */
    public String name;
    public String area;
    public String tvbackUrl;
    public String[] urlAreaBlock;
    public String[] urlBoxBlock;
    public String[] urlBox;
    public boolean hasEpg;
    public boolean loaded;

    public boolean hasTvback = true;

    //收藏标志
    public boolean favorite = false;

    public ArrayList<LiveEpg> epgList;
    public LiveEpg currentEpg;

    public int type;
    /**
     * 当前频道所属的类型列表
     */
    public ArrayList<LiveType> liveTypes = null;

    public String epgCode;
    public String quality;
    public String initials;
    public String epgUrl;

    public String[] titles;
    public String[] urlArea;
    public String[] tvbackArea;
    public String[] tvbackAreaBlock;

    public int errorCount = 0;
    public String[] tvbackBoxBlock;

    public String[] tsUrls;
    public String[] liveSources;
    public int epgId;
    public int playCount = 0;
    public int sortIndex;
    public String[] tvbackBox;

    /**
     * 设置直播分类是否为收藏
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
        if (liveTypes != null) {
            if (favorite) {
                // contains uses LiveType.equals, so any type with FAVORITE's source and name
                // counts as present. In that case favoriteTime is left unchanged.
                if (!liveTypes.contains(LiveType.FAVORITE)) {
                    liveTypes.add(LiveType.FAVORITE);
                    favoriteTime = TimerManager.getInstance().getServerTime();
                }
            } else {
                // Removes the first entry equal to FAVORITE by source and name; favoriteTime is
                // not reset.
                liveTypes.remove(LiveType.FAVORITE);
            }
        }
    }

    /**
     * 收藏时间
     */
    public long favoriteTime;
}
