/*
 * Builds a filter panel of horizontal tab rows, one for each filter group supplied by a
 * VideoListLoader, and reads the selected tab of each row back into a FilterCondition.
 * setSearchTabData adds the rows and sizes the panel from the child count. updateType either
 * rebuilds the full rows or collapses them into one summary row of the selected names separated by
 * dots. Both the summary text and the filter conditions are read from the live child views, so
 * they have to be taken while the tab rows are still attached. A tab selection in any row is
 * forwarded to the registered SearchTabCallBack.
 */
package com.zenveria.media.main.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.brivelia.autofitviews.LinearLayout;
import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.ScreenParameter;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.main.list.adapter.SearchTabAdapter;
import com.zenveria.media.main.list.filter.FilterCondition;
import com.zenveria.media.main.list.filter.FilterItem;
import com.zenveria.media.main.list.filter.VideoListLoader;

import java.util.ArrayList;

public class ListSearchView extends LinearLayout {
    private Context context;
    private ArrayList<ArrayList<FilterItem>> tabData;
    /**
     * Starts at 0. getFilterParams reuses its cached result only when this value is non-zero.
     */
    private int currentType = 0;
    /**
     * Cached result of getFilterParams. It is rebuilt from the rows whenever currentType is 0 or
     * nothing has been cached yet.
     */
    private FilterCondition filterParams;
    /**
     * Kept so that updateType can rebuild the rows after they have been replaced by the summary
     * row.
     */
    private VideoListLoader searchTab;
    private SearchTabCallBack callback;


    public ListSearchView(Context context) {
        this(context, null);
    }

    public ListSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    /**
     * Returns null for a null or empty group, and callers skip null rows. i is the row's position
     * among the groups that are present: the first row gets a 32 top margin and later rows get 40,
     * each row being 45 high and full width.
     */
    private RecyclerView createRow(ArrayList<FilterItem> data, int i) {
        if (!ListUtils.isEmpty(data)) {
            RecyclerView row = new RecyclerView(context);
            row.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            row.addItemDecoration(new SpaceItemDecoration());
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 45);
            params.topMargin = (i == 0) ? 32 : 40;
            row.setLayoutParams(params);

            // Each row gets its own adapter, which keeps that row's selection; the selection is
            // read back later through getSelectedTab.
            row.setAdapter(new SearchTabAdapter(context, data, new SearchTabAdapter.OnTabSelectedListener() {
                @Override
                public void onTabSelected() {
                    if (callback != null) {
                        callback.onSelected();
                    }
                }
            }));

            return row;
        }

        return null;
    }

    public void setOnSearchTabCallBack(SearchTabCallBack callback){
        this.callback = callback;
    }

    /**
     * Does nothing for null. Rows are appended to any children already present, so a caller that
     * rebuilds must remove the views first, as updateType does. The view must already have
     * LinearLayout layout params, because they are read and cast here.
     */
    public void setSearchTabData(VideoListLoader data) {

        if (data != null) {
            this.searchTab = data;
            tabData = new ArrayList<>();
            // Groups are added in a fixed order (type, quality, area, year, sort) and null groups
            // are skipped, so row positions shift when a group is missing.
            if (data.getTypeItems() != null) {
                tabData.add(data.getTypeItems());
            }
            if (data.getQualityItems() != null) {
                tabData.add(data.getQualityItems());
            }
            if (data.getAreaItems() != null) {
                tabData.add(data.getAreaItems());
            }
            if (data.getYearItems() != null) {
                tabData.add(data.getYearItems());
            }
            if (data.getSortItems() != null) {
                tabData.add(data.getSortItems());
            }

            if (!ListUtils.isEmpty(tabData)) {
                RecyclerView row;
                for (int i = 0; i < tabData.size(); i++) {
                    row = createRow(tabData.get(i), i);
                    if (row != null) {
                        addView(row);
                    }
                }
            }
            // Height counts every child at 84 each before screen fitting. For example, three rows
            // give 252, which is passed to ScreenParameter.getFitHeight.
            int height = getChildCount() * 84;
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) getLayoutParams();
            params.height = ScreenParameter.getFitHeight(context, height);
            setLayoutParams(params);
        }

    }

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Acts only when the type actually changes. With hasMore, the full rows are rebuilt from the
     * stored loader, which creates new adapters for every row. Otherwise the current selections
     * are captured and the rows collapse into a summary.
     */
    public void updateType(boolean hasMore, int type) {
        if (currentType != type) {
            currentType = type;
            if (hasMore) {
                removeAllViews();
                setSearchTabData(searchTab);
            } else {
                // Called while the tab rows are still children, so the conditions are taken before
                // removeAllViews discards the rows. With a non-zero type and an existing cache,
                // the cached conditions are kept instead.
                getFilterParams();
                String selectTxt = getSelectTxt();
                // An empty summary, as when there are no children, leaves the current rows and
                // height untouched.
                if (!TextUtils.isEmpty(selectTxt)) {
                    removeAllViews();
                    LinearLayout row = createSelectedRow(selectTxt);
                    addView(row);
                    addView(getLine());
                    android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) getLayoutParams();
                    // 68 is the 67-high summary row plus the 1-high divider, before screen
                    // fitting.
                    params.height = ScreenParameter.getFitHeight(context, 68);
                    setLayoutParams(params);
                }
            }
        }
    }

    /**
     * Joins the selected tab name of each row with a pipe. Example: rows selecting A, B and C give
     * A|B|C. Returns an empty string when there are no children.
     */
    private String getSelectTxt() {
        int childCount = getChildCount();

        if (childCount > 0) {
            String split = "|";
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                if (childAt instanceof RecyclerView) {
                    RecyclerView childAt1 = (RecyclerView) childAt;
                    if (childAt1.getAdapter() instanceof SearchTabAdapter) {
                        SearchTabAdapter adapter = (SearchTabAdapter) childAt1.getAdapter();
                        FilterItem FilterItem = adapter.getSelectedTab();
                        buffer.append(FilterItem.getName());
                        if (i != childCount - 1) {
                            buffer.append(split);
                        }
                    }
                }
            }
            return buffer.toString();
        }
        return "";
    }

    /**
     * Walks every tab row and maps its selected tab by group: the link goes into the condition
     * field and the name into the matching label field. Rows whose group is not type, quality,
     * area, year or sort add nothing. While currentType is non-zero, the first condition built is
     * reused, so later selection changes are not reflected until currentType returns to 0.
     */
    public FilterCondition getFilterParams() {
        if (currentType != 0 && filterParams != null) {
            return filterParams;
        }
        filterParams = new FilterCondition();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof RecyclerView) {
                RecyclerView childAt1 = (RecyclerView) childAt;
                if (childAt1.getAdapter() instanceof SearchTabAdapter) {
                    SearchTabAdapter adapter = (SearchTabAdapter) childAt1.getAdapter();
                    FilterItem selectedTab = adapter.getSelectedTab();
                    String link = selectedTab.getLink();
                    String name = selectedTab.getName();
                    String group = selectedTab.getGroup();
                    if (TextUtils.equals("type", group)) {
                        filterParams.type = link;
                        filterParams.typeLabel = name;
                    } else if (TextUtils.equals("quality", group)) {
                        filterParams.quality = link;
                        filterParams.qualityLabel = name;
                    } else if (TextUtils.equals("area", group)) {
                        filterParams.area = link;
                        filterParams.areaLabel = name;
                    } else if (TextUtils.equals("year", group)) {
                        filterParams.year = link;
                        filterParams.yearLabel = name;
                    } else if (TextUtils.equals("sort", group)) {
                        filterParams.sort = link;
                        filterParams.sortLabel = name;
                    }
                }
            }
        }
        return filterParams;
    }

    /**
     * Returns null for null or empty text; otherwise returns a vertically centered 28-size label
     * in the accent color.
     */
    private TextView createLabel(String text) {
        TextView textView = null;
        if (!TextUtils.isEmpty(text)) {
            textView = new TextView(context);
            textView.setTextSize(28f);
            textView.setTextColor(Color.parseColor("#013dff"));
            textView.setText(text);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(params);
        }

        return textView;
    }

    /**
     * A full-width divider 1 high, placed under the summary row.
     */
    private View getLine() {
        View line = new View(context);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.gravity = Gravity.BOTTOM;
        line.setBackgroundColor(Color.parseColor("#e9e9e9"));
        line.setLayoutParams(params);
        return line;
    }

    /**
     * A 7 by 7 separator dot drawn in the label color, with a 24 margin on each side.
     */
    private View getPoint() {
        View point = new View(context);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(7, 7);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = 24;
        params.rightMargin = 24;
        point.setLayoutParams(params);
        point.setBackgroundDrawable(DrawableUtils.getGradientDrawable(context, "#013dff", 7));
        return point;
    }

    /**
     * Splits on an escaped pipe because a bare | in String.split is regex alternation and would
     * split between every character. For A|B|C, the row holds A, a dot, B, a dot, then C. Returns
     * null when no loader has been set.
     */
    private LinearLayout createSelectedRow(String text) {

        LinearLayout row = null;
        String split = "\\|";
        if (searchTab != null) {
            String[] array = text.split(split);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 67);
            params.gravity = Gravity.CENTER;
            row.setLayoutParams(params);
            for (int i = 0; i < array.length; i++) {
                TextView label = createLabel(array[i]);
                row.addView(label);
                if (i != array.length - 1) {
                    View point = getPoint();
                    row.addView(point);
                }

            }

        }
        return row;
    }

    /**
     * Spaces the tab items horizontally: the first item gets 42 on its left, the last gets 42 on
     * its right, and every inner side gets 25. The sizes are fitted to the screen when the
     * decoration is created.
     */
    private class SpaceItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
        private int innerSpace = ScreenParameter.getFitSize(context, 25);
        private int outerSpace = ScreenParameter.getFitSize(context, 42);

        @Override
        public void getItemOffsets(Rect outRect, int position, android.support.v7.widget.RecyclerView parent) {
            // Position 0 is checked first, so a single-item row gets 42 on the left and 25 on the
            // right.
            if (position == 0) {
                outRect.set(outerSpace, 0, innerSpace, 0);
            } else if (position == parent.getAdapter().getItemCount() - 1){
                outRect.set(innerSpace, 0, outerSpace, 0);
            } else {
                // Neighbouring items each add 25, so the gap between any two items is 50 before
                // fitting.
                outRect.set(innerSpace, 0, innerSpace, 0);
            }
        }
    }

    /**
     * Fired whenever the adapter of any row calls onTabSelected.
     */
    public interface SearchTabCallBack {
        void onSelected();
    }
}
