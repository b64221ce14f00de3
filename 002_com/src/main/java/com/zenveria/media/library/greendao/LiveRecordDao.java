/*
 * Maps LiveRecord to LIVE_RECORD. bindValues fills statement slots 1 to 4 and readEntity reads
 * columns offset to offset+3, both in the order Properties declares. Adding or moving a column
 * means changing these three and createTable together. The row id from an insert is written back
 * into the entity's id.
 */
package com.zenveria.media.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LIVE_RECORD": live channel favourites.
 */
public class LiveRecordDao extends BaseRecordDao<LiveRecord> {

    public static final String TABLENAME = "LIVE_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property InsertTime = new Property(3, long.class, "insertTime", false, "INSERT_TIME");
    }

    public LiveRecordDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // INSERT_TIME is NOT NULL, matching the primitive long it is always bound from.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"LIVE_RECORD\" (\"_id\" INTEGER PRIMARY KEY,"
                + "\"VID\" TEXT,\"TITLE\" TEXT,\"INSERT_TIME\" INTEGER NOT NULL);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, LiveRecord entity) {
        stmt.clearBindings();
        // When id is null the slot stays unbound and SQLite picks a fresh row id; when id is set,
        // it is written as the row's key.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        bindString(stmt, 2, entity.vid);
        bindString(stmt, 3, entity.title);
        stmt.bindLong(4, entity.insertTime);
    }

    @Override
    protected LiveRecord readEntity(Cursor cursor, int offset) {
        LiveRecord entity = new LiveRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, LiveRecord entity, int offset) {
        entity.id = readKey(cursor, offset);
        entity.vid = readString(cursor, offset + 1);
        entity.title = readString(cursor, offset + 2);
        // Read without a null check because the NOT NULL column always holds a value.
        entity.insertTime = cursor.getLong(offset + 3);
    }

    @Override
    protected Long updateKeyAfterInsert(LiveRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(LiveRecord entity) {
        return entity != null ? entity.id : null;
    }
}
