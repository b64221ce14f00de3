/*
 * Maps HistorySearchRecord to the HISTORY_SEARCH_RECORD table. Properties gives greenDAO the
 * column order, bindValues writes an entity into statement slots 1 and 2, and readEntity reads the
 * same columns back from a cursor at a given offset. After an insert, greenDAO passes the new row
 * id to updateKeyAfterInsert, which stores it in the entity's _id.
 */
package com.zenveria.media.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_SEARCH_RECORD": search keywords. _id only grows, so it orders them.
 */
public class HistorySearchRecordDao extends BaseRecordDao<HistorySearchRecord> {

    public static final String TABLENAME = "HISTORY_SEARCH_RECORD";

    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
    }

    public HistorySearchRecordDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"HISTORY_SEARCH_RECORD\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"TITLE\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, HistorySearchRecord entity) {
        stmt.clearBindings();
        // A null _id leaves slot 1 unbound, so SQLite assigns the next row id on insert.
        if (entity._id != null) {
            stmt.bindLong(1, entity._id);
        }
        bindString(stmt, 2, entity.title);
    }

    @Override
    protected HistorySearchRecord readEntity(Cursor cursor, int offset) {
        HistorySearchRecord entity = new HistorySearchRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, HistorySearchRecord entity, int offset) {
        // offset is where this entity's columns begin in the cursor; title sits one column after
        // the key.
        entity._id = readKey(cursor, offset);
        entity.title = readString(cursor, offset + 1);
    }

    @Override
    protected Long updateKeyAfterInsert(HistorySearchRecord entity, long rowId) {
        entity._id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(HistorySearchRecord entity) {
        return entity != null ? entity._id : null;
    }
}
