/*
 * The opened flag, taken first from the isOpened attribute, decides both the track colour and the
 * knob side in onDraw; setOpened and performClick change it and redraw.
 */
package com.zenveria.media.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenveria.media.main.R;

/**
 * On/off switch: a rounded track in primaryColor when opened, offColor when closed, with a white
 * knob on the matching side. A click flips the state before the click listener runs.
 */
public class SwitchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int primaryColor;
    private int offColor;
    private boolean opened;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchView);
        primaryColor = a.getColor(R.styleable.SwitchView_primaryColor, Color.parseColor("#013dff"));
        offColor = a.getColor(R.styleable.SwitchView_offColor, Color.parseColor("#cccccc"));
        opened = a.getBoolean(R.styleable.SwitchView_isOpened, false);
        a.recycle();
        // Lets taps reach performClick, where the state flips.
        setClickable(true);
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        // Changes the state without any callback; only a click reaches the click listener.
        this.opened = opened;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state is flipped before super.performClick, so an OnClickListener that reads
        // isOpened sees the new state.
        setOpened(!opened);
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes the track a pill. In a 100 x 40 view r is 20,
        // and the knob of radius 16 sits at x 80 when opened and x 20 when closed.
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(opened ? primaryColor : offColor);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(opened ? w - r : r, r, r * 0.8f, paint);
    }
}
