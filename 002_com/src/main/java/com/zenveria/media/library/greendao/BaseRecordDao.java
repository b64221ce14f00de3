/*
 * Shared greenDAO base for the record DAOs, each keyed by a nullable Long in column 0. Subclasses
 * supply one bindValues taking a DatabaseStatement, and the SQLiteStatement overload wraps its
 * statement and forwards to it. The static helpers leave null strings unbound, which stores NULL
 * after clearBindings, and they read NULL text back as null.
 */
package com.zenveria.media.library.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Common part of the record DAOs: a Long key in column "_id" (column 0) and one value binding
 * for both statement kinds.
 */
abstract class BaseRecordDao<T> extends AbstractDao<T, Long> {

    BaseRecordDao(DaoConfig config) {
        super(config);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final Long readKey(Cursor cursor, int offset) {
        // A NULL key column reads as null rather than 0, so a missing key is never mistaken for id
        // 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected final boolean hasKey(T entity) {
        return getKey(entity) != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    static String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }
}
