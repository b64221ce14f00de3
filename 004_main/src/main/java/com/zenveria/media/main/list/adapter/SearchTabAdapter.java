/*
 * Renders filter tabs from FilterItem objects and tracks one selected index. The selected tab is
 * drawn in blue with a shared outlined background, and the others are drawn in dark text with no
 * background. Clicking an unselected tab moves the isSelected flags, rebinds the old and new tabs,
 * and then calls the listener. Each tab's width is its measured text width plus padding, but never
 * less than a minimum width.
 */
package com.zenveria.media.main.list.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.StaticLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.main.R;
import com.zenveria.media.main.list.filter.FilterItem;

import java.util.ArrayList;

public class SearchTabAdapter extends RecyclerView.Adapter<SearchTabAdapter.TabHolder> {

    /**
     * Index into tabs of the selected tab. It starts at the last item flagged isSelected, or stays
     * 0 when no item is flagged.
     */
    private int selectedIndex;

    private ArrayList<FilterItem> tabs;

    private OnTabSelectedListener listener;

    private int minWidth;
    private int tabPadding;
    private GradientDrawable selectedBackground;

    public SearchTabAdapter(Context context, ArrayList<FilterItem> tabs, OnTabSelectedListener listener) {
        selectedIndex = 0;
        this.tabs = tabs;
        if (!ListUtils.isEmpty(this.tabs)) {
            for (int i = 0; i < this.tabs.size(); i++) {
                if (this.tabs.get(i).isSelected()) {
                    selectedIndex = i;
                }
            }
        }
        // Built once and shared by whichever tab is currently selected.
        selectedBackground = DrawableUtils.getGradientDrawable(
                context, "#00000000", 4, "#013dff", 1);
        // Scaled horizontal padding (24) and minimum tab width (85).
        tabPadding = ScreenParameter.getFitWidth(context, 24);
        minWidth = ScreenParameter.getFitWidth(context, 85);
        this.listener = listener;
    }

    @Override
    public SearchTabAdapter.TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ly_search_tab_item, parent, false);
        TabHolder tabHolder = new TabHolder(root);
        root.setTag(tabHolder);
        return tabHolder;
    }

    public FilterItem getSelectedTab() {
        // Returns null when there are no tabs or the index falls outside the list.
        return tabs != null && selectedIndex != -1 && selectedIndex <= tabs.size() - 1
                ? tabs.get(selectedIndex)
                : null;
    }

    @Override
    public void onBindViewHolder(SearchTabAdapter.TabHolder holder, int position) {
        if (position == -1 || position > tabs.size() - 1) {
            return;
        }
        String title = tabs.get(position).getName();
        // Width is the measured text width plus padding, floored at minWidth. For example, text 40
        // px plus padding 24 gives 64, so the width is 85, while text 80 px gives 104.
        int textLength = (int) StaticLayout.getDesiredWidth(title,
                0, title.length(), holder.views.textView.getPaint());
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        //padding左右24 最小长度:85
        params.width = textLength + tabPadding < minWidth ? minWidth : textLength + tabPadding;
        holder.itemView.setLayoutParams(params);
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    public class TabHolder extends RecyclerView.ViewHolder {

        TabViews views;

        public TabHolder(View root) {
            super(root);
            views = new TabViews();
            views.rootView = root;
            views.textView = (TextView) root.findViewById(R.id.item_title_tv);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = getAdapterPosition();
                    // A click on the already-selected tab, or on a holder with no position, does
                    // nothing. Otherwise the old tab is cleared and rebound before the new one is
                    // flagged, so only one tab ever shows as selected when the listener runs.
                    if (pos != -1 && pos != selectedIndex) {
                        tabs.get(selectedIndex).setSelected(false);
                        notifyItemChanged(selectedIndex);
                        selectedIndex = getAdapterPosition();
                        tabs.get(selectedIndex).setSelected(true);
                        notifyItemChanged(selectedIndex);
                        if (listener != null) {
                            listener.onTabSelected();
                        }
                    }
                }
            });
        }

        public void bind(int position) {
            if (position == -1 || position > tabs.size() - 1) {
                return;
            }
            FilterItem tab = tabs.get(position);
            views.textView.setText(tab.getName());
            // Styling depends only on the item's isSelected flag, which the click handler keeps in
            // step with selectedIndex.
            if (tab.isSelected()) {
                views.textView.setTextColor(Color.parseColor("#013dff"));
                views.rootView.setBackgroundDrawable(selectedBackground);
            } else {
                views.textView.setTextColor(Color.parseColor("#1c1c1c"));
                views.rootView.setBackgroundDrawable(null);
            }
        }
    }

    private class TabViews {
        TextView textView;
        View rootView;
    }

    public interface OnTabSelectedListener {
        void onTabSelected();
    }
}
