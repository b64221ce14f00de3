// Stand-in for the autofitviews library's FrameLayout (not served): an android.widget.FrameLayout whose layout sizes are
// design units scaled to the screen by ScreenParameter (see AutoFit).
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class FrameLayout extends android.widget.FrameLayout {

    private boolean mFit;

    public FrameLayout(Context context) {
        super(context);
    }

    public FrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFit = AutoFit.init(this, attrs);
    }

    public FrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFit = AutoFit.init(this, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (mFit) {
            mFit = false;
            AutoFit.fitParams(this, params);
        }
        super.setLayoutParams(params);
    }
}
