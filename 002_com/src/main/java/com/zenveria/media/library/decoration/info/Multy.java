/*
 * Contract for items that switch between several data entries after a delayed check.
 */
package com.zenveria.media.library.decoration.info;

/**
 * Item 是否是多样式的数据
 */

public interface Multy {
    /**
     * 开始检查轮播数据
     */
    void startCheck(long time);

    int getRefreshType();
}
