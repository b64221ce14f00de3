package com.zenveria.media.library.decoration.info;

import android.graphics.Rect;

/**
 * Layout data for one item: its bean, refresh weight, layout id, span size, height and offsets.
 */
public interface DecorationInfo<B> {

    B getBean();

    /**
     * 获取权重
     * @return
     */
    int getWeight();

    /**
     * 设置item 偏移高度
     */
    void getItemOffsets(Rect outRect);

    /**
     * 获取布局文件id
     * @return
     */
    int getLayout();

    /**
     * 获取Item宽度
     * @return
     */
    int getSpanSize();

    /**
     * 获取Item的高度
     * @return
     */
    int getHeight();

}
