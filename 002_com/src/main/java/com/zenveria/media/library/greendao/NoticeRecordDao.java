/*
 * Maps NoticeRecord to NOTICE_RECORD, with one row per pushed notice or booked reminder.
 * bindValues writes slots 1 to 7 and readEntity reads columns offset to offset+6, both in the
 * Properties order. The row id from an insert is copied back into the entity's id, so later
 * updates and deletes find the row.
 */
package com.zenveria.media.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTICE_RECORD": pushed notices and booked reminders.
 */
public class NoticeRecordDao extends BaseRecordDao<NoticeRecord> {

    public static final String TABLENAME = "NOTICE_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Action = new Property(2, String.class, "action", false, "ACTION");
        public final static Property Key = new Property(3, String.class, "key", false, "KEY");
        public final static Property Value = new Property(4, String.class, "value", false, "VALUE");
        public final static Property StartTime = new Property(5, long.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, long.class, "endTime", false, "END_TIME");
    }

    public NoticeRecordDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // START_TIME and END_TIME are NOT NULL because they come from primitive longs; the four
        // text columns may hold NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"NOTICE_RECORD\" (\"_id\" INTEGER PRIMARY KEY,"
                + "\"TITLE\" TEXT,\"ACTION\" TEXT,\"KEY\" TEXT,\"VALUE\" TEXT,"
                + "\"START_TIME\" INTEGER NOT NULL,\"END_TIME\" INTEGER NOT NULL);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, NoticeRecord entity) {
        stmt.clearBindings();
        // Leaving slot 1 unbound for a null id lets SQLite choose the row id.
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        // bindString skips null strings, so the cleared slot stores NULL and reads back as null.
        bindString(stmt, 2, entity.title);
        bindString(stmt, 3, entity.action);
        bindString(stmt, 4, entity.key);
        bindString(stmt, 5, entity.value);
        stmt.bindLong(6, entity.startTime);
        stmt.bindLong(7, entity.endTime);
    }

    @Override
    protected NoticeRecord readEntity(Cursor cursor, int offset) {
        NoticeRecord entity = new NoticeRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, NoticeRecord entity, int offset) {
        // Each column is read at offset plus its Properties ordinal; with offset 0, for example,
        // KEY is column 3 and END_TIME is column 6.
        entity.id = readKey(cursor, offset);
        entity.title = readString(cursor, offset + 1);
        entity.action = readString(cursor, offset + 2);
        entity.key = readString(cursor, offset + 3);
        entity.value = readString(cursor, offset + 4);
        // The times are read with getLong directly, since their columns cannot be NULL.
        entity.startTime = cursor.getLong(offset + 5);
        entity.endTime = cursor.getLong(offset + 6);
    }

    @Override
    protected Long updateKeyAfterInsert(NoticeRecord entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(NoticeRecord entity) {
        return entity != null ? entity.id : null;
    }
}
