/*
 * Lays out a fixed block in which items 0 to 3 take 15 spans each to fill the first row, items 4
 * and 5 take 30 each for the second, and later items take 15. Per-index offsets shift items by
 * width differences from caculateDWidth, which is recomputed whenever a padding changes.
 * setdHeight has effect only after at least five items are added, and it sets the amount that
 * items 0 and 1 take back below them.
 */
package com.zenveria.media.library.decoration.de;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.library.decoration.info.DecorationInfo;

public class RecommendDecoration extends BaseDecoration {
    private int mDWidth;
    private int mDLittleWidth;
    private int mDWideWidth;

    public RecommendDecoration(Context context) {
        super(context);

        int paddingLeft = ScreenParameter.getFitWidth(context, 12);
        int paddingTop = ScreenParameter.getFitHeight(context, 18);
        int paddingOutLeft = ScreenParameter.getFitWidth(context, 60);

        mInnerPadding = new Rect(paddingLeft, paddingTop, paddingLeft, 0);
        mOutPadding = new Rect(paddingOutLeft, 0, paddingOutLeft, 0);
        caculateDWidth();
    }

    @Override
    public int getSpanSize(DecorationInfo info) {
        int index = mBaseInfos.indexOf(info);
        // add appends before asking for the span, so a new item sees its final index. A missing
        // item gets -1 and so 15.
        return (index == 4 || index == 5) ? 30 : 15;
    }

    @Override
    public void getItemOffsets(Rect outrect, DecorationInfo info) {
        int index = mBaseInfos.indexOf(info);

        if (index == 0 || index == 1) {
            // mDLittleWidth is how far a quarter column exceeds a scaled 246-wide item, so item i
            // moves left by i times that amount and the rest goes to its right. The negative
            // bottom takes back mDHeight below items 0 and 1.
            outrect.set(mInnerPadding.left - mDLittleWidth * index, mInnerPadding.top, mInnerPadding.right
                    + mDLittleWidth * (index + 1), -mDHeight);
        } else if (index == 2) {
            // Item 2 moves left by the two little gaps before it, and its right side also takes
            // mDWideWidth, the quarter column minus a scaled 285.
            outrect.set(mInnerPadding.left - mDLittleWidth * 2, mInnerPadding.top, mInnerPadding.right
                    + mDWideWidth + mDLittleWidth * 2, mInnerPadding.bottom);
        } else if (index == 3) {
            outrect.set(mInnerPadding.left - mDLittleWidth * 2 - mDWideWidth, mInnerPadding.top,
                    mInnerPadding.right, mInnerPadding.bottom);
        } else if (index == 4) {
            // Item 4 starts two mDWidth-plus-padding steps in and gives back mDWidth on the right.
            outrect.set((mInnerPadding.left + mDWidth) * 2 + mInnerPadding.right, mInnerPadding.top, -mDWidth, mInnerPadding.bottom);
        } else if (index == 5) {
            outrect.set(mInnerPadding.left + mDWidth + mInnerPadding.right, mInnerPadding.top, mInnerPadding.right, mInnerPadding.bottom);
        } else {
            outrect.set(mInnerPadding.left, mInnerPadding.top, mInnerPadding.right, mInnerPadding.bottom);
        }

        super.getItemOffsets(outrect, info);
    }

    @Override
    public void setInnerPadding(Rect innerPadding) {
        // The offsets depend on the derived widths, so both padding setters recompute them.
        super.setInnerPadding(innerPadding);
        caculateDWidth();
    }

    @Override
    public void setOutPadding(Rect outPadding) {
        super.setOutPadding(outPadding);
        caculateDWidth();
    }

    public int caculateDWidth() {
        // With scaling at identity, inner padding 12 and outer padding 60 give (1280 - 120 - 96) /
        // 4 = 266 per column, so mDLittleWidth is 20, mDWideWidth is -19 and mDWidth is 258.
        int averWidth = (ScreenParameter.getFitWidth(mContext, 1280) - mOutPadding.left - mOutPadding.right - (mInnerPadding.left + mInnerPadding.right) * 4) / 4;
        mDLittleWidth = averWidth - ScreenParameter.getFitWidth(mContext, 246);
        mDWideWidth = averWidth - ScreenParameter.getFitWidth(mContext, 285);
        // averWidth minus mDLittleWidth is the scaled 246, so mDWidth is the right inner padding
        // plus that width.
        mDWidth = mInnerPadding.right + averWidth - mDLittleWidth;
        return mDWidth;
    }

    @Override
    public int getHeight(View view, DecorationInfo info) {
        // Uses only the first item's scaled height, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return ScreenParameter.getFitHeight(mContext, mBaseInfos.get(0).getHeight());
    }

    @Override
    public void setdHeight(int height) {
        // The argument is ignored, and with fewer than five items mDHeight keeps its old value,
        // which is 0 until first set.
        if (mBaseInfos.size() >= 5) {
            int top = mInnerPadding.top;
            mDHeight = top + ScreenParameter.getFitHeight(mContext, mBaseInfos.get(4).getHeight());
        }

    }

    @Override
    public boolean isLeft(DecorationInfo info) {
        int index = mBaseInfos.indexOf(info);
        // Item 4 starts the second row and so carries the left flag, but it is reported as not on
        // the left edge.
        if (index == 4) {
            return false;
        } else {
            return super.isLeft(info);
        }
    }

    @Override
    public boolean isBottom(DecorationInfo info) {
        int index = mBaseInfos.indexOf(info);
        // Item 0 is always reported as a bottom edge, whatever its row.
        if (index == 0) {
            return true;
        }
        return super.isBottom(info);
    }
}
