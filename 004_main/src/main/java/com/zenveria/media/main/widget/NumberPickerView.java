/*
 * Draws a window of showCount rows from content around the stored index value, shifted by the live
 * drag offset offsetY. onTouchEvent records where a touch starts and feeds the drag distance into
 * offsetY while the finger moves. On release it turns either the tap position or the drag distance
 * into a new index for moveTo. moveTo clamps that index, clears offsetY, redraws, and notifies the
 * listener only if the index changed.
 */
package com.zenveria.media.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zenveria.media.main.R;

/**
 * Vertical picker wheel over a list of strings: showCount rows with the current value in the
 * middle between two divider lines. Dragging moves by whole rows, a tap picks the tapped row; a
 * change is reported to the OnValueChangedListener.
 */
public class NumberPickerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] content = new String[0];
    private int value;
    private int showCount;
    private boolean showDivider;
    private int dividerColor;
    private int textColorNormal;
    private int textColorSelected;
    private float textSizeNormal;
    private float textSizeSelected;
    private float downY;
    /**
     * Vertical drag distance in pixels since ACTION_DOWN, positive when dragging down; every row
     * is drawn shifted by it until moveTo sets it back to 0.
     */
    private float offsetY;
    private OnValueChangedListener listener;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPickerView);
        showCount = a.getInt(R.styleable.NumberPickerView_npv_ShowCount, 3);
        showDivider = a.getBoolean(R.styleable.NumberPickerView_npv_ShowDivider, true);
        dividerColor = a.getColor(R.styleable.NumberPickerView_npv_DividerColor, Color.parseColor("#013dff"));
        textColorNormal = a.getColor(R.styleable.NumberPickerView_npv_TextColorNormal, Color.GRAY);
        textColorSelected = a.getColor(R.styleable.NumberPickerView_npv_TextColorSelected, Color.BLACK);
        textSizeNormal = a.getDimension(R.styleable.NumberPickerView_npv_TextSizeNormal, 14 * sp);
        textSizeSelected = a.getDimension(R.styleable.NumberPickerView_npv_TextSizeSelected, 16 * sp);
        a.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setContent(String[] content) {
        // A null array is stored as an empty one, so content.length can be read without a null
        // check; the selection restarts at the first entry without notifying the listener.
        this.content = content == null ? new String[0] : content;
        value = 0;
        invalidate();
    }

    public String getContentByCurrValue() {
        return content.length == 0 ? null : content[value];
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return (float) getHeight() / showCount;
    }

    private void moveTo(int newValue) {
        // With empty content the upper bound is -1, and the max then gives 0.
        newValue = Math.max(0, Math.min(content.length - 1, newValue));
        int oldValue = value;
        // The offset is reset and the view redrawn even when the index stays the same, so a drag
        // that ends on its starting row snaps back.
        offsetY = 0;
        invalidate();
        if (newValue != oldValue) {
            // The index is stored before the callback, so a listener that calls
            // getContentByCurrValue already sees the new entry.
            value = newValue;
            if (listener != null) {
                listener.onValueChange(this, oldValue, newValue);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                float row = rowHeight();
                // A release after less than a quarter row of movement counts as a tap, and the
                // step is the tapped row minus the middle row. With showCount 3 and 100 px rows, a
                // tap at y 250 falls in row 2, so the value moves by 2 - 1 = +1.
                if (Math.abs(offsetY) < row / 4) {
                    moveTo(value + (int) (event.getY() / row) - showCount / 2);
                } else {
                    // Otherwise the drag is rounded to whole rows, and dragging down shows earlier
                    // entries: 230 px down with 100 px rows gives round(2.3) = 2, so the value
                    // moves back by 2.
                    moveTo(value - Math.round(offsetY / row));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                moveTo(value);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is 2.5 times the selected text size per row, so 16 px text and 3
        // rows ask for 120 px. The resolved size is passed on as EXACTLY, so super.onMeasure keeps
        // it unchanged.
        int height = (int) (textSizeSelected * 2.5f * showCount);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        int middle = showCount / 2;
        // One extra row is drawn past each end so entries can slide in while dragging; indices
        // outside content are skipped.
        for (int i = -middle - 1; i <= middle + 1; i++) {
            int index = value + i;
            if (index < 0 || index >= content.length) {
                continue;
            }
            boolean selected = i == 0;
            paint.setColor(selected ? textColorSelected : textColorNormal);
            paint.setTextSize(selected ? textSizeSelected : textSizeNormal);
            // With middle 1 and 100 px rows, i = 0 is centred at 150 px plus the drag offset.
            float centerY = (middle + i + 0.5f) * row + offsetY;
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the glyphs are centred on centerY.
            canvas.drawText(content[index], getWidth() / 2f, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        }
        if (showDivider) {
            paint.setColor(dividerColor);
            // Two 2 px bars mark the top and bottom edges of the middle row; they stay fixed while
            // the text moves.
            canvas.drawRect(0, middle * row, getWidth(), middle * row + 2, paint);
            canvas.drawRect(0, (middle + 1) * row - 2, getWidth(), (middle + 1) * row, paint);
        }
    }

    public interface OnValueChangedListener {
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }
}
