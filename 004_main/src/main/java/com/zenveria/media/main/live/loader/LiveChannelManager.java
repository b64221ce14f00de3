/*
 * Serves live-TV data to callers through callbacks. Category and channel lists are read from
 * LiveDatabase on ThreadManager threads, while programme guides are fetched through LiveBiz on a
 * private bounded pool. The channel list is cached in the single instance and shared by
 * loadChannels and loadChannelsByType; both fill it under the instance lock, and
 * loadChannelsByType also writes favourite state onto the cached channel objects. filterChannels
 * narrows a list to one category or to the device's province, and keeps only channels that pass
 * the ad-image check. Guide tasks write currentEpg and epgList directly onto the channel passed
 * in.
 */
package com.zenveria.media.main.live.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;
import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LocationManger;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.LiveRecord;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.model.LiveEpg;
import com.zenveria.media.main.live.model.LiveType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 直播频道调度管理器
 */
public class LiveChannelManager {

    /**
     * Formats server time as the eight-digit day string that guide requests are made with. The
     * constructor sets its zone to Utils.CHINA_ZONE, and within this class the static instance is
     * used only from loadEpg.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * Orders favourites newest first, because a larger favoriteTime sorts earlier: times 300, 100,
     * 200 come out as 300, 200, 100. Equal times compare as 0 and keep their order, since
     * Collections.sort is stable.
     */
    private static Comparator<LiveChannel> timeDescComparator = new Comparator<LiveChannel>() {

        @Override
        public int compare(LiveChannel o1, LiveChannel o2) {

            return compareByTime(o1, o2);
        }

        public int compareByTime(LiveChannel item1, LiveChannel item2) {

            if (item1.favoriteTime == item2.favoriteTime) {
                return 0;
            }
            return item1.favoriteTime < item2.favoriteTime ? 1 : -1;
        }
    };
    private Context context;
    private ThreadPoolExecutor executor;
    /**
     * Channels cached after the first database read. The list is refilled only while it is null or
     * empty, and the favourite pass in loadChannelsByType changes its objects in place.
     */
    private List<LiveChannel> channelList;
    private static volatile LiveChannelManager instance;

    /**
     * Keeps only the application context, so the instance holds no activity; the first caller's
     * context decides which one is stored.
     */
    public static synchronized LiveChannelManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LiveChannelManager.class) {
                if (instance == null) {
                    instance = new LiveChannelManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private LiveChannelManager(Context context) {
        // Sets the zone on the shared static formatter, so every later format call renders days in
        // that zone.
        dateFormat.setTimeZone(Utils.CHINA_ZONE);
        this.context = context;
        initExecutor();
    }

    /**
     * Reads categories on a ThreadManager thread under the instance lock and calls the listener on
     * that same thread. The favourite category is inserted at position 0 so it always comes first.
     */
    public void loadTypes(final OnLoadListener<List<LiveType>> listener) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (LiveChannelManager.this) {
                    // getLocalTypes also fills the title-to-index maps that
                    // LiveDatabase.getLocalChannels uses. Channels read before it has run carry
                    // index 0 and category -1 on their types.
                    List<LiveType> typeList = LiveDatabase.getInstance(context).getLocalTypes();
                    typeList.add(0, LiveType.FAVORITE);
                    if (listener != null && !ListUtils.isEmpty(typeList)) {
                        listener.onComplete(typeList);
                    }
                }
            }
        };
        ThreadManager.execute(runnable);
    }

    /**
     * Hands the listener the cached list itself, not a copy, so a listener that modifies it
     * changes what later calls see.
     */
    public void loadChannels(final OnLoadListener<List<LiveChannel>> listener) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (LiveChannelManager.this) {
                    if (ListUtils.isEmpty(channelList)) {
                        channelList = LiveDatabase.getInstance(context).getLocalChannels();
                    }
                    if (listener != null) {
                        listener.onComplete(channelList);
                    }
                }
            }
        };
        ThreadManager.execute(runnable);
    }

    /**
     * type must be non-null, because equals is called on it.
     */
    public void loadChannelsByType(final LiveType type, final OnLoadListener<List<LiveChannel>> listener) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                synchronized (LiveChannelManager.this) {
                    if (ListUtils.isEmpty(channelList)) {
                        channelList = LiveDatabase.getInstance(context).getLocalChannels();
                    }
                    // Favourite marks are recomputed only when the favourite category is
                    // requested. Each channel is cleared first; then every stored LiveRecord whose
                    // vid matches sets favorite, adds the FAVORITE type and copies the record's
                    // insert time, which is used for sorting.
                    if (type.equals(LiveType.FAVORITE)) {
                        List<LiveRecord> favorList = GreenDaoUtils.getLiveRecord();
                        LogUtil.d("LiveBiz", "favorList:" + favorList.size());
                        for (LiveChannel channel : channelList) {
                            channel.setFavorite(false);
                            for (LiveRecord favorRecord : favorList) {
                                if (favorRecord.vid.equals(channel.vid)) {
                                    channel.favorite = true;
                                    channel.liveTypes.add(LiveType.FAVORITE);
                                    channel.favoriteTime = favorRecord.getInsertTime();
                                }
                            }
                        }
                    }
                    // filterChannels builds a new list, so the listener gets a subset without
                    // touching the cache. It returns null when the cache is empty.
                    ArrayList<LiveChannel> channels = filterChannels(type, channelList);
                    if (listener != null) {
                        listener.onComplete(channels);
                    }
                }
            }
        };
        ThreadManager.execute(runnable);
    }

    /**
     * Returns true when at least one index i lies within all four URL arrays and
     * Utils.isAddThisAdPic accepts the four entries at i. For example, arrays of lengths 3, 3, 2
     * and 3 are checked only at i = 0 and 1. Any null array gives false.
     */
    public static boolean hasAdImage(LiveChannel liveChannel) {
        if (liveChannel.urlArea == null || liveChannel.urlAreaBlock == null || liveChannel.urlBox == null || liveChannel.urlBoxBlock == null) {
            return false;
        }
        boolean hasAdImage = false;
        for (int i = 0; i < liveChannel.urlArea.length; i++) {
            if (i < liveChannel.urlArea.length && i < liveChannel.urlAreaBlock.length && i < liveChannel.urlBox.length && i < liveChannel.urlBoxBlock.length) {
                if (Utils.isAddThisAdPic(liveChannel.urlArea[i], liveChannel.urlAreaBlock[i], liveChannel.urlBox[i], liveChannel.urlBoxBlock[i])) {
                    hasAdImage = true;
                }
            }
        }
        if (!hasAdImage) {
            return false;
        }

        return true;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty. Otherwise it returns a new
     * list in input order, re-sorted by favourite time only for the favourite category.
     */
    public static ArrayList<LiveChannel> filterChannels(LiveType liveType, List<LiveChannel> liveChannelList) {
        ArrayList<LiveChannel> arrayList = null;
        if (!ListUtils.isEmpty(liveChannelList)) {
            arrayList = new ArrayList<LiveChannel>();
            for (LiveChannel channel : liveChannelList) {

                // filter province
                if (LiveType.PROVINCE_CHANNELS.equals(liveType)) {
                    // The province is read again for every channel; when it is unknown, no channel
                    // is kept.
                    String province = LocationManger.getProvince(ComponentContext.getContext());
                    if (TextUtils.isEmpty(province) || TextUtils.isEmpty(channel.area)) {
                        continue;
                    }
                    // Matches by substring in either direction, so area "Guangdong" matches
                    // province "Guangdong Province", and the reverse also matches.
                    if (province.contains(channel.area) || channel.area.contains(province)) {
                        if (hasAdImage(channel)) {
                            arrayList.add(channel);
                        }
                    }
                } else {
                    // Membership uses LiveType.equals against the types built in
                    // LiveDatabase.getLocalChannels.
                    if (channel.liveTypes != null && channel.liveTypes.contains(liveType)) {
                        if (hasAdImage(channel)) {
                            arrayList.add(channel);
                        }
                    }
                }
            }
            if (LiveType.FAVORITE.equals(liveType)) {
                // sort
                Collections.sort(arrayList, timeDescComparator);
            }
        }
        return arrayList;
    }

    /**
     * Uses server time rather than device time to pick the guide date, and queues the lookup on
     * the private pool, so the listener runs on a pool thread.
     */
    public void loadEpg(LiveChannel channel, OnLoadListener<LiveChannel> listener) {
        long currentTimeMillis = TimerManager.getInstance().getServerTime();
        String format = dateFormat.format(new Date(currentTimeMillis));
        executor.execute(new EpgSelectTask(channel, format, listener));
    }

    /**
     * date is passed to LiveBiz.getPrograms exactly as given, with no formatting; loadEpg passes
     * the yyyyMMdd form.
     */
    public void loadEpgByDate(LiveChannel channel, String date, OnLoadListener<LiveChannel> listener) {
        executor.execute(new EpgListTask(channel, date, listener));
    }

    /**
     * Finds the programme airing now. On success the channel gets both the day's full list and the
     * current entry, and is passed to the listener. A null or empty list, or no entry on air,
     * gives onComplete(null).
     */
    private class EpgSelectTask implements Runnable {

        private LiveChannel channel = null;
        private String epgDate;
        private OnLoadListener<LiveChannel> listener;

        public EpgSelectTask(LiveChannel channel, String epgDate, OnLoadListener<LiveChannel> listener) {
            LogUtil.v("Orvel epgDate = " + epgDate);
            this.channel = channel;
            this.epgDate = epgDate;
            this.listener = listener;
        }

        @Override
        public void run() {
            ArrayList<LiveEpg> epgs = LiveBiz.getPrograms(channel, epgDate);
            LogUtil.d("LiveBiz", "epgs:" + epgs);
            if (epgs != null) {
                if (epgs.size() == 0) {
                    if (listener != null) {
                        listener.onComplete(null);
                    }
                } else {
                    for (LiveEpg epg : epgs) {
                        // Server time is read again for each entry, and an entry whose
                        // compareWithTime returns 0 is taken as the one on air now.
                        long currentTimeMillis = TimerManager.getInstance().getServerTime();
                        int flag = epg.compareWithTime(currentTimeMillis);
                        if (flag == 0) {
                            channel.currentEpg = epg;
                            channel.epgList = epgs;
                            LogUtil.d("LiveBiz", "epgs size:" + epgs.size());
                            if (listener != null) {
                                listener.onComplete(channel);
                            }
                            return;
                        }
                    }
                    if (listener != null) {
                        listener.onComplete(null);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onComplete(null);
                }
            }
        }
    }

    /**
     * Loads a given day's full guide without looking for a current entry; the channel's currentEpg
     * is left as it was.
     */
    private class EpgListTask implements Runnable {

        private LiveChannel channel = null;
        private String epgDate;
        private OnLoadListener<LiveChannel> listener;

        public EpgListTask(LiveChannel channel, String epgDate, OnLoadListener<LiveChannel> listener) {
            LogUtil.v("Orvel epgDate = " + epgDate);
            this.channel = channel;
            this.epgDate = epgDate;
            this.listener = listener;
        }

        @Override
        public void run() {
            ArrayList<LiveEpg> epgs = LiveBiz.getPrograms(channel, epgDate);
            LogUtil.d("LiveBiz", "epgs:" + epgs);
            if (epgs != null) {
                if (epgs.size() == 0) {
                    if (listener != null) {
                        listener.onComplete(null);
                    }
                } else {
                    channel.epgList = epgs;
                    LogUtil.d("LiveBiz", "epgs no live size:" + epgs.size());
                    if (listener != null) {
                        listener.onComplete(channel);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onComplete(null);
                }
            }
        }
    }

    /**
     * Pool for guide tasks. With no core threads, work goes to the 10-slot queue first and a
     * single thread drains it; more threads, up to 3 in all, start only once the queue is full,
     * and idle ones end after one minute.
     */
    private void initExecutor() {
        int corePoolSize = 0;
        int maximumPoolSize = 3;
        long keepAliveTime = 1;
        TimeUnit unit = TimeUnit.MINUTES;
        BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);
        ThreadFactory threadFactory = new FifoPriorityThreadPoolExecutor.DefaultThreadFactory();
        // When 3 threads are busy and 10 tasks are waiting, the head of the queue (the oldest
        // waiting task) is discarded and the new task is put in its place, so the eleventh waiting
        // request replaces the first. The listener of the dropped task is never called.
        RejectedExecutionHandler handler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                LogUtil.d("LiveBiz", "rejectedExecution");
                // drop the oldest queued task to make room for the new one
                threadPoolExecutor.getQueue().remove();
                try {
                    threadPoolExecutor.getQueue().put(runnable);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
}
