/*
 * Wraps a single JSONObject that every getter and setter reads and writes by key, so the record is
 * the JSON itself and VstAnalyticDb can save and reload it whole. Getters use the opt calls, so a
 * missing key gives "", false or 0 instead of an exception. Setters swallow JSONException, which
 * org.json throws for a non-finite number. toJson builds a new object and leaves the record's own
 * json as it is.
 */
package com.brivelia.dev.common.analytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One analytics record: a page view, an event, or the "entry" row a page hands on to the next.
 * Its values are kept as JSON, which VstAnalyticDb stores as it is; toJson gives the fields that
 * are posted, without data (merged in by the poster) and ignoreEntry.
 */
public class AnalyticInfo {

    /**
     * Row id in VstAnalyticDb, 0 until the record is stored.
     */
    long id;
    /**
     * The package constructor stores the caller's object without copying, so later changes through
     * either reference are seen by both.
     */
    final JSONObject json;

    public AnalyticInfo() {
        this(new JSONObject());
    }

    AnalyticInfo(JSONObject json) {
        this.json = json;
    }

    /**
     * In org.json, put with a null value removes the key, so a setter given null erases the field
     * instead of storing null.
     */
    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        // Copying key by key into a new object means the filtering below never removes anything
        // from json.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Example: a record holding action, data and ignoreEntry yields an object with only
            // action.
            if (!"data".equals(key) && !"ignoreEntry".equals(key)) {
                try {
                    obj.put(key, json.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    public String getAction() {
        return json.optString("action");
    }

    public void setAction(String action) {
        put("action", action);
    }

    public String getCurrentPage() {
        return json.optString("currentPage");
    }

    public void setCurrentPage(String currentPage) {
        put("currentPage", currentPage);
    }

    public String getPrePage() {
        return json.optString("prePage");
    }

    public void setPrePage(String prePage) {
        put("prePage", prePage);
    }

    public String getPageCode() {
        return json.optString("pageCode");
    }

    public void setPageCode(String pageCode) {
        put("pageCode", pageCode);
    }

    public String getCustomUuid() {
        return json.optString("customUuid");
    }

    public void setCustomUuid(String customUuid) {
        put("customUuid", customUuid);
    }

    public String getData() {
        return json.optString("data");
    }

    public void setData(String data) {
        put("data", data);
    }

    /**
     * The entry fields are stored under "entry1" and "entry1Id", so the JSON keys differ from the
     * method names.
     */
    public String getEntry() {
        return json.optString("entry1");
    }

    public void setEntry(String entry) {
        put("entry1", entry);
    }

    public String getEntryId() {
        return json.optString("entry1Id");
    }

    public void setEntryId(String entryId) {
        put("entry1Id", entryId);
    }

    public String getNameId() {
        return json.optString("nameId");
    }

    public void setNameId(String nameId) {
        put("nameId", nameId);
    }

    public String getTopic() {
        return json.optString("topic");
    }

    public void setTopic(String topic) {
        put("topic", topic);
    }

    public String getTopicId() {
        return json.optString("topicId");
    }

    public void setTopicId(String topicId) {
        put("topicId", topicId);
    }

    public String getTopicCid() {
        return json.optString("topicCid");
    }

    public void setTopicCid(String topicCid) {
        put("topicCid", topicCid);
    }

    public String getTopicType() {
        return json.optString("topicType");
    }

    public void setTopicType(String topicType) {
        put("topicType", topicType);
    }

    public boolean isIgnoreEntry() {
        // A missing key reads as false, and org.json also accepts the strings "true" and "false"
        // here.
        return json.optBoolean("ignoreEntry");
    }

    public void setIgnoreEntry(boolean ignoreEntry) {
        put("ignoreEntry", ignoreEntry);
    }

    /**
     * Returns 0 when absent; VstAnalyticDb.update finds the row by action, page and this value, so
     * changing it after insert makes later updates miss the row.
     */
    public long getStartTime() {
        return json.optLong("startTime");
    }

    public void setStartTime(long startTime) {
        put("startTime", startTime);
    }

    /**
     * There is no getter; VstAnalyticDb reads endTime straight from json with optLong, which gives
     * 0 when it was never set.
     */
    public void setEndTime(long endTime) {
        put("endTime", endTime);
    }

    public void setIp(String ip) {
        put("ip", ip);
    }

    public void setIsp(String isp) {
        put("isp", isp);
    }

    public void setCountry(String country) {
        put("country", country);
    }

    public void setRegion(String region) {
        put("region", region);
    }

    public void setCity(String city) {
        put("city", city);
    }

    public void setIsVip(boolean isVip) {
        put("isVip", isVip);
    }

    public void setTouch(boolean touch) {
        put("touch", touch);
    }

    public void setVerCode(String verCode) {
        put("verCode", verCode);
    }

    public void setVerName(String verName) {
        put("verName", verName);
    }

    public void setSession(String session) {
        put("session", session);
    }
}
