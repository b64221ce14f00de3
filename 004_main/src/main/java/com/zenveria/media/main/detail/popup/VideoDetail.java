package com.zenveria.media.main.detail.popup;

import com.zenveria.media.main.list.filter.VideoItem;

import java.util.ArrayList;

/**
 * Holder filled by DetailLoader from the "detail" response. Fields of a block absent from the
 * response stay null. Keys missing inside a present block become "" because optString is used.
 */
public class VideoDetail {
    private String specialType;
    private String title;
    private String tag;
    private String brief;
    private String img;
    private String act;
    private String mark;
    private String cid;
    private String viewers;
    private ArrayList<SiteInfo> sites;
    /**
     * Read with optInt from the volumeInfo element, so it is 0 when the key is missing.
     */
    private int allSetsType;
    /**
     * Set only when the positionContent array is non-empty; otherwise it stays null.
     */
    private ArrayList<VideoItem> positionList;
    private String volumeTitle;
    private String setsTitle;

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public ArrayList<SiteInfo> getSites() {
        return sites;
    }

    public void setSites(ArrayList<SiteInfo> sites) {
        this.sites = sites;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAct() {
        return act;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setViewers(String viewers) {
        this.viewers = viewers;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getAllSetsType() {
        return allSetsType;
    }

    public void setAllSetsType(int allSetsType) {
        this.allSetsType = allSetsType;
    }

    public String getVolumeTitle() {
        return volumeTitle;
    }

    public void setVolumeTitle(String volumeTitle) {
        this.volumeTitle = volumeTitle;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public ArrayList<VideoItem> getPositionList() {
        return positionList;
    }

    public void setPositionList(ArrayList<VideoItem> positionList) {
        this.positionList = positionList;
    }

    public String getSetsTitle() {
        return setsTitle;
    }

    public void setSetsTitle(String setsTitle) {
        this.setsTitle = setsTitle;
    }
}
