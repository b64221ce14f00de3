/*
 * Holds one tag's title, a selected flag that RecommendTagAdapter copies onto its row view, and an
 * index that neither adapter reads.
 */
package com.zenveria.media.main.playList.model;

public class RecommendTag {
    private String title;
    private boolean selected;
    private int index;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
