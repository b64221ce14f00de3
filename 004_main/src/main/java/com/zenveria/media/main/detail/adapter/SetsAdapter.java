/*
 * Binds a list of VideoSetInfo to rounded tiles in a RecyclerView and reports taps by adapter
 * position. The display mode sets the tile width and the label. Mode 1 uses the narrow width and
 * shows each set's idx. Any other mode uses the wide width and shows the name, and mode 3 also
 * stretches the tile to the parent and keeps the label on one line. Highlighting compares each
 * item's idx with selectedIndex, so selection is keyed by idx rather than by position.
 * enableLeftMargin only affects holders created afterwards, so it must be called before the
 * adapter is attached.
 */
package com.zenveria.media.main.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.library.player.model.VideoSetInfo;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.main.R;

import java.util.ArrayList;

public class SetsAdapter extends RecyclerView.Adapter<SetsAdapter.SetViewHolder> {
    private Context context;
    /**
     * The default of 1 gives the narrow numeric tiles; bindHolder maps the other values.
     */
    private int displayMode = 1;
    private int normalWidth;
    private int wideWidth;
    private int fixedWidth;
    private ArrayList<VideoSetInfo> items;
    private OnItemClickListener clickListener;
    private GradientDrawable normalBackground;
    private GradientDrawable selectedBackground;
    /**
     * This is compared with VideoSetInfo.idx, not with a list position, so the default of 1
     * highlights the item whose idx is 1.
     */
    private int selectedIndex = 1;
    /**
     * It is read only in the SetViewHolder constructor, so setting it later leaves existing
     * holders unchanged.
     */
    private boolean leftMarginEnabled = false;

    @Override
    public void onBindViewHolder(SetViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SetsAdapter(Context context) {
        this.context = context;
        // Both tile widths are scaled by ScreenParameter.getFitSize from 112 and 302.
        normalWidth = ScreenParameter.getFitSize(this.context, 112);
        wideWidth = ScreenParameter.getFitSize(this.context, 302);
        // The value -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so mode 3 tiles take the
        // parent's full width.
        fixedWidth = -1;
        // Every tile shares one instance of each drawable, and bindPosition swaps them according
        // to selection.
        normalBackground = DrawableUtils.getGradientDrawable(this.context, "#eeeeee", 6);
        selectedBackground = DrawableUtils.getGradientDrawable(this.context, "#0c62ff", 6);
    }

    public void enableLeftMargin() {
        leftMarginEnabled = true;
    }

    public SetViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ly_detail_sets_item, parent, false);
        SetViewHolder holder = new SetViewHolder(itemView);
        itemView.setTag(holder);
        return holder;
    }

    /**
     * Unlike setSets this does not notify, so the caller must set the adapter or call
     * notifyDataSetChanged afterwards.
     */
    public void setData(ArrayList<VideoSetInfo> sets, int mode, int selectIndex) {
        this.items = sets;
        this.displayMode = mode;
        this.selectedIndex = selectIndex;
    }

    public void setSets(ArrayList<VideoSetInfo> sets) {
        this.items = sets;
        notifyDataSetChanged();
    }

    public void setSelectedIdx(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void bindHolder(SetViewHolder holdr, int pos) {
        int itemWidth;
        ViewGroup.LayoutParams params = holdr.itemView.getLayoutParams();
        if (displayMode == 1) {
            itemWidth = normalWidth;
        } else {
            itemWidth = wideWidth;
        }
        // Mode 3 overrides the wide width chosen above, because it is also not mode 1.
        if (displayMode == 3) {//single line
            itemWidth = fixedWidth;
            holdr.applySingleLine();
        }
        // The params are written only when the width differs, because setLayoutParams requests a
        // new layout; a recycled holder already at the right width skips it.
        if (params.width != itemWidth) {
            params.width = itemWidth;
            holdr.itemView.setLayoutParams(params);
        }
        holdr.bindPosition(pos);
    }

    @Override
    public int getItemCount() {
        // Before any data is set the list is null and the adapter reports zero items.
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    private class SetItemViews {
        View root;
        TextView label;
        View icon;
    }

    public class SetViewHolder extends RecyclerView.ViewHolder {
        SetsAdapter.SetItemViews views = new SetsAdapter.SetItemViews();

        public SetViewHolder(View item) {
            super(item);
            views.root = item;
            views.icon = item.findViewById(R.id.item_icon);
            views.label = (TextView) item.findViewById(R.id.item_label);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                        // holder is being removed, and that value is passed on unchanged.
                        clickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
            // The label's layout params are cast to FrameLayout.LayoutParams, so its parent must
            // be a FrameLayout or this throws; the margin of 30 is in pixels.
            if (leftMarginEnabled) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) views.label
                        .getLayoutParams();
                lp.gravity = Gravity.CENTER_VERTICAL;
                lp.leftMargin = 30;
                views.label.setLayoutParams(lp);
            }
        }

        public void bindPosition(int position) {
            // The -1 check skips RecyclerView.NO_POSITION, and the size check keeps a position
            // from reading past the end of the list.
            if (items != null && position != -1) {
                if (position <= items.size() - 1) {
                    int itemSetIndex = items.get(position).idx;
                    if (displayMode == 1) {
                        // In mode 1 the label is the number itself, so idx 12 shows "12".
                        views.label.setText(itemSetIndex + "");
                    } else {
                        views.label.setText(items.get(position).name);
                    }
                    if (itemSetIndex == selectedIndex) {
                        views.root.setBackgroundDrawable(selectedBackground);
                        views.label.setTextColor(Color.WHITE);
                    } else {
                        views.root.setBackgroundDrawable(normalBackground);
                        views.label.setTextColor(Color.parseColor("#1c1c1c"));
                    }
                    // GONE rather than INVISIBLE, so a hidden badge takes no space in the tile.
                    int visibility = items.get(position).isNew ? View.VISIBLE : View.GONE;
                    views.icon.setVisibility(visibility);
                }
            }
        }

        public void applySingleLine() {
            views.label.setSingleLine(true);
            views.label.setMaxLines(1);
            // The 600 limit is in pixels.
            views.label.setMaxWidth(600);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
