/*
 * Row of the search history table: a searched keyword in title, plus the _id the DAO assigns on
 * insert.
 */
package com.zenveria.media.library.greendao;

/**
 * 搜索历史记录
 */
public class HistorySearchRecord {

    public Long _id;
    public String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
