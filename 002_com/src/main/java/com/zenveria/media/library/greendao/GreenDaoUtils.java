/*
 * Static helpers that read and write five greenDAO tables: video records (play history and
 * favorites told apart by type), live records, reserve records, search history and server notices.
 * Every call gets its DAO from the GreenDaoManager singleton, and the class keeps no state of its
 * own. Most insert methods first try to update a row that matches the record's key fields and
 * insert only when none is found. Video-record insertion also evicts the oldest row of the same
 * type before adding a new one. Video-record methods mostly catch and print exceptions, while the
 * live, reserve, history-update and notice methods let them propagate.
 */
package com.zenveria.media.library.greendao;

import android.util.SparseArray;

import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.util.Base64;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 获取GreenDao框架操作
 *
 */
public class GreenDaoUtils {

    private static final String TAG = "GreenDaoUtils";

    /**
     * Looked up again on every call rather than cached, so each helper uses whatever DAO the
     * manager currently holds.
     */
    private static VodRecordDao getVodRecordDao() {
        return GreenDaoManager.getInstance().getVodRecordDao();
    }

    /**
     * Bulk insert in one greenDAO transaction. It skips the update-or-insert matching and the
     * eviction check that insertVodRecord applies, so a row with the same uuid, user and type is
     * added as a second row rather than merged. A list that ListUtils.isEmpty reports as empty
     * does nothing and logs nothing. A failure is printed and then logged with flag false.
     */
    public static void insertMultitermRecords(List<VodRecord> records) {
        boolean flag = false;
        if (!ListUtils.isEmpty(records)) {
            try {
                getVodRecordDao().insertInTx(records);
                flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.i(TAG, "insertMultitermReocrds flag = " + flag);
        }
    }

    public static void insertVodRecord(VodRecord vodRecord) {
        if (vodRecord != null) {
            boolean flag = false;
            try {
                // updateVodRecord returns true whenever a matching row exists, even when it
                // declines to overwrite an older-dated row, so a stale record is dropped here
                // instead of being inserted as a duplicate.
                if (!updateVodRecord(vodRecord)) {
                    LogUtil.i(TAG, "insertRecord real insert ");
                    // A missing or non-positive timestamp is replaced with the current wall-clock
                    // time so that ordering and eviction by modifytime have a real value to work
                    // with.
                    if(vodRecord.modifytime <= 0) {
                        vodRecord.modifytime = System.currentTimeMillis();
                    }

                    // Eviction runs before the insert, so with 100 matching rows stored, one is
                    // removed and the new one brings the count back to 100.
                    checkVodRecordFull(vodRecord);
                    getVodRecordDao().insert(vodRecord);
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LogUtil.i(TAG, "insertRecord flag = " + flag);
            }
        }
    }

    /**
     * Looks for an existing row with the same uuid, userId and type and, if found, writes this
     * record over it. Returns true when a match exists and false when none exists or the lookup
     * throws, and insertVodRecord uses that result to decide whether to insert.
     */
    private static boolean updateVodRecord(VodRecord vodRecord) {
        boolean flag = false;
        if (vodRecord != null) {
            try {
            	// This changes the caller's object before any lookup, so a play record reaches the
            	// database with favClassify -1 whether it is later updated or inserted.
            	if(vodRecord.type == VodRecord.TYPE_RECORD) {
            		vodRecord.favClassify = -1;
            	}

                QueryBuilder<VodRecord> ql = getVodRecordDao().queryBuilder();
                ql.where(VodRecordDao.Properties.Uuid.eq(vodRecord.uuid));
                ql.where(VodRecordDao.Properties.UserId.eq(vodRecord.userId));
                ql.where(VodRecordDao.Properties.Type.eq(vodRecord.type));
                if(vodRecord.totalNum >1 && vodRecord.type == VodRecord.TYPE_RECORD) {
                }
                List<VodRecord> list = ql.limit(1).list();

                LogUtil.i(TAG, "updateRecord list1 = " + list);
                if (!ListUtils.isEmpty(list)) {
                    // Taking the stored primary key makes the update below target the existing row
                    // instead of needing a new one.
                    vodRecord._id = list.get(0)._id;
                    if(vodRecord.modifytime <= 0) {
                        vodRecord.modifytime = System.currentTimeMillis();
                    }
                    // 只有较新的记录才覆盖已有记录
                    LogUtil.i(TAG, "updateRecord record._id = " + vodRecord._id);
                    // Last-writer-by-timestamp rule: if the stored row has modifytime 2000 and the
                    // incoming one 1500, nothing is written, but flag still becomes true.
                    if(vodRecord.modifytime >=list.get(0).modifytime) {
                        getVodRecordDao().update(vodRecord);
                    }
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LogUtil.i(TAG, "updateRecord flag = " + flag);
            }
        }
        return flag;
    }

    /**
     * 检测影视播放记录与收藏记录已满，先删除后增加
     *
     * @param vodRecord
     */
    public static void checkVodRecordFull(VodRecord vodRecord) {

        // Counts the current stored rows for this record's type through the userId "-1" query
        // helpers before deciding whether to evict.
        List<VodRecord> list = null;
        if (vodRecord.type == VodRecord.TYPE_RECORD) {
            list = getPlayRecords();
            LogUtil.v("GreenDaoUtils checkVodRecordFull0 list.size() = " + list.size());
        } else if (vodRecord.type == VodRecord.TYPE_FAV) {
            list = getVideoFavs();
            LogUtil.v("GreenDaoUtils checkVodRecordFull1 list.size() = " + list.size());
        }
        // Eviction happens when the count is 100 or more, and only one row is removed. The
        // count covers userId "-1" rows of this type only.
        if (list.size() >= 100) {
            // deleteOldestRecord filters only by type, so the row it removes is the oldest of that
            // type across all user ids.
            deleteOldestRecord(vodRecord);
        }
    }

    /**
     * Play history for userId "-1", newest first.
     */
    public static ArrayList<VodRecord> getPlayRecords() {
        return getRecordsByUserId("-1", VodRecord.TYPE_RECORD);
    }

    /**
     * Returns every row of the given type for the user, sorted by modifytime descending. On any
     * Throwable the result is the empty list, never null.
     */
    public static ArrayList<VodRecord> getRecordsByUserId(String userId, int type) {
        ArrayList<VodRecord> records = new ArrayList<>();
        ArrayList<String> uuids = new ArrayList<>();
        boolean flag = false;

        try {
            List<VodRecord> list = getVodRecordDao().queryBuilder()
                    .where(VodRecordDao.Properties.UserId.eq(userId))
                    .where(VodRecordDao.Properties.Type.eq(type))
                    .orderDesc(VodRecordDao.Properties.Modifytime)
                    .list();
            LogUtil.i(TAG, "getRecordsByUserId list = " + list.size());
            records.clear();
            records.addAll(list);
            LogUtil.i(TAG, "records list = " + records.size());

        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            uuids.clear();
            LogUtil.i(TAG, "getRecordsByUserId flag = " + flag);
        }
        return records;
    }

    /**
     * 获取影视收藏记录
     */
    public static ArrayList<VodRecord> getVideoFavs() {
        // Favorites for userId "-1", newest first, by way of getRecordsByUserId.
        return getRecordsByUserId("-1", VodRecord.TYPE_FAV);
    }

    /**
     * 根据uuid获取播放记录
     * @param uuid
     */
    public static VodRecord getPlayRecordByUuid(String uuid) {
        // Passing -1 for prevue and setNum turns both filters off in getRecord, so this returns
        // the newest play record of the uuid across all episodes.
        return getRecord(uuid, -1,  -1, VodRecord.TYPE_RECORD);
    }

    /**
     * 获取某一集播放记录
     * @param uuid
     * @param prevue
     */
    public static VodRecord getPlayRecordByUuid(String uuid, int prevue) {
        // Only the prevue filter is active, because setNum is -1.
        return getRecord(uuid, prevue, -1, VodRecord.TYPE_RECORD);
    }

    /**
     * 根据cids查询多个影视播放记录
     * @param cids
     */
    public static ArrayList<VodRecord> getPlayRecordsByCids(String[] cids) {
        // Play records whose cid is in the array, one per decoded uuid; see getRecordsByCids.
        return getRecordsByCids(VodRecord.TYPE_RECORD, cids);
    }

    /**
     * 根据cids查询多个影视收藏记录
     * @param cids
     */
    public static ArrayList<VodRecord> getVideoFavsByCids(String[] cids) {
        return getRecordsByCids(VodRecord.TYPE_FAV, cids);
    }

    /**
     * Selects rows of the given type whose cid is in the array, newest first, and keeps one row
     * per value returned by Base64.decodeUrl for the uuid. The input list's order is kept, so the
     * kept row is the most recently modified one. A Throwable yields whatever was collected before
     * it, possibly an empty list.
     */
    public static ArrayList<VodRecord> getRecordsByCids(int type, Object[] cids) {
        ArrayList<VodRecord> records = new ArrayList<>();
        ArrayList<String> uuids = new ArrayList<>();
        boolean flag = false;
        try {
            List<VodRecord> list = getVodRecordDao().queryBuilder()
                    .where(VodRecordDao.Properties.Type.eq(type))
                    .where(VodRecordDao.Properties.Cid.in(cids))
                    .orderDesc(VodRecordDao.Properties.Modifytime)
                    .list();

            LogUtil.i(TAG, "getRecordsByCids list = " + list);

            if (!ListUtils.isEmpty(list)) {
                flag = true;

                // Example: rows A (modifytime 30) and B (modifytime 10) whose uuids decode to the
                // same string arrive as A then B. A is added and its decoded uuid is remembered,
                // so B is skipped.
                for (VodRecord record : list) {
                    String pureUuid = Base64.decodeUrl(record.uuid);
                    if (!uuids.contains(pureUuid)) {
                        records.add(record);
                        uuids.add(pureUuid);
                    }
                }
                list.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            uuids.clear();
        }
        LogUtil.i(TAG, "getRecordsByCids flag = " + flag);
        return records;
    }

    /**
     * 查询某一专辑的收藏记录
     * @param uuid
     */
    public static VodRecord getFavRecord(String uuid) {
        // Newest favorite of the uuid, with the prevue and setNum filters off.
        return getRecord(uuid, -1,  -1, VodRecord.TYPE_FAV);
    }

    /**
     * 查询数据库中单个电视剧浏览记录信息
     */
    public static VodRecord getRecord(String uuid, int prevue, int setNum, int type) {
        // Returns the most recently modified row matching uuid and type, or null when nothing
        // matches or the query throws. prevue and setNum narrow the match only when they are
        // positive, so callers pass -1 or 0 to ignore them.
        boolean flag = false;

        try {
            QueryBuilder<VodRecord> ql = getVodRecordDao().queryBuilder();
            ql.where(VodRecordDao.Properties.Uuid.eq(uuid));
            ql.where(VodRecordDao.Properties.Type.eq(type));
            if (prevue > 0) {
                ql.where(VodRecordDao.Properties.Prevue.eq(prevue));
            }
            if (setNum > 0) {
                ql.where(VodRecordDao.Properties.SetNum.eq(setNum));
            }
            List<VodRecord> list = ql.orderDesc(VodRecordDao.Properties.Modifytime).limit(1).list();

            LogUtil.i(TAG, "getRecord list =" + list);

            if (!ListUtils.isEmpty(list)) {
                flag = true;
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "getRecord flag =" + flag);

        return null;
    }

    /**
     * 查询数据库中单个电视剧浏览记录信息，所有的
     */
    public static LinkedHashMap<Integer, Float> getRecord(String uuid) {
        // Maps episode number to percent watched for every row of the uuid, without a type filter,
        // so favorite rows with a position count as well. Returns null when nothing matches or the
        // query throws.
        boolean flag = false;

        try {
            QueryBuilder<VodRecord> ql = getVodRecordDao().queryBuilder();
            ql.where(VodRecordDao.Properties.Uuid.eq(uuid));
            List<VodRecord> list = ql.orderDesc(VodRecordDao.Properties.Modifytime).list();

            LogUtil.i(TAG, "getRecord list =" + list);

            if (!ListUtils.isEmpty(list)) {
                LinkedHashMap<Integer, Float> progresses = new LinkedHashMap<>();
                flag = true;
                for (VodRecord record : list) {
                    int position = record.getPosition();
                    int duration = record.getDuration();
                    int setNum = record.getSetNum();

                    // Rows without a positive position and duration are skipped. Position 30 and
                    // duration 120 give 30 / 120 * 100 = 25.0.
                    if (position > 0 && duration > 0) {
                        // Rows come newest first, so when several rows share a setNum the last one
                        // put is the oldest and its value wins. The LinkedHashMap keeps that key
                        // where it was first inserted.
                        progresses.put(setNum, position * 1.0f / duration * 100);
                    }
                }

                return progresses;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "getRecord flag =" + flag);

        return null;
    }

    /**
     * 查询视频集播放进度
     * @param uuid
     * @param orderType 0升序，1降序
     */
    public static SparseArray<Float> getVideoSetProgress(String uuid, int orderType) {
        // Like getRecord(String) but limited to play records. The values are fractions from 0 to 1
        // rather than percentages, and the result is empty rather than null when nothing matches.
        boolean flag = false;
        SparseArray<Float> progresses = new SparseArray<>();

        try {
            QueryBuilder<VodRecord> ql = getVodRecordDao().queryBuilder();
            ql.where(VodRecordDao.Properties.Uuid.eq(uuid));
            ql.where(VodRecordDao.Properties.Type.eq(VodRecord.TYPE_RECORD));

            if(orderType == 1) {
                ql.orderDesc(VodRecordDao.Properties.SetNum);
            } else {
                ql.orderAsc(VodRecordDao.Properties.SetNum);
            }

            // greenDAO appends each order clause, so the rows are sorted by setNum in the chosen
            // direction first and by modifytime only among rows with the same setNum.
            List<VodRecord> list = ql.orderDesc(VodRecordDao.Properties.Modifytime).list();

            LogUtil.i(TAG, "getVideoSetProgress list =" + list);

            if (!ListUtils.isEmpty(list)) {
                flag = true;
                for (VodRecord record : list) {
                    int position = record.getPosition();
                    int duration = record.getDuration();
                    int setNum = record.getSetNum();

                    if (position > 0 && duration > 0) {
                        // Position 30 of duration 120 stores 0.25. A later row with the same
                        // setNum replaces the earlier value in the SparseArray.
                        progresses.put(setNum, position * 1.0f / duration);
                    }
                }

                list.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "getVideoSetProgress flag =" + flag);

        return progresses;
    }

    /**
     * 根据type 删除所有浏览记录or收藏记录
     *
     * @param type
     */
    public static void deleteAllRecordByType(int type) {
        // Action_ALL adds no uuid or time condition, so every row of the type is deleted and null
        // params are never read.
        deleteMultiLocalDbRecord(type, VodRecord.Action_ALL, null);
    }

    /**
     * 删除某单部影片浏览记录
     *
     * @param type
     * @param uuid
     */
    public static void deleteSingerRecordByType(int type, String uuid) {
        // Deletes every row of the type with this uuid, not just the first.
        deleteMultiLocalDbRecord(type, VodRecord.Action_SINGER, new String[]{uuid});
    }

    /**
     * 删除最久前的历史记录
     *
     * @param vt
     */
    public static void deleteOldestRecord(VodRecord vt) {

        // Finds the row of this type with the smallest modifytime and deletes it. There is no
        // userId filter and no try/catch here.
        QueryBuilder<VodRecord> ql = getVodRecordDao().queryBuilder();
        ql.where(VodRecordDao.Properties.Type.eq(vt.type));
        ql.orderAsc(VodRecordDao.Properties.Modifytime);

        List<VodRecord> list = ql.limit(1).list();

        if (!ListUtils.isEmpty(list)) {
            LogUtil.v("Green deleteOldestRecord list = " + list.get(0).getTitle());
            getVodRecordDao().delete(list.get(0));
        }
    }

    /**
     * 根据uuid删除单个浏览记录
     *
     * @param uuid
     * @param type
     */
    public static void deleteVodRecordByUuid(String uuid, int type) {
        // Removes at most one row, unlike deleteSingerRecordByType, which removes every row of the
        // uuid and type.
        QueryBuilder<VodRecord> ql = getVodRecordDao().queryBuilder();
        ql.where(VodRecordDao.Properties.Uuid.eq(uuid));
        ql.where(VodRecordDao.Properties.Type.eq(type));
        List<VodRecord> list = ql.limit(1).list();

        if (!ListUtils.isEmpty(list)) {
            getVodRecordDao().delete(list.get(0));
        }
    }

    /**
     * 根据type和uuids删除多个点播记录
     *
     * @param type
     * @param uuids
     */
    public static void deleteRecordInUUIDs(int type, String[] uuids) {
        // Deletes every row of the type whose uuid is in the array.
        deleteMultiLocalDbRecord(type, VodRecord.Action_MULTI, uuids);
    }

    /**
     * 删除多个点播记录
     *
     * @param type
     * @param action
     */
    public static boolean deleteMultiLocalDbRecord(int type, int action, Object[] params) {
        // Builds one delete query from the type plus an action-specific condition. Action_SINGER
        // reads only params[0], Action_MULTI matches any uuid in params, Action_WEEK keeps rows
        // whose modifytime is at or before now minus 604800000 ms (7 × 24 × 3600 × 1000, one
        // week), and any other action deletes the whole type.
        boolean flag = false;
        QueryBuilder<VodRecord> ql = null;

        try {
            ql = getVodRecordDao().queryBuilder();
            ql.where(VodRecordDao.Properties.Type.eq(type));
            if (VodRecord.Action_SINGER == action) {
                ql.where(VodRecordDao.Properties.Uuid.eq(params[0]));
            } else if (VodRecord.Action_MULTI == action) {
                ql.where(VodRecordDao.Properties.Uuid.in(params));
            } else if (VodRecord.Action_WEEK == action) {
                // 一周前的记录
                ql.where(VodRecordDao.Properties.Modifytime.le(System.currentTimeMillis() - 604800000L));
            }
            if (ql != null) {
                List<VodRecord> list = ql.list();
                LogUtil.i(TAG, "deleteMultiLocalDbRecord list =" + list);
                // flag is set once matching rows are found and before deleteInTx runs, and all
                // matched rows are removed in a single transaction.
                if (!ListUtils.isEmpty(list)) {
                    flag = true;
                    getVodRecordDao().deleteInTx(list);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        LogUtil.i(TAG, "deleteMultiLocalDbRecord flag =" + flag);

        return flag;
    }

    /**
     * 根据CID删除多条播记录/收藏记录
     *
     * @param cid
     */
    public static void delelteRecordForCids(String[] cid, int type) {
        // Deletes every row of the type whose cid is in the array; the result flag is discarded.
        deleteLocalRecordDBFromCids(cid, type);
    }


    /**
     * 根据CID查询到相应的播放点播记录/收藏点播记录
     *
     * @param cid
     */
    private static boolean deleteLocalRecordDBFromCids(Object[] cid, int type) {
        // Returns true when matching rows were found for deletion. An exception during the query
        // or the delete is printed and not rethrown.
        boolean flag = false;
        try {
            QueryBuilder<VodRecord> ql = getVodRecordDao().queryBuilder();
            ql.where(VodRecordDao.Properties.Type.eq(type));
            ql.where(VodRecordDao.Properties.Cid.in(cid));
            List<VodRecord> list = ql.list();

            LogUtil.i(TAG, "deleteLocalRecordDBFromCid list =" + list);

            if (!ListUtils.isEmpty(list)) {
                flag = true;
                getVodRecordDao().deleteInTx(list);
            }

            LogUtil.i(TAG, "deleteLocalRecordDBFromCid flag =" + flag);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return flag;
    }

    private static LiveRecordDao getLiveRecordDao() {
        return GreenDaoManager.getInstance().getLiveRecordDao();
    }

    /**
     * 获取直播记录全部记录
     */
    public static List<LiveRecord> getLiveRecord() {
        // All live records, most recently inserted first. Because updates keep the original
        // insertTime, updating a record does not move it up this list.
        QueryBuilder<LiveRecord> ql = getLiveRecordDao().queryBuilder().orderDesc(LiveRecordDao.Properties.InsertTime);
        return ql.list();
    }

    /**
     * 删除直播记录某条记录
     *
     * @param liveRecord
     */
    public static void delLiveRecord(LiveRecord liveRecord) {
        // Matches by vid only and removes at most one row.
        if (liveRecord != null) {
            QueryBuilder<LiveRecord> ql = getLiveRecordDao().queryBuilder();
            ql.where(LiveRecordDao.Properties.Vid.eq(liveRecord.getVid()));
            List<LiveRecord> list = ql.limit(1).list();

            if (!ListUtils.isEmpty(list)) {
                getLiveRecordDao().delete(list.get(0));
            }
        }
    }

    /**
     * 向直播记录插入数据
     *
     * @param vt
     */
    public static void insertLiveRecord(LiveRecord vt) {
        // A new row is stamped with server time from TimerManager. An existing row with the same
        // vid is overwritten in place instead of being inserted.
        if (vt != null) {
            if (!updateLiveRecord(vt)) {
                vt.insertTime = TimerManager.getInstance().getServerTime();
                getLiveRecordDao().insert(vt);
            }
        }
    }

    /**
     * 更新直播记录
     *
     * @param liveRecord
     */
    public static boolean updateLiveRecord(LiveRecord liveRecord) {
        // Returns true when a row with the same vid was found and overwritten.
        boolean flag = false;
        if (liveRecord != null) {
            QueryBuilder<LiveRecord> ql = getLiveRecordDao().queryBuilder();
            ql.where(LiveRecordDao.Properties.Vid.eq(liveRecord.getVid()));
            List<LiveRecord> list = ql.limit(1).list();

            LogUtil.i(TAG, "updateLiveRecord list = " + list);
            if (!ListUtils.isEmpty(list)) {
                // Taking the stored id and insertTime makes the update replace the right row and
                // keeps its original insertion time.
                liveRecord.setId(list.get(0).getId());
                liveRecord.insertTime = list.get(0).insertTime;
                getLiveRecordDao().update(liveRecord);
                flag = true;
            }

            LogUtil.i(TAG, "updateLiveRecord  = " + flag);
        }
        return flag;
    }

    /**
     * 查询直播记录某个实例
     *
     * @param vid
     */
    public static LiveRecord getLiveRecord(String vid) {
        // First live record with this vid, or null.
        QueryBuilder<LiveRecord> ql = getLiveRecordDao().queryBuilder();
        ql.where(LiveRecordDao.Properties.Vid.eq(vid));
        List<LiveRecord> list = ql.limit(1).list();

        if (!ListUtils.isEmpty(list)) {
            return list.get(0);
        }

        return null;
    }

    /**
     * 检查某个实例在直播记录中是否存在
     *
     * @param vid
     */
    public static boolean checkLiveRecord(String vid) {
        // True when at least one live record has this vid.
        QueryBuilder<LiveRecord> ql = getLiveRecordDao().queryBuilder();
        ql.where(LiveRecordDao.Properties.Vid.eq(vid));
        List<LiveRecord> list = ql.limit(1).list();

        if (!ListUtils.isEmpty(list)) {
            return true;
        }

        return false;
    }

    private static ReserverRecordDao getReserverRecordDao() {
        return GreenDaoManager.getInstance().getReserveRecordDao();
    }

    /**
     * 插入到预约视频表中
     *
     * @param uuid
     * @param type
     */
    public static void insertReserverRecord(String uuid, int type) {
        // Builds a reserve record stamped with the current server time and passes it to the
        // duplicate-checked insert.
        ReserverRecord reserverRecord = new ReserverRecord();
        reserverRecord.uuid = uuid;
        reserverRecord.type = type;
        reserverRecord.time = TimerManager.getInstance().getServerTime();

        insertReserverRecord(reserverRecord);
    }

    /**
     * 插入到预约视频表中
     *
     * @param reserverRecord
     */
    public static void insertReserverRecord(ReserverRecord reserverRecord) {
        // A record is added only when no row has the same uuid and type. An existing reservation
        // keeps its original time.
        if (reserverRecord != null) {
            if (!checkReserverRecord(reserverRecord.uuid, reserverRecord.type)) {
                getReserverRecordDao().insert(reserverRecord);
            }
        }
    }

    /**
     * 从预约视频表中删除
     *
     * @param uuid
     * @param type
     */
    public static void delReserverRecord(String uuid, int type) {
        // Removes at most one matching row.
        QueryBuilder<ReserverRecord> ql = getReserverRecordDao().queryBuilder();
        ql.where(ReserverRecordDao.Properties.Uuid.eq(uuid));
        ql.where(ReserverRecordDao.Properties.Type.eq(type));
        List<ReserverRecord> list = ql.limit(1).list();

        if (!ListUtils.isEmpty(list)) {
            getReserverRecordDao().delete(list.get(0));
        }
    }

    /**
     * 检查某个实例在预约视频表中是否存在
     */
    public static boolean checkReserverRecord(String uuid, int type) {
        // Matches on uuid and type. There is no try/catch here, so any exception from the query
        // reaches the caller.
        boolean flag = false;

        QueryBuilder<ReserverRecord> ql = getReserverRecordDao().queryBuilder();
        ql.where(ReserverRecordDao.Properties.Uuid.eq(uuid));
        ql.where(ReserverRecordDao.Properties.Type.eq(type));
        List<ReserverRecord> list = ql.limit(1).list();

        if (!ListUtils.isEmpty(list)) {
            flag = true;
        }

        LogUtil.i(TAG, "checkReserverRecord  = " + flag);

        return flag;
    }

    private static HistorySearchRecordDao getHistorySearchRecordDao() {
        return GreenDaoManager.getInstance().getHistoryRecordDao();
    }

    /**
     * 向历史记录插入一条数据
     *
     * @param historySearchRecord
     */
    public static void insertHistoryRecord(HistorySearchRecord historySearchRecord) {
        // Update-or-insert keyed on title. A failure is printed and logged with flag false.
        if (historySearchRecord != null) {
            boolean flag = false;
            try {
                if (!updateHistoryRecord(historySearchRecord)) {
                    LogUtil.i(TAG, "insertMsgRecord real insert");

                    getHistorySearchRecordDao().insert(historySearchRecord);
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LogUtil.i(TAG, "insertMsgRecord flag = " + flag);
            }
        }
    }

    /**
     * 查询数据库中是否有对应的实例，如有更新
     *
     * @param historySearchRecord
     */
    public static boolean updateHistoryRecord(HistorySearchRecord historySearchRecord) {
        // The stored row with the same title is replaced by this record under the stored _id.
        // Returns false when no such row exists.
        boolean flag = false;

        if (historySearchRecord != null) {
            QueryBuilder<HistorySearchRecord> ql = getHistorySearchRecordDao().queryBuilder();
            ql.where(HistorySearchRecordDao.Properties.Title.eq(historySearchRecord.getTitle()));
            List<HistorySearchRecord> list = ql.limit(1).list();

            LogUtil.i(TAG, "updateHistorySearchRecord list = " + list);

            if (!ListUtils.isEmpty(list)) {
                historySearchRecord._id = list.get(0)._id;
                getHistorySearchRecordDao().update(historySearchRecord);
                flag = true;
            }

            LogUtil.i(TAG, "updateHistorySearchRecord = " + flag);
        }

        return flag;
    }

    /**
     * Up to 12 searches ordered by _id descending. An updated title keeps its old _id and
     * therefore its old position. Returns null when the table is empty or the query throws.
     */
    public static List<HistorySearchRecord> getHistorySearchRecord() {
        try {
            QueryBuilder<HistorySearchRecord> ql = getHistorySearchRecordDao().queryBuilder();
            ql.orderDesc(HistorySearchRecordDao.Properties._id);
            List<HistorySearchRecord> list = ql.limit(12).list();
            LogUtil.i(TAG, "getHistorySearchRecord list = " + list);
            
            if(!ListUtils.isEmpty(list)) {
                return list;
            }
            
        } catch (Exception e){
            e.printStackTrace();
    	    LogUtil.i(TAG, "getHistorySearchRecord");
        }
        
        return null;
    }

    /**
     * 清除数据
     */
    public static void deleteAllHistorySearchRecord() {
        // Clears the whole search history table.
        getHistorySearchRecordDao().deleteAll();
    }

    private static NoticeRecordDao getNoticeRecordDao() {
        return GreenDaoManager.getInstance().getNoticeRecordDao();
    }

    /**
     * 增加服务器推送配置
     *
     * @param title
     * @param action
     * @param key
     * @param value
     * @param startTime
     * @param endTime
     */
    public static void insertNoticeRecord(String title, String action, String key, String value, long startTime, long endTime) {
        // Builds a notice record from the given fields and hands it to the duplicate-checked
        // insert.
        NoticeRecord noticeRecord = new NoticeRecord();
        noticeRecord.title = title;
        noticeRecord.action = action;
        noticeRecord.key = key;
        noticeRecord.value = value;
        noticeRecord.startTime = startTime;
        noticeRecord.endTime = endTime;

        insertNoticeRecord(noticeRecord);
    }

    /**
     * 获取当前生效的服务器推送信息中开始时间最早的一条
     */
    public static NoticeRecord getNoticeRecord() {
        // Picks the active notice with the earliest startTime, where active means startTime ≤
        // server time ≤ endTime. Returns null when none is active.
        QueryBuilder<NoticeRecord> ql = getNoticeRecordDao().queryBuilder();
        ql.where(NoticeRecordDao.Properties.StartTime.le(TimerManager.getInstance().getServerTime()));
        ql.where(NoticeRecordDao.Properties.EndTime.ge(TimerManager.getInstance().getServerTime()));
        ql.orderAsc(NoticeRecordDao.Properties.StartTime);
        List<NoticeRecord> list = ql.limit(1).list();

        if (!ListUtils.isEmpty(list)) {
            return list.get(0);
        }

        return null;
    }

    /**
     * 向服务器推送的历史记录插入一条数据
     *
     * @param noticeRecord
     */
    public static void insertNoticeRecord(NoticeRecord noticeRecord) {
        // Skips the insert when checkNoticeRecord finds a row matching on title, action, key,
        // value and startTime.
        if (noticeRecord != null) {
            if (!checkNoticeRecord(noticeRecord.title, noticeRecord.action, noticeRecord.key, noticeRecord.value, noticeRecord.startTime, noticeRecord.endTime)) {
                getNoticeRecordDao().insert(noticeRecord);
            }
        }
    }

    /**
     * 服务器推送的历史记录中删除对应的实例
     *
     * @param noticeRecord
     */
    public static void delNoticeRecord(NoticeRecord noticeRecord) {
        // Reads the matching fields from the given record, so a null argument throws here.
        delNoticeRecord(noticeRecord.title, noticeRecord.action, noticeRecord.key, noticeRecord.value, noticeRecord.startTime, noticeRecord.endTime);
    }

    /**
     * 服务器推送的历史记录中删除对应的实例
     *
     * @param title
     * @param action
     * @param key
     * @param value
     * @param startTime
     * @param endTime
     */
    public static void delNoticeRecord(String title, String action, String key, String value, long startTime, long endTime) {
        // Removes at most one row matching on title, action, key, value and startTime.
        QueryBuilder<NoticeRecord> ql = getNoticeRecordDao().queryBuilder();
        ql.where(NoticeRecordDao.Properties.Title.eq(title));
        ql.where(NoticeRecordDao.Properties.Action.eq(action));
        ql.where(NoticeRecordDao.Properties.Key.eq(key));
        ql.where(NoticeRecordDao.Properties.Value.eq(value));
        ql.where(NoticeRecordDao.Properties.StartTime.eq(startTime));
        List<NoticeRecord> list = ql.limit(1).list();

        if (!ListUtils.isEmpty(list)) {
            getNoticeRecordDao().delete(list.get(0));
        }
    }

    /**
     * 检查某个实例在服务器推送的历史记录中是否存在
     */
    public static boolean checkNoticeRecord(String title, String action, String key, String value, long startTime, long endTime) {
        // Returns true when a row matches on title, action, key, value and startTime.
        boolean flag = false;

        QueryBuilder<NoticeRecord> ql = getNoticeRecordDao().queryBuilder();
        ql.where(NoticeRecordDao.Properties.Title.eq(title));
        ql.where(NoticeRecordDao.Properties.Action.eq(action));
        ql.where(NoticeRecordDao.Properties.Key.eq(key));
        ql.where(NoticeRecordDao.Properties.Value.eq(value));
        ql.where(NoticeRecordDao.Properties.StartTime.eq(startTime));
        List<NoticeRecord> list = ql.limit(1).list();

        if (!ListUtils.isEmpty(list)) {
            flag = true;
        }

        LogUtil.i(TAG, "checkNoticeRecord  = " + flag);

        return flag;
    }
}
