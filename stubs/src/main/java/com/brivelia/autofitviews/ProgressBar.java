// Stand-in for the autofitviews library's ProgressBar (not served): an android.widget.ProgressBar whose layout sizes are
// design units scaled to the screen by ScreenParameter (see AutoFit).
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class ProgressBar extends android.widget.ProgressBar {

    private boolean mFit;

    public ProgressBar(Context context) {
        super(context);
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFit = AutoFit.init(this, attrs);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
