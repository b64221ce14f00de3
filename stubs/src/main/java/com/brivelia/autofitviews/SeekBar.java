// Stand-in for the autofitviews library's SeekBar (not served): an android.widget.SeekBar whose layout sizes are
// design units scaled to the screen by ScreenParameter (see AutoFit).
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SeekBar extends android.widget.SeekBar {

    private boolean mFit;

    public SeekBar(Context context) {
        super(context);
    }

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFit = AutoFit.init(this, attrs);
    }

    public SeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
