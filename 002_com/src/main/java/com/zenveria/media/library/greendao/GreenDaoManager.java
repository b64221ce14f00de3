/*
 * Lazily builds one process-wide holder that opens the record database with greenDAO's
 * DatabaseOpenHelper and hands out one DAO per table, all sharing one writable Database. The first
 * getInstance call opens the file on the calling thread and, when the file is new, runs onCreate
 * to create all five tables. Later calls return the same instance. The context comes from
 * ComponentContext, so the first use needs the application object to exist.
 */
package com.zenveria.media.library.greendao;

import com.zenveria.media.common.base.ComponentContext;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Opens the record database through the app's context and holds one DAO per table.
 */
public class GreenDaoManager {

    private static final String DB_NAME = "media_record.db";
    private static final int DB_VERSION = 1;

    private static GreenDaoManager instance;

    private final VodRecordDao vodRecordDao;
    private final LiveRecordDao liveRecordDao;
    private final ReserverRecordDao reserverRecordDao;
    private final HistorySearchRecordDao historySearchRecordDao;
    private final NoticeRecordDao noticeRecordDao;

    private GreenDaoManager() {
        // onCreate runs only when the database file is first created. The IF NOT EXISTS in each
        // createTable also makes a repeated call harmless.
        Database db = new DatabaseOpenHelper(ComponentContext.getContext(), DB_NAME, DB_VERSION) {
            @Override
            public void onCreate(Database db) {
                VodRecordDao.createTable(db);
                LiveRecordDao.createTable(db);
                ReserverRecordDao.createTable(db);
                HistorySearchRecordDao.createTable(db);
                NoticeRecordDao.createTable(db);
            }
        }.getWritableDb();
        vodRecordDao = new VodRecordDao(new DaoConfig(db, VodRecordDao.class));
        liveRecordDao = new LiveRecordDao(new DaoConfig(db, LiveRecordDao.class));
        reserverRecordDao = new ReserverRecordDao(new DaoConfig(db, ReserverRecordDao.class));
        historySearchRecordDao = new HistorySearchRecordDao(new DaoConfig(db, HistorySearchRecordDao.class));
        noticeRecordDao = new NoticeRecordDao(new DaoConfig(db, NoticeRecordDao.class));
    }

    /**
     * Synchronized so that two threads racing on the first call cannot open the database twice.
     */
    public static synchronized GreenDaoManager getInstance() {
        if (instance == null) {
            instance = new GreenDaoManager();
        }
        return instance;
    }

    public VodRecordDao getVodRecordDao() {
        return vodRecordDao;
    }

    public LiveRecordDao getLiveRecordDao() {
        return liveRecordDao;
    }

    public ReserverRecordDao getReserveRecordDao() {
        return reserverRecordDao;
    }

    public HistorySearchRecordDao getHistoryRecordDao() {
        return historySearchRecordDao;
    }

    public NoticeRecordDao getNoticeRecordDao() {
        return noticeRecordDao;
    }
}
