package com.zenveria.media.main.mine.model;

/**
 * One row of the record lists: index 0 is a time header (title), index 1 a record (description,
 * url as progress, icon as source name, summary as poster, tag as uuid). enabled marks the row as
 * selected in edit mode.
 */
public class ItemModel {
    private int index;
    private String title;
    private String description;
    private String url;
    private String icon;
    private String summary;
    private String tag;
    private boolean enabled;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
