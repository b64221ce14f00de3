/*
 * Row of the live favourites table: the channel's vid and title plus insertTime. insertTime has a
 * getter but no setter, so it is set through the public field. id stays null until insert assigns
 * it.
 */
package com.zenveria.media.library.greendao;

/**
 * 直播收藏记录
 */
public class LiveRecord {

    public Long id;
    public String vid;
    public String title;
    public long insertTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getInsertTime() {
        return insertTime;
    }
}
