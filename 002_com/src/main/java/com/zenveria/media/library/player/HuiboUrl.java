/*
 * Treats one programme as a chain of segment URLs with known durations and maps a position over
 * the whole programme onto a segment and an offset within it. index is the segment in use and
 * preIndex the one last settled on. seekTo moves index and records the target; until syncIndex or
 * nextUrl brings the two back together, getPosition reports that target instead of asking the
 * player. A duration array with one entry bypasses the segment logic and defers to the player.
 */
package com.zenveria.media.library.player;

import android.os.Handler;

import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.player.media.IPlayer;

import java.io.Serializable;
import java.util.Arrays;

public class HuiboUrl implements Serializable {
    public static final String TAG = HuiboUrl.class.getSimpleName();
    public long[] mDurations;
    public String[] mUrls;
    public int index;
    public long totalTime;
    /**
     * 前一个索引
     */
    public int preIndex = -1;
    /**
     * 表示当前seek点在文件的位置
     */
    public long seekToPosition = 0;

    /**
     * Offset inside the newly chosen segment after a seek that changed segments; it is 0
     * otherwise, and syncIndex clears it.
     */
    public long mTrueSeekPosition = 0;


    public HuiboUrl(long[] durations, String[] urls, long totalTime) {
        index = -1;
        mDurations = null;
        mUrls = null;

        mDurations = durations;
        mUrls = urls;
        this.totalTime = totalTime;
        reset();
    }

    /**
     * 同步前后两个索引
     */
    public void syncIndex() {
        preIndex = index;
        mTrueSeekPosition = 0;
    }

    @Override
    public String toString() {
        return "HuiboUrl [mDurations=" + Arrays.toString(mDurations)
                + ", mUrls=" + Arrays.toString(mUrls) + "]";
    }

    /**
     * Advances one segment. The first call after construction or reset returns mUrls[0], and after
     * the last URL it returns null without moving index.
     */
    public String nextUrl() {
        int next = index + 1;
        String s = null;
        if (next < mUrls.length) {
            index = next;
            preIndex = index;
            s = mUrls[next];
        }
        return s;
    }

    public String currentUrl() {
        int curIndex = 0;
        // Index -1 from reset, or any out-of-range index, falls back to segment 0; an empty mUrls
        // array throws.
        if (index > 0 && index < mUrls.length) {
            curIndex = index;
        }

        return mUrls[curIndex];
    }

    public long getDuraton(IPlayer player) {
        long duration = -1;
        if (mDurations != null) {
            int length = mDurations.length;
            LogUtil.d(TAG, "length = " + length);
            // With more than one segment, reports the totalTime given to the constructor, not a
            // sum of mDurations. Zero or one entries ask the player, and a null array gives -1.
            if (length > 1) {
                LogUtil.d(TAG, "HuiboUrl-->duration = " + totalTime);
                duration = totalTime;
            } else {
                LogUtil.d(TAG, "HuiboUrl-->duration = " + player.getDuration());
                duration = player.getDuration();
            }
        } else {
            LogUtil.d(TAG, "HuiboUrl-->duration = " + duration);
        }

        return duration;
    }

    /**
     * 表示在播放的时候， seek一次，得到的当前时间位置
     */
    public long getPosition(IPlayer player) {
        LogUtil.d(TAG, "seek------->getPosition-->");
        long position;
        if (mDurations.length > 1) {
            // Settled on a segment: adds the durations of all earlier segments to the player's
            // position. For example, durations {60000, 60000, 60000}, index 2 and player position
            // 5000 give 125000.
            if(index == preIndex) {
                position = player.getPosition();
                for (int i = 0; i < index; i++) {
                    position += mDurations[i];
                }
                LogUtil.d(TAG, "seek---index == preIndex---->position = " + position);
            } else {
                position = seekToPosition;
                LogUtil.d(TAG, "seek---index != preIndex---->position = " + position);
            }
        } else {
            position = player.getPosition();
        }

        return position;
    }

    public boolean seekTo(long position, IPlayer player, Handler mHandler) {

        LogUtil.d(TAG, "seek------->seekTo-->position = " + position);

        //这里需要处理的是， 一个视频文件，有n个子文件组成，需要遍历求出，该时间点（position）是在第几个url里面
        int length = mDurations.length;
        seekToPosition = position;
        mTrueSeekPosition = 0;
        if (length > 1) {
            // Subtracts durations until the remainder goes negative, then adds the last one back
            // to get the offset. For example, 130000 over {60000, 60000, 60000} lands in segment 2
            // at 10000.
            for (int i = 0; i < length; i++) {
                long d = mDurations[i];
                LogUtil.d(TAG, "seek------->seekTo-->mDurations = " + d);
                position -= d;
                if (position < 0) {
                    position += mDurations[i];
                    // A different segment, or one not yet synced, is handed to mHandler with the
                    // offset and URL; only a settled current segment is sought directly on the
                    // player.
                    if (index != i || index != preIndex) {
                        index = i;
                        //赋一个值，如果url切换了，需要seek到的地方
                        mTrueSeekPosition = position;
                        LogUtil.d(TAG, "seek------->position = " + position);
                        mHandler.sendMessage(mHandler.obtainMessage(24, (int) position, 0, mUrls[i]));
                    } else {
                        LogUtil.d(TAG, "seek------->position = " + position);
                        player.seekTo((int) position);
                    }
                    return true;
                }
            }
        } else {
            LogUtil.d(TAG, "seek------->position = " + position);
            player.seekTo((int) position);
            return true;
        }

        // Reached when the target is at or beyond the sum of all durations; seekToPosition is
        // already updated, but index is left unchanged.
        return false;
    }

    public void reset() {
        index = -1;
    }

}
