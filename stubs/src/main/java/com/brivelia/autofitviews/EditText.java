// Stand-in for the autofitviews library's EditText (not served): an android.widget.EditText whose layout sizes are
// design units scaled to the screen by ScreenParameter (see AutoFit).
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class EditText extends android.widget.EditText {

    private boolean mFit;

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFit = AutoFit.init(this, attrs);
        AutoFit.fitText(this, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFit = AutoFit.init(this, attrs);
        AutoFit.fitText(this, attrs);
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
