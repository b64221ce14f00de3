/*
 * Plain holder for one video's detail page, written field by field by DetailManager's parser and
 * read through getters. Several getters use names that differ from their fields: getSourceList
 * returns sites, getImageUrl returns img, getActor returns act, getDesc returns brief, getSetsType
 * returns allSetsType and getRecommendList returns positionList. cid and viewers have setters but
 * no getters.
 */
package com.zenveria.media.main.detail.component;

import com.zenveria.media.main.list.filter.VideoItem;

import java.util.ArrayList;

/**
 * Holder filled by DetailManager from the "detail" response. Fields of a block absent from the
 * response stay null. Keys missing inside a present block become "" because optString is used.
 */
public class DetailInfo {
    private String specialType;
    private String title;
    private String tag;
    private String brief;
    private String img;
    private String act;
    private String mark;
    private String cid;
    private String viewers;
    /**
     * Stays null when the videoInfo element has no "sites" array or an empty one, so readers must
     * check for null and not only for an empty list.
     */
    private ArrayList<SourceInfo> sites;
    /**
     * Read with optInt from the volumeInfo element, so it is 0 when the key is missing.
     */
    private int allSetsType;
    /**
     * Set only when the positionContent array is non-empty; otherwise it stays null.
     */
    private ArrayList<VideoItem> positionList;
    /**
     * Taken from the "title" key of the element that carries volumeInfo, which sits beside
     * volumeInfo and not inside it.
     */
    private String setsTitle;
    /**
     * Set only together with positionList, so it is null whenever the recommend list is null.
     */
    private String recommendTitle;
    /**
     * "" when the volumeInfo element exists but its volumeInfo value is not an object, and null
     * when no such element arrived.
     */
    private String updateTips;

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public ArrayList<SourceInfo> getSourceList() {
        return sites;
    }

    public void setSites(ArrayList<SourceInfo> sites) {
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

    public String getImageUrl() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getActor() {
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

    public String getDesc() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getSetsType() {
        return allSetsType;
    }

    public void setAllSetsType(int allSetsType) {
        this.allSetsType = allSetsType;
    }

    public String getSetsTitle() {
        return setsTitle;
    }

    public void setSetsTitle(String setsTitle) {
        this.setsTitle = setsTitle;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public ArrayList<VideoItem> getRecommendList() {
        return positionList;
    }

    public void setPositionList(ArrayList<VideoItem> positionList) {
        this.positionList = positionList;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public String getUpdateTips() {
        return updateTips;
    }

    public void setUpdateTips(String updateTips) {
        this.updateTips = updateTips;
    }
}
