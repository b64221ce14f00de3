package com.zenveria.media.main.search.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivelia.autofitviews.ScreenParameter;

/**
 * 物品间隔线设置
 *
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 列数
     */
    private int columns;

    /**
     * 每个单项Item的上下左右间隔大小
     */
    private int spacing;

    /**
     * 是否需要留出边缘间距位置
     */
    private boolean includeEdge;

    public GridSpacingItemDecoration(Context context, int columns, int spacing, boolean includeEdge) {
        this.columns = columns;
        // Scaled once here through ScreenParameter.getFitSize, so every offset below is in fitted
        // pixels, not the raw value passed in.
        this.spacing = ScreenParameter.getFitSize(context, spacing);
        this.includeEdge = includeEdge;
    }


    /**
     * 提供适配任意列数及间距控制的偏移量
     *
     * 1. 边缘间距与其他间距相同
     * 2. 同一列的间距左右相等
     *
     * @param outRect  输出的偏移量
     * @param view     物品View
     * @param parent   上一级 RecyclerView
     * @param state    数据信息
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // item position
        int position = parent.getChildAdapterPosition(view);
        // item column
        int column = position % columns;

        // columns must be above zero because it is a divisor. With columns 3 and spacing 30,
        // columns 0..2 get left/right 30/10, 20/20 and 10/30, so every gap, edge or inner (10 +
        // 20), is 30.
        if (includeEdge) {
            // spacing - column * ((1f / columns) * spacing)
            outRect.left = spacing - column * spacing / columns;
            // (column + 1) * ((1f / columns) * spacing)
            outRect.right = (column + 1) * spacing / columns;

            // Only the first row gets a top margin, and every row gets a bottom one.
            if (position < columns) {
                // top edge
                outRect.top = spacing;
            }
            // item bottom
            outRect.bottom = spacing;
        } else {
            // column * ((1f / columns) * spacing)
            outRect.left = column * spacing / columns;
            // spacing - (column + 1) * ((1f / columns) * spacing)
            outRect.right = spacing - (column + 1) * spacing / columns;

            // Same example without edges: 0/20, 10/10, 20/0. Only the first row has no top margin.
            if (position >= columns) {
                // item top
                outRect.top = spacing;
            }
        }

    }
}
