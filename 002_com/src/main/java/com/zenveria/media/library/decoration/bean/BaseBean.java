/*
 * Reads the display fields shared by every item from one JSON object: title, image, type, value,
 * key, action, a start/end time window, area and box rules, and a float picture. Visibility comes
 * from Utils.isAddThisAdPic applied to the area and box strings. filter() is the negation of
 * isAllow(), so an item is dropped exactly when those rules do not allow it. Missing string fields
 * become empty strings through optString, and a missing startTime becomes 0.
 */
package com.zenveria.media.library.decoration.bean;

import com.zenveria.media.common.utils.Utils;

import org.json.JSONObject;

/**
 * Bean 基类
 */
public class BaseBean implements Bean {

    public String title;
    protected String key;
    protected String img;
    protected String type;
    protected String value;
    private String action;
    private long startTime;
    private long endTime;
    private String openBox;
    private String shieldBox;
    private String openAreas;
    private String shieldAreas;
    private String floatPic;

    public BaseBean() {
    }

    /**
     * init is overridable, so a subclass using this constructor runs its own init before its field
     * initializers, which then overwrite what init set.
     */
    public BaseBean(final JSONObject jsonObject) {
        init(jsonObject);
    }

    @Override
    public Bean init(final JSONObject jsonObject) {
        this.title = jsonObject.optString("title");
        this.action = jsonObject.optString("action");
        this.img = jsonObject.optString("img");
        this.type = jsonObject.optString("type");
        this.value = jsonObject.optString("value");
        this.key = jsonObject.optString("key");
        this.openAreas = jsonObject.optString("openAreas");
        this.shieldAreas = jsonObject.optString("shieldAreas");
        this.openBox = jsonObject.optString("openBox");
        this.shieldBox = jsonObject.optString("shieldBox");
        // floatPic is filled from the "mainImg" key, not from a key of its own name.
        this.floatPic = jsonObject.optString("mainImg");
        this.startTime = jsonObject.optLong("startTime");
        // A missing endTime yields -1, and -1 is turned into Long.MAX_VALUE, giving an open-ended
        // window. An explicit -1 in the JSON is treated the same way.
        this.endTime = jsonObject.optLong("endTime", -1);

        if (-1 == this.endTime) {
            this.endTime = Long.MAX_VALUE;
        }

        return this;
    }

    @Override
    public boolean filter() {
        return !isAllow();
    }

    public String getImg() {
        return img;
    }

    public void setImg(final String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getFloatPic() {
        return floatPic;
    }

    public void setAction(final String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public String getValue() {
        return this.value;
    }

    public String getKey() {
        return key;
    }

    public boolean isAllow() {
        // Only the four rule strings decide visibility here; startTime and endTime are not
        // consulted.
        return Utils.isAddThisAdPic(this.openAreas, this.shieldAreas, this.openBox, this.shieldBox);
    }
}
