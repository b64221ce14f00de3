// Stand-in for the autofitviews library's RecyclerView (not served): an android.support.v7.widget.RecyclerView whose layout sizes are
// design units scaled to the screen by ScreenParameter (see AutoFit).
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RecyclerView extends android.support.v7.widget.RecyclerView {

    private boolean mFit;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFit = AutoFit.init(this, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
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
