package com.brivelia.dev.common.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The queue of analytics records waiting to be posted, and the "entry" row of each page. A record
 * is posted once it has an end time; a page record gets one when the page pauses.
 */
public class VstAnalyticDb extends SQLiteOpenHelper {

    private static final String TABLE = "analytic";
    private static VstAnalyticDb sInstance;

    private VstAnalyticDb(Context context) {
        super(context, "vst_analytic.db", null, 1);
    }

    public static synchronized VstAnalyticDb getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VstAnalyticDb(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE + " (_id integer primary key autoincrement, action text, page text,"
                + " startTime integer, endTime integer, info text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues values(AnalyticInfo info) {
        ContentValues values = new ContentValues();
        values.put("action", info.getAction());
        values.put("page", info.getCurrentPage());
        values.put("startTime", info.getStartTime());
        values.put("endTime", info.json.optLong("endTime"));
        values.put("info", info.json.toString());
        return values;
    }

    public void insert(AnalyticInfo info) {
        info.id = getWritableDatabase().insert(TABLE, null, values(info));
    }

    /**
     * Sets the end time of the record of that action, page and start time.
     */
    public void update(AnalyticInfo info) {
        ContentValues values = new ContentValues();
        values.put("endTime", info.json.optLong("endTime"));
        getWritableDatabase().update(TABLE, values, "action = ? and page = ? and startTime = ?",
                new String[]{info.getAction(), info.getCurrentPage(), String.valueOf(info.getStartTime())});
    }

    public void delete(AnalyticInfo info) {
        getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(info.id)});
    }

    /**
     * Records with an end time, oldest first.
     */
    public ArrayList<AnalyticInfo> getPostData() {
        return query("endTime > 0", null);
    }

    /**
     * Page records left without an end time.
     */
    public ArrayList<AnalyticInfo> getResrveData() {
        return query("action = ? and endTime = 0", new String[]{"page"});
    }

    /**
     * The entry row of a page.
     */
    public ArrayList<AnalyticInfo> getEntry(String page) {
        return query("action = ? and page = ?", new String[]{"entry", page});
    }

    /**
     * Keeps the event as its page's entry row, in place of the one before.
     */
    public void updateEntry(AnalyticInfo info) {
        try {
            AnalyticInfo entry = new AnalyticInfo(new JSONObject(info.json.toString()));
            entry.setAction("entry");
            SQLiteDatabase db = getWritableDatabase();
            db.delete(TABLE, "action = ? and page = ?", new String[]{"entry", info.getCurrentPage()});
            db.insert(TABLE, null, values(entry));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private ArrayList<AnalyticInfo> query(String where, String[] args) {
        ArrayList<AnalyticInfo> list = new ArrayList<AnalyticInfo>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "endTime", "info"}, where, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                AnalyticInfo info = new AnalyticInfo(new JSONObject(cursor.getString(2)));
                info.id = cursor.getLong(0);
                info.setEndTime(cursor.getLong(1));
                list.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }
}
