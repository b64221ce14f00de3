/*
 * Holds a show's episode list as paged VideoSetInfo entries and merges, trims and looks up those
 * pages. Lookups go from episode idx to a VideoSetInfo, then to its first or named VideoSiteInfo,
 * then to a VideoUrl by format. checkNextPage decides from an episode's list position whether a
 * neighbouring page should be fetched. appendInfo splices a fetched page into mSetsInfo by page
 * number, and isOverflow drops whole pages from one end once the list grows past its cap.
 * appendInfo is the only synchronized method, and only some fields cross a Parcel, in the same
 * order both ways.
 */
package com.zenveria.media.library.player.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.player.media.VideoUrl;

import java.util.ArrayList;

public class VideoPlayInfo implements Parcelable {

    public String uuid;
    public String title;
    public String pic;
    public String cid;
    public int total;
    public int totalResults;
    public String calcTag;
    public int order = 1;
    public boolean isAllVip;//是否全部是一个vip

    public boolean isDate;

    private String siteId;
    public int totalPage;
    public int maxVolume;
    public int realTotal;
    public final static int pageSize = 10;
    /**
     * isOverflow trims while the last index exceeds this, that is, while the list holds 202 or
     * more entries.
     */
    private final static int maxSize = 200;//最多保留量

    /**
     * appendInfo assumes entries are grouped by page in ascending order; idx is the episode number
     * the lookups search for, not the list position.
     */
    public ArrayList<VideoSetInfo> mSetsInfo = new ArrayList<VideoSetInfo>();
    public ArrayList<String> pageInfo = new ArrayList<String>();
    public SparseArray<Float> mSetProgress = new SparseArray<Float>(); //本地保存的播放进度

    public int currPage;  // 当前的page页

    public VideoPlayInfo() {
    }


    public VideoPlayInfo(String uuid, String title) {
        this.uuid = uuid;
        this.title = title;
    }

    public ArrayList<String> getPageInfo() {
        return pageInfo;
    }

    //获取播放信息
    public VideoSetInfo getSetInfo(int index) {
        // Linear search by episode idx: if two entries share an idx the first wins; null when none
        // match or the list is empty.
        if (!ListUtils.isEmpty(mSetsInfo)) {
            int size = mSetsInfo.size();
            for (int i = 0; i < size; i++) {
                VideoSetInfo info = mSetsInfo.get(i);
                if (info.idx == index) {
                    return info;
                }
            }
        }
        return null;
    }

    //根据idx获取在列表中的位置
    public int getPositionByIdx(int idx) {
        // The returned list position differs from idx once earlier pages are missing or trimmed;
        // -1 when no entry has this idx.
        if (!ListUtils.isEmpty(mSetsInfo)) {
            int size = mSetsInfo.size();
            for (int i = 0; i < size; i++) {
                VideoSetInfo setInfo = mSetsInfo.get(i);
                if (setInfo.idx == idx) {
                    return i;
                }
            }
        }
        return -1;
    }

    //某一集播放信息站点
    public VideoSiteInfo getSiteInfo(int index) {
        VideoSiteInfo siteInfo = null;
        VideoSetInfo setInfo = getSetInfo(index);
        if (setInfo != null) {
            // Uses the episode's first site, or null when the episode is missing or has no sites.
            siteInfo = setInfo.getSiteInfo();
        }
        return siteInfo;
    }

    //某一集播放信息站点
    public VideoSiteInfo getSiteInfo(int index, String site) {
        VideoSiteInfo siteInfo = null;
        VideoSetInfo setInfo = getSetInfo(index);
        if (setInfo != null) {
            siteInfo = setInfo.getSiteInfo(site);
        }
        return siteInfo;
    }

    public void setSetsInfo(ArrayList<VideoSetInfo> mSetsInfo) {
        // A null argument is ignored, so this setter never makes mSetsInfo null; the given list is
        // kept by reference.
        if (mSetsInfo != null) {
            this.mSetsInfo = mSetsInfo;
        }
    }

    public VideoUrl getVideoUrl(int index, int format) {
        VideoUrl url = null;
        VideoSiteInfo siteInfo = getSiteInfo(index);
        if (siteInfo != null) {
            // Null when the episode, its first site or a URL for this format is missing.
            url = siteInfo.getVideoUrl(format);
        }
        return url;
    }

    /**
     * 检查下一页是否存在 根据当前的page和index
     *
     * @param preNum  下拉加载前的预留首集
     */
    public int checkNextPage(VideoSetInfo setInfo, int preNum) {
        // The result is the page to fetch next, or -1 for none.
        int page = -1;
        LogUtil.i(String.format("totalPage = %d", totalPage));
        // With a single page there is nothing more to load; when totalPage > 1, setInfo must be
        // non-null.
        if (totalPage > 1 && mSetsInfo != null) {
            int cPage = setInfo.page;
            LogUtil.i(String.format("cPage = %d", cPage));
            int c_index = mSetsInfo.indexOf(setInfo); //获取当前的位置信息
            LogUtil.i(String.format("c_index = %d", c_index));
            if (c_index >= 0) {
                int tIndex = 0;
                // preNum must be non-zero, as 0 throws ArithmeticException here. Example with
                // preNum 50: c_index 101 gives index 1 and tIndex 101 - 2 = 99; c_index 148 gives
                // index 48 and tIndex 148 + 2 = 150. Indexes 2 to 47 return -1 at once.
                int index = c_index % preNum;
                if (index < 2) {
                    tIndex = c_index - (index + 1);
                } else if (preNum - index > 2) {
                    return page;
                } else {
                    tIndex = c_index + (preNum - index);
                }
                LogUtil.i("tIndex = " + tIndex);
                // A look-ahead at or before the list start means the previous page is needed, if
                // there is one; c_index 1 gives tIndex -1.
                if (cPage > 1 && (tIndex <= 0)) {
                    //当前需要加载前一页
                    page = cPage - 1;
                } else if (cPage < totalPage && (tIndex >= mSetsInfo.size())) {
                    // Reached when the look-ahead runs past the loaded entries and a later page
                    // exists, e.g. tIndex 150 with 150 entries loaded.
                    page = cPage + 1;
                } else if (tIndex > 0 && tIndex < mSetsInfo.size()) {
                    VideoSetInfo tSet = mSetsInfo.get(tIndex);
                    if (tSet != null) {
                        //相差两页 直接跳页加载
                        int s = tSet.page - cPage;
                        // s is the page gap between the current episode and the look-ahead entry.
                        // A gap above one means pages in between are missing, so only the adjacent
                        // page is requested; a gap of 0 or ±1 leaves -1.
                        if (s > 1) {
                            page = cPage + 1;
                        } else if (s < -1) {
                            page = cPage - 1;
                        }
                    }
                }
                LogUtil.i("page = " + page);
            }
        }
        return page;
    }

    public int checkNextPage(VideoSetInfo setInfo) {
        // Default look-ahead window of 50 list positions.
        return checkNextPage(setInfo, 50);
    }

    public synchronized void appendInfo(VideoPlayInfo info) {
        // Only a non-empty batch for the same uuid, title and totalPage is merged; anything else
        // is dropped without a log.
        if (info != null && info.mSetsInfo != null && info.mSetsInfo.size() > 0) {
            if (TextUtils.equals(info.uuid, uuid) && TextUtils.equals(info.title, title) && info.totalPage == totalPage) {
                // containsAll uses VideoSetInfo.equals (idx, name, page). Nothing is added only
                // when every incoming entry is already present; on partial overlap only the
                // entries not yet loaded are added.
                if (!mSetsInfo.containsAll(info.mSetsInfo)) { //判断范围集是否全部未加载
                    int count = mSetsInfo.size();
                    int index = 0;
                    // The insert position comes from the first incoming entry's page alone, so the
                    // batch is treated as a single page.
                    int infoPage = info.mSetsInfo.get(0).page;//追加的页码
                    if (count > 0) {
                        int startPage = mSetsInfo.get(0).page;
                        int endPage = mSetsInfo.get(count - 1).page;
                        // Example with pages 2 and 4 loaded: incoming page 1 goes to index 0, page
                        // 4 or 5 is appended, and page 3 goes just after the last page-2 entry.
                        if (infoPage < startPage) {
                            index = 0;
                        } else if (infoPage >= endPage) {
                            index = count;
                        } else if (infoPage > startPage && infoPage < endPage) {
                            for (int i = 0; i < count - 1; i++) {
                                int page = mSetsInfo.get(i).page;
                                int nextPage = mSetsInfo.get(i + 1).page;
                                if (infoPage > page && infoPage < nextPage) {
                                    index = i + 1;
                                    break;
                                }
                            }
                            int distanceS = infoPage - startPage;
                            int distanceE = endPage - infoPage;
                        }
                    }
                    // A page equal to the first loaded page, or with no gap found, is
                    // inserted at index 0.
                    ArrayList<VideoSetInfo> newInfo = new ArrayList<VideoSetInfo>(info.mSetsInfo);
                    // Removes entries already present, matched by VideoSetInfo.equals, and keeps
                    // the incoming order for the rest.
                    newInfo.removeAll(mSetsInfo);
                    mSetsInfo.addAll(index, newInfo);
                } else {
                    LogUtil.e("appendInfo", "containsAll");
                }
            }
        }
    }

    //集数是否溢出
    public void isOverflow(boolean isDelete) {
        // Example: with 230 entries and isDelete true, every entry sharing the first entry's page
        // is dropped; false uses the last entry's page. This repeats until at most 201 entries
        // remain, and each pass removes at least the reference entry, so it ends.
        int mInfoSize = mSetsInfo.size() - 1;
        if (mSetsInfo != null && mInfoSize > maxSize) {
            //大于200进行删除操作
            @SuppressWarnings("unchecked")
            ArrayList<VideoSetInfo> tempInfo = (ArrayList<VideoSetInfo>) mSetsInfo.clone();
            VideoSetInfo setInfo = isDelete ? tempInfo.get(0) : tempInfo.get(mInfoSize);
            int indexPage = setInfo.page;
            // Walking backward keeps the indices of entries not yet visited stable across
            // remove(i); every entry on that page goes, wherever it sits.
            for (int i = tempInfo.size() - 1; i >= 0; i--) {
                setInfo = tempInfo.get(i);
                int page = setInfo.page;
                if (page == indexPage) {
                    tempInfo.remove(i);
                }
            }
            mSetsInfo = tempInfo;
            //递归判断再次执行该操作
            isOverflow(isDelete);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoPlayInfo{");
        try {
            sb.append("uuid='").append(uuid).append('\'');
            sb.append(", title='").append(title).append('\'');
            sb.append(", pic='").append(pic).append('\'');
            sb.append(", cid=").append(cid);
            sb.append(", total=").append(total);
            sb.append(", totalResults=").append(totalResults);
            sb.append(", mSetsInfo=").append(mSetsInfo);
            sb.append(", totalPage=").append(totalPage);
            sb.append(", realTotal=").append(realTotal);
            sb.append(", isAllVip=").append(isAllVip);
            sb.append(", siteId=").append(siteId);
            sb.append('}');
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match createFromParcel. totalResults, calcTag, isAllVip, isDate, maxVolume,
        // pageInfo, mSetProgress and currPage are not written, so they come back as defaults.
        dest.writeString(uuid);
        dest.writeString(title);
        dest.writeInt(total);
        // Each VideoSetInfo goes through its own writeToParcel, so only the episode fields it
        // writes survive.
        dest.writeList(mSetsInfo);
        dest.writeString(pic);
        dest.writeString(cid);
        dest.writeString(siteId);
        dest.writeInt(totalPage);
        dest.writeInt(realTotal);
        dest.writeInt(order);
    }

    public static final Parcelable.Creator<VideoPlayInfo> CREATOR = new Parcelable.Creator<VideoPlayInfo>() {

        public VideoPlayInfo[] newArray(int size) {
            return new VideoPlayInfo[size];
        }

        @Override
        public VideoPlayInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so uuid is read before title, matching the
            // write order.
            VideoPlayInfo info = new VideoPlayInfo(source.readString(), source.readString());
            info.total = source.readInt();
            info.mSetsInfo = source.readArrayList(VideoSetInfo.class.getClassLoader());
            info.pic = source.readString();
            info.cid = source.readString();
            info.siteId = source.readString();
            info.totalPage = source.readInt();
            info.realTotal = source.readInt();
            info.order = source.readInt();
            return info;
        }

    };

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
