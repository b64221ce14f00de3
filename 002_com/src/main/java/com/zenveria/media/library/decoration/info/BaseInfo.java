/*
 * Holds per-item layout data (weight, height, layout id, redraw flag) for a recycler entry and
 * passes offset and span calculations to an attached Decoration. setDecoration must run before
 * getItemOffsets or getSpanSize, because both call through the stored decoration and would throw
 * while it is null.
 */
package com.zenveria.media.library.decoration.info;

import android.graphics.Rect;

import com.zenveria.media.library.decoration.de.Decoration;

/**
 * 每一项item的文字或者图片信息
 */

public abstract class BaseInfo<B> implements DecorationInfo<B> {

    @Override
    public int getWeight() {
        return weight;
    }

    /**
     * 刷新权重
     */
    protected int weight;
    /**
     * 高度
     */
    protected int height;
    /**
     * 当前布局
     */
    protected int layout;
    /**
     * 当前布局高度比例
     */
    protected int dHeight;
    /**
     * 需要重画
     */
    protected boolean needRedraw;

    private B mBean;

    private Decoration mDecoration;

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean isNeedRedraw() {
        return needRedraw;
    }

    public void setNeedRedraw(boolean needRedraw) {
        this.needRedraw = needRedraw;
    }

    @Override
    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public void setDecoration(Decoration decoration) {
        // Registers this item with the decoration before storing it, so the decoration already
        // knows the item when it later computes offsets or span for it.
        decoration.add(this);
        mDecoration = decoration;
    }

    public Decoration getDecoration() {
        return mDecoration;
    }

    @Override
    public void getItemOffsets(Rect outRect) {
        mDecoration.getItemOffsets(outRect, this);
    }

    @Override
    public int getSpanSize() {
        // Span size is whatever the decoration computes for this item; nothing here stores it.
        return mDecoration.getSpanSize(this);
    }

    @Override
    public B getBean() {
        return mBean;
    }
}
