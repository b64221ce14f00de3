/*
 * Draws a row of titles with a sliding bar under the current one and keeps it in step with an
 * optional ViewPager. The float position drives both the bar and the selected title color: page
 * callbacks set it while a pager moves, and without a pager select animates it. Touches map x to a
 * title through the same itemLeft and itemWidth that onDraw uses, so taps hit what is drawn.
 */
package com.zenveria.media.main.live.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenveria.media.main.R;

/**
 * A row of page titles with a bar under the selected one, kept in step with a ViewPager: a tap on
 * a title moves the pager, and paging moves the bar.
 */
public class IndicatorView extends View implements ViewPager.OnPageChangeListener {

    /**
     * Never null: the constructor and setIndicatorTextArray replace missing titles with an empty
     * array, which onDraw and indexAt treat as nothing to draw or hit.
     */
    private String[] texts = new String[0];
    private ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * When true every title gets an equal slot of the inner width; when false each slot is its
     * text width plus textGap.
     */
    private boolean even;
    private int indicatorColor;
    private int colorStart;
    private int colorEnd;
    private boolean gradient;
    private int textGap;
    private int textColorNormal;
    private int textColorSelected;
    private int lengthExtra;
    private int duration;
    private int selectedIndex;
    private int indicatorHeight;
    private int touchedColor;
    private boolean pagerAnim;

    // bar position in items, e.g. 0.5 while halfway from the first page to the second
    private float position;
    private int touchedIndex = -1;
    private ValueAnimator animator;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView);
        even = a.getBoolean(R.styleable.IndicatorView_iv_IndicatorEven, true);
        indicatorColor = a.getColor(R.styleable.IndicatorView_iv_IndicatorColor, 0xff013dff);
        colorStart = a.getColor(R.styleable.IndicatorView_iv_IndicatorColorStart, indicatorColor);
        colorEnd = a.getColor(R.styleable.IndicatorView_iv_IndicatorColorEnd, indicatorColor);
        gradient = a.getBoolean(R.styleable.IndicatorView_iv_IndicatorColorGradient, false);
        textGap = a.getDimensionPixelSize(R.styleable.IndicatorView_iv_IndicatorTextGap, 40);
        CharSequence[] array = a.getTextArray(R.styleable.IndicatorView_iv_IndicatorTextArray);
        paint.setTextSize(a.getDimensionPixelSize(R.styleable.IndicatorView_iv_IndicatorTextSize, 32));
        textColorNormal = a.getColor(R.styleable.IndicatorView_iv_IndicatorTextColorNormal, 0xff1c1c1c);
        textColorSelected = a.getColor(R.styleable.IndicatorView_iv_IndicatorTextColorSelected, indicatorColor);
        lengthExtra = a.getDimensionPixelSize(R.styleable.IndicatorView_iv_IndicatorLengthExtra, 0);
        duration = a.getInt(R.styleable.IndicatorView_iv_IndicatorDuration, 200);
        selectedIndex = a.getInt(R.styleable.IndicatorView_iv_IndicatorSelectedIndex, 0);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.IndicatorView_iv_IndicatorHeight, 4);
        touchedColor = a.getColor(R.styleable.IndicatorView_iv_IndicatorBgTouchedColor, 0x22000000);
        pagerAnim = a.getBoolean(R.styleable.IndicatorView_iv_IndicatorViewPagerAnim, true);
        a.recycle();
        if (array != null) {
            texts = new String[array.length];
            for (int i = 0; i < array.length; i++) {
                texts[i] = String.valueOf(array[i]);
            }
        }
        // The bar starts under the initially selected title rather than the first.
        position = selectedIndex;
    }

    public void setIndicatorTextArray(String[] texts) {
        this.texts = texts == null ? new String[0] : texts;
        // Measured width depends on the titles, so a new layout pass is needed, not just a redraw.
        requestLayout();
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        selectedIndex = viewPager.getCurrentItem();
        position = selectedIndex;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height is one text line plus textGap, half above and half below the text, plus the bar
        // and padding.
        int height = (int) (fm.descent - fm.ascent) + textGap + indicatorHeight + getPaddingTop() + getPaddingBottom();
        int width = getPaddingLeft() + getPaddingRight();
        for (String text : texts) {
            // Wrap width sums each title plus one textGap, matching the slot widths used when even
            // is false.
            width += (int) paint.measureText(text) + textGap;
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float itemLeft(int index) {
        if (even) {
            // Equal slots make the left edge a product, e.g. a 300 px inner width with three
            // titles gives itemLeft(2) = 200 plus left padding.
            return getPaddingLeft() + index * itemWidth(index);
        }
        float left = getPaddingLeft();
        for (int i = 0; i < index; i++) {
            left += itemWidth(i);
        }
        return left;
    }

    private float itemWidth(int index) {
        if (even) {
            return texts.length == 0 ? 0 : (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) texts.length;
        }
        return paint.measureText(texts[index]) + textGap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (texts.length == 0) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so subtracting it puts the text top half a gap below the top
        // padding.
        float baseline = getPaddingTop() + textGap / 2f - fm.ascent;
        for (int i = 0; i < texts.length; i++) {
            float left = itemLeft(i);
            float width = itemWidth(i);
            // The press highlight is a full-height rect under the title; the shader is cleared
            // first so the last gradient doesn't paint it.
            if (i == touchedIndex) {
                paint.setShader(null);
                paint.setColor(touchedColor);
                canvas.drawRect(left, 0, left + width, getHeight(), paint);
            }
            // Rounding switches the title color halfway through a swipe, e.g. position 1.5 colors
            // title 2.
            paint.setColor(i == Math.round(position) ? textColorSelected : textColorNormal);
            canvas.drawText(texts[i], left + (width - paint.measureText(texts[i])) / 2, baseline, paint);
        }
        // the bar slides between the two items around position
        int from = Math.max(0, Math.min(texts.length - 1, (int) Math.floor(position)));
        int to = Math.min(texts.length - 1, from + 1);
        // Example: position 1.25 gives from 1, to 2 and f 0.25, so width and center are three
        // quarters title 1 and one quarter title 2.
        float f = position - from;
        float barWidth = (1 - f) * paint.measureText(texts[from]) + f * paint.measureText(texts[to]) + lengthExtra;
        float center = (1 - f) * (itemLeft(from) + itemWidth(from) / 2) + f * (itemLeft(to) + itemWidth(to) / 2);
        float top = getHeight() - getPaddingBottom() - indicatorHeight;
        if (gradient) {
            // The gradient spans exactly the bar's current extent, so it moves with the bar.
            paint.setShader(new LinearGradient(center - barWidth / 2, 0, center + barWidth / 2, 0, colorStart, colorEnd, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
            paint.setColor(indicatorColor);
        }
        canvas.drawRect(center - barWidth / 2, top, center + barWidth / 2, top + indicatorHeight, paint);
        paint.setShader(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = indexAt(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedIndex = index;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap counts only when the finger lifts on the same title it went down on.
                if (index >= 0 && index == touchedIndex) {
                    select(index);
                }
            // ACTION_UP falls through here so the press highlight is cleared after a tap as well
            // as on cancel.
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                return true;
        }
        return true;
    }

    private int indexAt(float x) {
        for (int i = 0; i < texts.length; i++) {
            if (x >= itemLeft(i) && x < itemLeft(i) + itemWidth(i)) {
                return i;
            }
        }
        // -1 for x in padding or past the last slot; such a press selects nothing.
        return -1;
    }

    private void select(int index) {
        selectedIndex = index;
        if (viewPager != null) {
            // With a pager the bar is moved by the page callbacks that setCurrentItem triggers,
            // not by the animator.
            viewPager.setCurrentItem(index, pagerAnim);
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        // Animates from the bar's current spot, which may be mid-slide, to the tapped index over
        // duration ms.
        animator = ValueAnimator.ofFloat(position, index).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager reports the left page and the fraction scrolled, e.g. page 1 at 0.4 gives 1.4.
        this.position = position + positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        this.position = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
