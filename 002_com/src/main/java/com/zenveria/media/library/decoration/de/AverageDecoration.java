/*
 * Gives every item the same share of the 60-span row, so mSpan items fit per line, and starts each
 * item's offsets from the inner padding before the base class adds outer padding.
 */
package com.zenveria.media.library.decoration.de;

import android.content.Context;
import android.graphics.Rect;

import com.zenveria.media.library.decoration.info.DecorationInfo;

public class AverageDecoration extends BaseDecoration {

    public AverageDecoration(Context context) {
        super(context);
    }

    public AverageDecoration(Context context, int span) {
        super(context);
        setSpan(span);
    }

    @Override
    public int getSpanSize(DecorationInfo info) {
        // For mSpan 3 each item takes 20 spans and for 4 it takes 15. mSpan 0 throws
        // ArithmeticException, and mSpan above 60 gives 0, which fails the assertion in add.
        return TOTALSPAN / mSpan;
    }

    @Override
    public void getItemOffsets(Rect outrect, DecorationInfo info) {
        outrect.set(mInnerPadding.left, mInnerPadding.top, mInnerPadding.right, mInnerPadding.bottom);
        super.getItemOffsets(outrect, info);
    }

}
