/*
 * Holds one search, hot-search or recommended entry as plain fields with setters and getters.
 * SearchModelImpl creates one of these for each element of a reply's "data" array and fills it
 * through the setters with optString values, so a key the reply lacks arrives as an empty string,
 * while a field nobody sets stays null. Hot-search entries set only title, mark, uuid and cid.
 * Movie and recommend entries set most of the other fields, including the SearchSite list.
 */
package com.zenveria.media.main.search.entity;

import java.util.List;

/**
 * 搜索影片的实体类
 *
 */

public class SearchMovie {

    private String title;
    private String tag;
    private String img;
    private String uuid;
    private String action;
    private String director;
    private String act;
    private String year;
    private String mark;
    private String type;

    public String getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(String rightIcon) {
        this.rightIcon = rightIcon;
    }

    private String rightIcon;

    public String getSearchIcon() {
        return searchIcon;
    }

    public void setSearchIcon(String searchIcon) {
        this.searchIcon = searchIcon;
    }

    private String searchIcon;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setDirector(String director) {
        this.director = director;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAct(String act) {
        this.act = act;
    }

    public List<SearchSite> getSiteList() {
        return siteList;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    /**
     * Set only from hot-search entries.
     */
    private String cid;

    public void setCid(String cid) {

        this.cid = cid;
    }

    /**
     * Filled by requestSearchMovie and requestSearchRecommend with one SearchSite per element of
     * the item's "siteList" array, in array order. It stays null on hot-search entries.
     */
    private List<SearchSite> siteList;

    public void setSiteList(List<SearchSite> siteList) {
        this.siteList = siteList;
    }
}
