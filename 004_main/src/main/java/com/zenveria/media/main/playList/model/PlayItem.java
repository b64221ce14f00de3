/*
 * Holds one play-list entry as plain fields with getters and setters and no logic. PlayListAdapter
 * reads title, cover, timer, duration, icon and action. A null or empty timer, duration or icon
 * hides the matching view, and an action equal to one fixed string hides the share content. type,
 * keys, values, uuid and extra are stored but neither adapter reads them.
 */
package com.zenveria.media.main.playList.model;

/**
 * PlayList 实体.
 */
public class PlayItem {
    private String title;
    private String cover;
    private int type;
    private String keys;
    private String values;
    private String duration;
    private String uuid;
    private String timer;
    private String action;
    private String extra;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
