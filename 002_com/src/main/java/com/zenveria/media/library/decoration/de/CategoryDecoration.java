/*
 * Equal-share grid whose one-argument constructor removes all inner padding and moves the gaps
 * into outer padding. That padding is scaled 30 on the left and right and 21 on top of the first
 * row.
 */
package com.zenveria.media.library.decoration.de;

import android.content.Context;
import android.graphics.Rect;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.library.decoration.info.DecorationInfo;

public class CategoryDecoration extends BaseDecoration {

    public CategoryDecoration(Context context) {
        super(context);
        // These write into the Rect that the base constructor just created.
        mInnerPadding.left = 0;
        mInnerPadding.right = 0;
        mInnerPadding.top = 0;
        mInnerPadding.bottom = 0;

        mOutPadding.left = ScreenParameter.getFitWidth(context, 30);
        mOutPadding.right = ScreenParameter.getFitWidth(context, 30);
        mOutPadding.top = ScreenParameter.getFitHeight(context, 21);
    }

    /**
     * This constructor keeps the base inner padding and leaves the outer padding at zero, so only
     * the span differs.
     */
    public CategoryDecoration(Context context, int span) {
        super(context);
        setSpan(span);
    }

    @Override
    public int getSpanSize(DecorationInfo info) {
        return TOTALSPAN / mSpan;
    }

    @Override
    public void getItemOffsets(Rect outrect, DecorationInfo info) {
        outrect.set(mInnerPadding.left, mInnerPadding.top, mInnerPadding.right, mInnerPadding.bottom);
        super.getItemOffsets(outrect, info);
    }

}
