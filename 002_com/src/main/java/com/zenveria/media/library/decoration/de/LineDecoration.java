/*
 * Puts each item on its own row by giving it all 60 spans, with no inner padding at the sides but
 * the base top padding kept.
 */
package com.zenveria.media.library.decoration.de;

import android.content.Context;
import android.graphics.Rect;

import com.zenveria.media.library.decoration.info.DecorationInfo;

public class LineDecoration extends BaseDecoration {

    public LineDecoration(Context context) {
        super(context);
        mInnerPadding.left = 0;
        mInnerPadding.right = 0;
    }

    @Override
    public int getSpanSize(DecorationInfo info) {
        // With every item taking 60 spans, getLineCount equals the number of items.
        return TOTALSPAN;
    }

    @Override
    public void getItemOffsets(Rect outrect, DecorationInfo info) {
        outrect.set(mInnerPadding.left, mInnerPadding.top, mInnerPadding.right, mInnerPadding.bottom);
        super.getItemOffsets(outrect, info);
    }

}
