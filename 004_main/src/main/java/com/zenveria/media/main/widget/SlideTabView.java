/*
 * bindViewPager builds one equally weighted TextView per title and hooks two pager callbacks.
 * onPageScrolled stores the page and fraction that dispatchDraw uses to place the underline.
 * onPageSelected recolours the titles through select. A tap on a title only asks the pager to
 * change page, so colour and underline both follow from those callbacks.
 */
package com.zenveria.media.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of tab titles bound to a ViewPager: tapping a title shows its page, and the current page's
 * title is highlighted with a bar under it that slides along while the pager scrolls.
 */
public class SlideTabView extends LinearLayout {

    private static final int COLOR_NORMAL = Color.parseColor("#1c1c1c");
    private static final int COLOR_SELECTED = Color.parseColor("#013dff");
    private final Paint paint = new Paint();
    /**
     * Page the underline starts from, and the fraction (0 to 1) of the way toward the next tab.
     */
    private int position;
    private float positionOffset;

    public SlideTabView(Context context) {
        this(context, null);
    }

    public SlideTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        paint.setColor(COLOR_SELECTED);
    }

    public void bindViewPager(List<String> titles, final ViewPager pager) {
        // Tabs from an earlier binding are cleared so child indices match the new titles.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(16);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SlideTabView.this.position = position;
                SlideTabView.this.positionOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // The tabs are synced with the pager's current page at once, since no callback fires until
        // the pager scrolls or changes page.
        position = pager.getCurrentItem();
        select(position);
    }

    private void select(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children so it lies over the titles.
        super.dispatchDraw(canvas);
        View tab = getChildAt(position);
        if (tab == null) {
            return;
        }
        // The bar is half a tab wide and starts a quarter into the tab. Because every tab has
        // weight 1, one tab's width is also the step to the next. With 200 px tabs, position 1 and
        // offset 0.5, the bar runs from 200 + 100 + 50 = 350 to 450, 6 px high at the bottom.
        float left = tab.getLeft() + positionOffset * tab.getWidth() + tab.getWidth() / 4f;
        canvas.drawRect(left, getHeight() - 6, left + tab.getWidth() / 2f, getHeight(), paint);
    }
}
