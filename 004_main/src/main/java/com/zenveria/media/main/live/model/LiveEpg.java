/*
 * Describes one scheduled programme of a live channel, with its time window, titles, playback
 * address and ban fragments. compareWithTime places a time before, inside or after the window,
 * with both ends counted as inside. Defaults are status 1, quality "1" and
 * IVideoFactory.VIDEO_TENCENT as source. equals keeps Object's identity comparison.
 */
package com.zenveria.media.main.live.model;

import com.zenveria.media.library.player.media.IVideoFactory;
import com.zenveria.media.library.player.model.BanFragment;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 直播节目预告
 *
 */

public class LiveEpg implements Serializable {
    /**
     * 开始时间
     */
    public long startTime = 0;
    /**
     * 结束时间
     */
    public long endTime = 0;
    /**
     * 节目标题
     */
    public String title = null;
    public String subtitle = null;

    /**
     * 节目的回播地址
     */
    public String huiboUrl = null;
    public String epgDate;
    public String epgChannel;
    public String epgCategory;
    public String epgId;

    public List<BanFragment> banFragments;

    public int status = 1;
    public String quality = "1";
    public String videoSource = IVideoFactory.VIDEO_TENCENT;
    public int flags = 0;

    /**
     * 比较给定的时间点在节目播出期间的相对位置
     *
     * @param timeInMillis 给定的时间点（从1970基准处开始的毫秒数）
     * @return 返回1表示给定的时间点在节目播出时间之前
     * 返回-1，表示给定的时间点在节目播出时间之后
     * 返回0，表示给定的时间点在节目播出时间以内（包含开始和结束边界值）
     */
    public int compareWithTime(long timeInMillis) {
        // For start 1000 and end 2000: 999 gives 1, 1000 and 2000 give 0, and 2001 gives -1. If
        // start were after end, the start check is tested first.
        if (timeInMillis < startTime) {
            return 1;
        } else if (timeInMillis > endTime) {
            return -1;
        }
        return 0;
    }

    @Override
    public String toString() {
        // Times are printed in the device's local time format through Date.toLocaleString.
        return "LiveEpg [mStarTime=" + new Date(startTime).toLocaleString()
                + ", mEndTime=" + new Date(endTime).toLocaleString()
                + ", mTitle=" + title + ", mHuiboUrl=" + huiboUrl + ",banFragment=" + banFragments + "]";
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are equal only when they are the same object, whatever their fields hold.
        return super.equals(o);
    }
}
