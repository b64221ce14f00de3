/*
 * Keeps a local SQLite copy of the live channel catalogue and turns its rows into LiveType and
 * LiveChannel objects. The first query triggers initDatabase, which asks the server for the latest
 * catalogue version and URL, downloads and unpacks a newer gzip copy when there is one, then opens
 * the file. getLocalTypes fills two title-keyed maps that getLocalChannels reads through
 * getTypeIndex and getTypeCategory to number each channel's categories, so types need to be loaded
 * before channels. The query methods and initialisation are synchronized on the instance, so they
 * do not overlap.
 */
package com.zenveria.media.main.live.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.remote.server.ServerConfigEntity;
import com.zenveria.media.library.remote.util.PreferenceUtil;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.model.LiveType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveDatabase {

    private static volatile LiveDatabase instance;
    /**
     * Resolved with Context.getFileStreamPath, so the file lives in the app's private files
     * directory. Downloads unpack first to the same name plus ".tmp".
     */
    private static String DB_NAME = "live.db";
    private Context context;
    private SQLiteDatabase database = null;
    /**
     * Set only after the file opens. While it is false, every query calls initDatabase again,
     * including the network check.
     */
    private boolean dbReady = false;
    /**
     * Maps a category title to the index assigned in getLocalTypes; the map stays empty until that
     * method runs.
     */
    private HashMap<String, Integer> typeIdMap = new HashMap<String, Integer>();
    /**
     * Maps a category title to its LiveType id, and is filled alongside typeIdMap.
     */
    private HashMap<String, Integer> typeCategoryMap = new HashMap<String, Integer>();

    private LiveDatabase(Context context) {
        this.context = context;
    }

    public static LiveDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (LiveDatabase.class) {
                if (instance == null) {
                    instance = new LiveDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void ensureInitialized() {
        if (!dbReady) {
            initDatabase();
        }
    }

    /**
     * Worked example: with stored version 100, server uptime 200 and a db URL, the file is
     * fetched, and 200 is saved only once the file opens. If the download fails, remoteVer falls
     * back to 100 so the next run tries again. A missing or unparsable response leaves remoteVer
     * equal to the stored value, and a missing uptime reads as 0, so neither one triggers a
     * download.
     */
    private synchronized void initDatabase() {
        long ver = PreferenceUtil.getLong("live_db_ver");
        long remoteVer = ver;
        String remouteUrl = null;
        // Network fetch done inline on the calling thread; in LiveChannelManager that is a
        // ThreadManager worker.
        String dbJson = HttpHelper.getJsonContent(ServerConfigEntity.getInstance(context).getServerVod() + "/xwys-api/dllivelist/type_1.dat");
        LogUtil.v("LiveDb", "Orvel json = " + dbJson);
        if (!TextUtils.isEmpty(dbJson)) {
            try {
                JSONObject json = new JSONObject(dbJson);
                remouteUrl = json.optString("db");
                LogUtil.v("LiveDb", "Orvel json url= " + remouteUrl);
                remoteVer = json.optLong("uptime");
                LogUtil.v("LiveDb", "Orvel remoteVer = " + remoteVer + ", ver = " + ver);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (remoteVer > ver && !TextUtils.isEmpty(remouteUrl)) {
            if (!downloadDatabase(remouteUrl)) {
                // keep the old version so the download is retried next time
                remoteVer = ver;
            }
        }
        // An existing file is still opened when no newer one was fetched, so the last downloaded
        // copy keeps working.
        File file = new File(getDbPath(context));
        dbReady = false;
        if (file.exists()) {
            try {
                database = SQLiteDatabase.openDatabase(getDbPath(context), null, SQLiteDatabase.OPEN_READWRITE);
                dbReady = true;
                // Saved even when no download happened; remoteVer then equals the stored value and
                // nothing changes.
                PreferenceUtil.putLong("live_db_ver", remoteVer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("LiveDb", "init db =" + dbReady);
    }

    private static String getDbPath(Context context) {
        return context.getFileStreamPath(DB_NAME).getAbsolutePath();
    }

    private static String getTempPath(Context context) {
        return context.getFileStreamPath("temp").getAbsolutePath();
    }

    /**
     * Fetches the gzip file to "temp", inflates it into live.db.tmp in 2048-byte chunks and
     * renames that file over live.db, returning the result of the rename. Any read or inflate
     * error returns false and leaves the current live.db in place.
     */
    private synchronized boolean downloadDatabase(String remouteUrl) {
        File tempFile = new File(getTempPath(context));
        Utils.downLoadFileFromNet(tempFile, remouteUrl);
        byte[] buff = new byte[2048];

        FileInputStream fis = null;
        GZIPInputStream zis = null;
        FileOutputStream os = null;
        boolean result = false;
        try {
            fis = new FileInputStream(tempFile);
            zis = new GZIPInputStream(fis);
            File dbTemp = new File(getDbPath(context) + ".tmp");
            os = new FileOutputStream(dbTemp);
            int len;
            while ((len = zis.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            // Closed before the rename so the written data is complete when the file is moved.
            os.close();
            result = dbTemp.renameTo(new File(getDbPath(context)));
            // The downloaded archive is removed only on this success path; after an error it stays
            // in "temp".
            tempFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Utils.closeIO(zis);
            Utils.closeIO(fis);
            Utils.closeIO(os);
        }
        return result;
    }

    /**
     * Builds one LiveChannel per active row (vst_status = 1), in vst_sort order. An exception on
     * any row, such as a null in one of the split columns, ends the loop, and the rows read so far
     * are returned. If the open failed, database is null, so the query throws at once and an empty
     * list comes back.
     */
    public synchronized ArrayList<LiveChannel> getLocalChannels() {
        ensureInitialized();
        long begin = System.currentTimeMillis();
        ArrayList<LiveChannel> list = new ArrayList<LiveChannel>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from vst_tvdata where vst_status =1 order by vst_sort asc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String vid = cursor.getString(cursor.getColumnIndex("vst_vid"));
                    int sortIndex = cursor.getInt(cursor.getColumnIndex("vst_num"));
                    String keyword = cursor.getString(cursor.getColumnIndex("vst_cat"));
                    String name = cursor.getString(cursor.getColumnIndex("vst_title"));
                    int epgId = cursor.getInt(cursor.getColumnIndex("vst_epgid"));
                    int backId = cursor.getInt(cursor.getColumnIndex("vst_backid"));
                    String area = cursor.getString(cursor.getColumnIndex("vst_area"));
                    String quality = cursor.getString(cursor.getColumnIndex("vst_qxd"));
                    String liveSources = cursor.getString(cursor.getColumnIndex("vst_urllist"));
                    String tsUrl = cursor.getString(cursor.getColumnIndex("vst_tsurl"));
                    String logoUrl = cursor.getString(cursor.getColumnIndex("vst_logo"));
                    String tvbackArea = cursor.getString(cursor.getColumnIndex("vst_tvback_area"));
                    String tvbackAreaBlock = cursor.getString(cursor.getColumnIndex("vst_tvback_area_block"));
                    String tvbackBox = cursor.getString(cursor.getColumnIndex("vst_tvback_box"));
                    String tvbackBoxBlock = cursor.getString(cursor.getColumnIndex("vst_tvbox_box_block"));
                    String urlArea = cursor.getString(cursor.getColumnIndex("vst_url_area"));
                    String urlAreaBlock = cursor.getString(cursor.getColumnIndex("vst_url_area_block"));
                    String urlBox = cursor.getString(cursor.getColumnIndex("vst_url_box"));
                    String urlBoxBlock = cursor.getString(cursor.getColumnIndex("vst_url_box_block"));
                    // vst_initials, vst_tvbackurl and vst_epgcode are read only when the table has
                    // those columns, so catalogue files without them still load.
                    String initials = "";
                    if (cursor.getColumnIndex("vst_initials") != -1)
                        initials = cursor.getString(cursor.getColumnIndex("vst_initials"));
                    String tvbackUrl = "";
                    if (cursor.getColumnIndex("vst_tvbackurl") != -1)
                        tvbackUrl = cursor.getString(cursor.getColumnIndex("vst_tvbackurl"));
                    String epgCode = null;

                    int idx = cursor.getColumnIndex("vst_epgcode");
                    if (idx >= 0) {
                        epgCode = cursor.getString(idx);
                    }
                    LiveChannel liveChannel = new LiveChannel();
                    liveChannel.tvbackUrl = tvbackUrl;
                    liveChannel.epgCode = epgCode;
                    liveChannel.vid = vid;
                    liveChannel.sortIndex = sortIndex;
                    liveChannel.initials = initials;
                    liveChannel.epgUrl = "默认";
                    liveChannel.epgId = epgId;
                    // vst_cat holds '#'-separated category titles, and each title becomes a
                    // LiveType whose index and id come from the maps. For example, "News#Sports"
                    // gives two types, and a title that getLocalTypes has not seen gets index 0
                    // and id -1.
                    String[] titles = keyword.split("#");
                    liveChannel.liveTypes = new ArrayList<LiveType>();
                    // A vst_showInAll value of 1 also puts the channel in the all-channels
                    // category.
                    if (cursor.getInt(cursor.getColumnIndex("vst_showInAll")) == 1) {
                        liveChannel.liveTypes.add(LiveType.ALL_CHANNELS);
                    }

                    liveChannel.quality = quality;
                    liveChannel.titles = titles;
                    for (String title : titles) {
                        LiveType lt = new LiveType("默认", title);
                        lt.index = getTypeIndex(title);
                        lt.id = getTypeCategory(title);
                        liveChannel.liveTypes.add(lt);
                    }

                    // The first letter of the initials, in upper case, adds an alphabetical
                    // category: initials "abc" add type "A".
                    if (!TextUtils.isEmpty(initials)) {
                        keyword = initials.substring(0, 1).toUpperCase();
                        LiveType lt = new LiveType("默认", keyword);
                        lt.index = getTypeIndex(keyword);
                        lt.id = getTypeCategory(keyword);
                        liveChannel.liveTypes.add(lt);
                    }

                    liveChannel.area = area;
                    // Any positive epg id means a guide exists; only a back id of exactly 1 sets
                    // hasTvback.
                    liveChannel.hasEpg = epgId > 0;
                    liveChannel.hasTvback = backId == 1;
                    liveChannel.name = name;
                    liveChannel.logoUrl = logoUrl;
                    // The source and ad-area columns are '#'-separated lists. The four url* arrays
                    // feed LiveChannelManager.hasAdImage, which compares them index by index.
                    liveChannel.liveSources = liveSources.split("#");
                    liveChannel.urlArea = urlArea.split("#");
                    liveChannel.urlAreaBlock = urlAreaBlock.split("#");
                    liveChannel.urlBox = urlBox.split("#");
                    liveChannel.urlBoxBlock = urlBoxBlock.split("#");
                    liveChannel.tvbackArea = tvbackArea.split("#");
                    liveChannel.tvbackAreaBlock = tvbackAreaBlock.split("#");
                    liveChannel.tvbackBox = tvbackBox.split("#");
                    liveChannel.tvbackBoxBlock = tvbackBoxBlock.split("#");
                    // An empty or null ts column gives null rather than the one-element array
                    // holding an empty string that split would return.
                    if (!TextUtils.isEmpty(tsUrl)) {
                        liveChannel.tsUrls = tsUrl.split("#");
                    } else {
                        liveChannel.tsUrls = null;
                    }
                    list.add(liveChannel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtil.d("LiveDb", "getLocalChannels:" + (System.currentTimeMillis() - begin));
        return list;
    }

    /**
     * Reads categories in vst_sort order and records each title's index and id in the maps used by
     * getLocalChannels.
     */
    public synchronized ArrayList<LiveType> getLocalTypes() {
        ensureInitialized();
        ArrayList<LiveType> list = new ArrayList<LiveType>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select * from vst_tvitem order by vst_sort asc", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int vid = cursor.getInt(cursor.getColumnIndex("vst_cid"));
                    String title = cursor.getString(cursor.getColumnIndex("vst_name"));
                    LiveType type = new LiveType("默认", vid, title);
                    // Indexes come from the static counter LiveType.selectedIndex, which is not
                    // reset here. A second call therefore numbers the same titles after the first
                    // call's last value and overwrites their map entries.
                    type.index = LiveType.selectedIndex++;
                    typeIdMap.put(title, type.index);
                    typeCategoryMap.put(title, type.id);
                    LogUtil.d("LiveDb", "LiveType:" + type + ",index:" + type.index);
                    list.add(type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the index for a category title, or 0 when getLocalTypes has not seen it.
     */
    public int getTypeIndex(String title) {
        return typeIdMap.containsKey(title)?(int) typeIdMap.get(title):0;
    }

    /**
     * Returns the category id for a title, or -1 when it is unknown. The letter categories added
     * in getLocalChannels get -1 unless a type row has the same title.
     */
    public int getTypeCategory(String title) {
        return typeCategoryMap.containsKey(title)?(int) typeCategoryMap.get(title):-1;
    }
}
