/*
 * Lays out items whose row share is each info's weight, starting each item's offsets from the
 * inner padding and letting the base class add the outer padding.
 */
package com.zenveria.media.library.decoration.de;

import android.content.Context;
import android.graphics.Rect;

import com.zenveria.media.library.decoration.info.DecorationInfo;

public class AssembleDecoration extends BaseDecoration {

    public AssembleDecoration(Context context) {
        super(context);
    }

    @Override
    public int getSpanSize(DecorationInfo info) {
        // The weight must be positive, because add asserts a positive span size.
        return info.getWeight();
    }

    @Override
    public void getItemOffsets(Rect outrect, DecorationInfo info) {
        outrect.set(mInnerPadding.left, mInnerPadding.top, mInnerPadding.right, mInnerPadding.bottom);
        super.getItemOffsets(outrect, info);
    }

}
