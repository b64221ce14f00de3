/*
 * Maps ReserverRecord to RESERVER_RECORD. bindValues writes slots 1 to 4 and readEntity reads
 * columns offset to offset+3 in the Properties order. The row id from an insert is copied back
 * into the entity's id. Column order must stay the same in createTable, Properties, bindValues and
 * readEntity.
 */
package com.zenveria.media.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "RESERVER_RECORD": match reservations.
 */
public class ReserverRecordDao extends BaseRecordDao<ReserverRecord> {

    public static final String TABLENAME = "RESERVER_RECORD";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }

    public ReserverRecordDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // TYPE and TIME are NOT NULL since they come from primitives; of the data columns, only
        // UUID may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"RESERVER_RECORD\" (\"_id\" INTEGER PRIMARY KEY,"
                + "\"UUID\" TEXT,\"TYPE\" INTEGER NOT NULL,\"TIME\" INTEGER NOT NULL);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ReserverRecord entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        bindString(stmt, 2, entity.uuid);
        // The int type is bound as a long and comes back through getInt.
        stmt.bindLong(3, entity.type);
        stmt.bindLong(4, entity.time);
    }

    @Override
    protected ReserverRecord readEntity(Cursor cursor, int offset) {
        ReserverRecord entity = new ReserverRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ReserverRecord entity, int offset) {
        // The key goes through readKey, so a NULL id becomes null rather than 0.
        entity.id = readKey(cursor, offset);
        entity.uuid = readString(cursor, offset + 1);
        entity.type = cursor.getInt(offset + 2);
        entity.time = cursor.getLong(offset + 3);
    }

    @Override
    protected Long updateKeyAfterInsert(ReserverRecord entity, long rowId) {
        // Writing the row id back means a later update or delete of this same object targets the
        // inserted row.
        entity.id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(ReserverRecord entity) {
        return entity != null ? entity.id : null;
    }
}
