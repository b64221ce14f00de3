/*
 * Row of the reservation table: a uuid, an int type and a long time.
 */
package com.zenveria.media.library.greendao;

/**
 * 预约记录
 */
public class ReserverRecord {

    public Long id;
    public String uuid;
    public int type;
    public long time;
}
