/*
 * Row of the notice table: title, action, key, value, and a start and an end time.
 */
package com.zenveria.media.library.greendao;

/**
 * 服务器推送及预约提醒记录
 */
public class NoticeRecord {

    public Long id;
    public String title;
    public String action;
    public String key;
    public String value;
    public long startTime;
    public long endTime;
}
