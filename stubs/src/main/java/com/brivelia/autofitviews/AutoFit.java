// Part of the stand-in for the autofitviews library (not served): the scaling its widgets share.
package com.brivelia.autofitviews;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A widget inflated from a layout takes its sizes there in design units (written as px). Its
 * padding is scaled when it is made, and the layout params its parent gives it the first time;
 * sizes set later from code are screen pixels already (ScreenParameter.getFit*).
 */
class AutoFit {

    /** Scales the padding; returns whether the first layout params are still to be scaled. */
    static boolean init(View view, AttributeSet attrs) {
        if (attrs == null || view.isInEditMode()) {
            return false;
        }
        view.setPadding(ScreenParameter.getFitWidth(view, view.getPaddingLeft()),
                ScreenParameter.getFitHeight(view, view.getPaddingTop()),
                ScreenParameter.getFitWidth(view, view.getPaddingRight()),
                ScreenParameter.getFitHeight(view, view.getPaddingBottom()));
        return true;
    }

    static void fitParams(View view, ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }
        if (params.width > 0) {
            params.width = ScreenParameter.getFitWidth(view, params.width);
        }
        if (params.height > 0) {
            params.height = ScreenParameter.getFitHeight(view, params.height);
        }
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
            mp.setMargins(ScreenParameter.getFitWidth(view, mp.leftMargin), ScreenParameter.getFitHeight(view, mp.topMargin),
                    ScreenParameter.getFitWidth(view, mp.rightMargin), ScreenParameter.getFitHeight(view, mp.bottomMargin));
        }
    }

    /** Scales a text size that the layout gives. */
    static void fitText(android.widget.TextView view, AttributeSet attrs) {
        if (attrs != null && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") != null) {
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    ScreenParameter.getFitSize(view.getContext(), Math.round(view.getTextSize())));
        }
    }
}
