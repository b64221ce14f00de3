/*
 * Maps VodRecord to the 23 columns of VOD_RECORD. Properties fixes each column's ordinal and
 * createTable declares the columns in that order. bindValues writes each value to slot ordinal+1,
 * and readEntity reads column offset+ordinal, so all four must change together when a column is
 * added or moved. An insert's row id is copied back into the entity's _id, which makes the next
 * save of that object an update of the same row.
 */
package com.zenveria.media.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VOD_RECORD": play history (type 0) and favourites (type 1).
 */
public class VodRecordDao extends BaseRecordDao<VodRecord> {

    public static final String TABLENAME = "VOD_RECORD";

    /**
     * These Property objects are what queries filter on; for example, Properties.Type.eq(1) can go
     * in a where clause.
     */
    public static class Properties {
        /**
         * The ordinals are the offsets readEntity uses: property n is read from column offset+n
         * and bound to slot n+1.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property OriginTitle = new Property(3, String.class, "originTitle", false, "ORIGIN_TITLE");
        public final static Property ImageUrl = new Property(4, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property Cid = new Property(5, String.class, "cid", false, "CID");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property PlatForm = new Property(7, String.class, "platForm", false, "PLAT_FORM");
        public final static Property SetNum = new Property(8, int.class, "setNum", false, "SET_NUM");
        public final static Property Quality = new Property(9, int.class, "quality", false, "QUALITY");
        public final static Property Position = new Property(10, int.class, "position", false, "POSITION");
        public final static Property Duration = new Property(11, int.class, "duration", false, "DURATION");
        public final static Property TotalNum = new Property(12, int.class, "totalNum", false, "TOTAL_NUM");
        public final static Property SpecialType = new Property(13, String.class, "specialType", false, "SPECIAL_TYPE");
        public final static Property UpdateState = new Property(14, int.class, "updateState", false, "UPDATE_STATE");
        public final static Property Modifytime = new Property(15, long.class, "modifytime", false, "MODIFYTIME");
        public final static Property MSourceId = new Property(16, String.class, "mSourceId", false, "M_SOURCE_ID");
        public final static Property MSourceName = new Property(17, String.class, "mSourceName", false, "M_SOURCE_NAME");
        public final static Property IsShowUpdateNum = new Property(18, boolean.class, "isShowUpdateNum", false, "IS_SHOW_UPDATE_NUM");
        public final static Property UserId = new Property(19, String.class, "userId", false, "USER_ID");
        public final static Property UpdateSetNum = new Property(20, int.class, "updateSetNum", false, "UPDATE_SET_NUM");
        public final static Property FavClassify = new Property(21, int.class, "favClassify", false, "FAV_CLASSIFY");
        public final static Property Prevue = new Property(22, int.class, "prevue", false, "PREVUE");
    }

    public VodRecordDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // Every int, long and boolean column is NOT NULL because its field is primitive; the text
        // columns accept NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"VOD_RECORD\" (\"_id\" INTEGER PRIMARY KEY,"
                + "\"UUID\" TEXT,\"TITLE\" TEXT,\"ORIGIN_TITLE\" TEXT,\"IMAGE_URL\" TEXT,\"CID\" TEXT,"
                + "\"TYPE\" INTEGER NOT NULL,\"PLAT_FORM\" TEXT,\"SET_NUM\" INTEGER NOT NULL,"
                + "\"QUALITY\" INTEGER NOT NULL,\"POSITION\" INTEGER NOT NULL,\"DURATION\" INTEGER NOT NULL,"
                + "\"TOTAL_NUM\" INTEGER NOT NULL,\"SPECIAL_TYPE\" TEXT,\"UPDATE_STATE\" INTEGER NOT NULL,"
                + "\"MODIFYTIME\" INTEGER NOT NULL,\"M_SOURCE_ID\" TEXT,\"M_SOURCE_NAME\" TEXT,"
                + "\"IS_SHOW_UPDATE_NUM\" INTEGER NOT NULL,\"USER_ID\" TEXT,\"UPDATE_SET_NUM\" INTEGER NOT NULL,"
                + "\"FAV_CLASSIFY\" INTEGER NOT NULL,\"PREVUE\" INTEGER NOT NULL);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, VodRecord entity) {
        // Clearing comes first because greenDAO reuses statements; without it, a binding left over
        // from the previous entity would be written in place of this one's null strings.
        stmt.clearBindings();
        // A null _id leaves slot 1 unbound so SQLite assigns a fresh row id; a set _id becomes the
        // row's key.
        if (entity._id != null) {
            stmt.bindLong(1, entity._id);
        }
        bindString(stmt, 2, entity.uuid);
        bindString(stmt, 3, entity.title);
        bindString(stmt, 4, entity.originTitle);
        bindString(stmt, 5, entity.imageUrl);
        bindString(stmt, 6, entity.cid);
        // Primitive ints are bound with bindLong. Each slot is the Properties ordinal plus one;
        // for example, Type (6) goes to slot 7.
        stmt.bindLong(7, entity.type);
        bindString(stmt, 8, entity.platForm);
        stmt.bindLong(9, entity.setNum);
        stmt.bindLong(10, entity.quality);
        stmt.bindLong(11, entity.position);
        stmt.bindLong(12, entity.duration);
        stmt.bindLong(13, entity.totalNum);
        bindString(stmt, 14, entity.specialType);
        stmt.bindLong(15, entity.updateState);
        stmt.bindLong(16, entity.modifytime);
        bindString(stmt, 17, entity.mSourceId);
        bindString(stmt, 18, entity.mSourceName);
        // true is bound as 1 and false as 0; readEntity maps any nonzero value back to true.
        stmt.bindLong(19, entity.isShowUpdateNum ? 1L : 0L);
        bindString(stmt, 20, entity.userId);
        stmt.bindLong(21, entity.updateSetNum);
        stmt.bindLong(22, entity.favClassify);
        stmt.bindLong(23, entity.prevue);
    }

    @Override
    protected VodRecord readEntity(Cursor cursor, int offset) {
        VodRecord entity = new VodRecord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, VodRecord entity, int offset) {
        // readKey gives null rather than 0 for a NULL _id.
        entity._id = readKey(cursor, offset);
        entity.uuid = readString(cursor, offset + 1);
        entity.title = readString(cursor, offset + 2);
        entity.originTitle = readString(cursor, offset + 3);
        entity.imageUrl = readString(cursor, offset + 4);
        entity.cid = readString(cursor, offset + 5);
        // No null check is needed here, since every numeric column is declared NOT NULL.
        entity.type = cursor.getInt(offset + 6);
        entity.platForm = readString(cursor, offset + 7);
        entity.setNum = cursor.getInt(offset + 8);
        entity.quality = cursor.getInt(offset + 9);
        entity.position = cursor.getInt(offset + 10);
        entity.duration = cursor.getInt(offset + 11);
        entity.totalNum = cursor.getInt(offset + 12);
        // Text columns go through readString, so NULL comes back as null.
        entity.specialType = readString(cursor, offset + 13);
        entity.updateState = cursor.getInt(offset + 14);
        entity.modifytime = cursor.getLong(offset + 15);
        entity.mSourceId = readString(cursor, offset + 16);
        entity.mSourceName = readString(cursor, offset + 17);
        // Read as a short and compared with 0, so 1 gives true and 0 gives false.
        entity.isShowUpdateNum = cursor.getShort(offset + 18) != 0;
        entity.userId = readString(cursor, offset + 19);
        entity.updateSetNum = cursor.getInt(offset + 20);
        entity.favClassify = cursor.getInt(offset + 21);
        entity.prevue = cursor.getInt(offset + 22);
    }

    @Override
    protected Long updateKeyAfterInsert(VodRecord entity, long rowId) {
        // greenDAO calls this with the row id of a finished insert. Storing it in _id ties the
        // object to that row for later update and delete calls.
        entity._id = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(VodRecord entity) {
        // A null entity and an unsaved one both give null, which hasKey reads as no key.
        return entity != null ? entity._id : null;
    }
}
