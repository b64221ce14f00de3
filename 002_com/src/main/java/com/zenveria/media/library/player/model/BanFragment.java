/*
 * Plain serializable holder for one covered span of a video: a time range, a rectangle and the
 * picture that covers it, filled through setters and shown through toString.
 */
package com.zenveria.media.library.player.model;

import java.io.Serializable;

/**
 * A part of a video or programme that is covered by a picture: its time span and place.
 */
public class BanFragment implements Serializable {
    private long startTime;
    private long endTime;
    private int x;
    private int y;
    private int width;
    private int height;
    private int type;
    private String pic;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidht(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public String toString() {
        // Example: start 1000, end 5000, place 10,20, size 300x200, type 1 and pic "a.png" print
        // as "BanFragment[1000-5000,10,20,300x200,1,a.png]", and a pic never set prints as null.
        return "BanFragment[" + startTime + "-" + endTime + "," + x + "," + y + "," + width + "x" + height
                + "," + type + "," + pic + "]";
    }
}
