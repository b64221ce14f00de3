/*
 * Binds a list of VideoItem objects to grid cells. Each item's getPosition value is used as its
 * view type: 0 inflates a video cell, 2 the "all loaded" footer, and any other value the "load
 * more" footer. Video cells get a fixed width, footers get a fixed height, and only video cells
 * load a title, a subtitle and images. setItems and appendItems keep the caller's list object and
 * send the matching change notifications, while removeItem leaves notification to the caller.
 * Icons load asynchronously through Glide, and each holder's root tag records its bound position
 * so that a late icon is dropped once the holder has been rebound elsewhere.
 */
package com.zenveria.media.main.list.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.widget.IconImageView;
import com.zenveria.media.main.R;
import com.zenveria.media.main.list.filter.VideoItem;

import java.util.ArrayList;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ItemHolder> {

    private Context context;

    private ArrayList<VideoItem> items;

    /**
     * Fixed width for video cells and fixed height for footer cells, scaled from 200 and 100.
     */
    private int itemWidth;
    private int itemHeight;

    private OnItemClickListener listener;

    public ListAdapter(Context context) {
        this.context = context;
        itemWidth = ScreenParameter.getFitWidth(this.context, 200);
        itemHeight = ScreenParameter.getFitHeight(this.context, 100);
    }

    public void setItems(ArrayList<VideoItem> items) {
        // The given list is stored itself, so later changes made by the caller show up in the
        // adapter.
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeItem(VideoItem typeOneItems) {
        if (!ListUtils.isEmpty(items)) {
            // Removes by List.remove(Object) and sends no notification; the caller must notify the
            // RecyclerView itself.
            items.remove(typeOneItems);
        }
    }

    public void appendItems(ArrayList<VideoItem> items) {
        // The old size is taken before adding, so the insert range starts just after the existing
        // items. For example, 10 existing items and 5 new ones notify positions 10 to 14. With no
        // list yet, the argument list is adopted.
        int itemSize = this.items == null ? 0 : this.items.size();
        if (this.items == null) {
            this.items = items;
        } else {
            this.items.addAll(items);
        }
        notifyItemRangeInserted(itemSize, items.size());
    }

    @Override
    public ListAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int id;
        if (viewType == 2) {// MORE_ALL
            id = R.layout.ly_item_load_all;
        } else if (viewType == 0) {// ITEM
            id = R.layout.ly_local_picture_hover_layout1060;
        } else {
            id = R.layout.ly_item_load_more;
        }
        View root = LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
        ItemHolder holder = new ItemHolder(root);
        root.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ListAdapter.ItemHolder holder, int position) {
        ViewGroup.LayoutParams param = holder.itemView.getLayoutParams();
        // Layout params are written only when they differ, to avoid needless layout requests on
        // rebinds.
        if (getItemViewType(position) == 0) {
            if (param.width != itemWidth) {
                param.width = itemWidth;
                holder.itemView.setLayoutParams(param);
            }
        } else {
            if (param.height != itemHeight) {
                param.height = itemHeight;
                holder.itemView.setLayoutParams(param);
            }
        }
        holder.bind(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's getPosition value, not its index; items must be non-null
        // whenever the view asks for a type.
        return items.get(position).getPosition();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private class ItemViews {
        TextView titleView;
        IconImageView iconView;
        View rootView;
        TextView subTitleView;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        ItemViews views = new ItemViews();

        public ItemHolder(View root) {
            super(root);
            views.rootView = root;
            views.titleView = (TextView) root.findViewById(R.id.item_title_tv);
            views.subTitleView = (TextView) root.findViewById(R.id.item_subtitle_tv);
            views.iconView = (IconImageView) root.findViewById(R.id.item_icon_ia);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are ignored when the holder has no adapter position (-1), and they
                    // are reported only for layouts that contain item_title_tv.
                    if (listener != null
                            && getAdapterPosition() != -1 && views.titleView != null) {
                        listener.onItemClick(items.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
        }

        public void bind(final int position) {
            // Skips positions outside the current list.
            if (position == -1 || position > items.size() - 1) {
                return;
            }
            // Records the bound position, which the async icon callback checks before applying its
            // bitmap.
            views.rootView.setTag(position);
            if (views.titleView != null) {
                views.titleView.setText(items.get(position).getTitle());
                if (!TextUtils.isEmpty(items.get(position).getIcon())) {
                    Glide.with(context).load(items.get(position).getIcon()).asBitmap()
                            .skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            setBitmapIfCurrent(resource, glideAnimation);
                        }

                        // 仅当该视图仍绑定在同一位置时才设置图标
                        public void setBitmapIfCurrent(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                            // A recycled holder may by now be tagged with another position; a late
                            // bitmap is then dropped instead of showing a stale icon.
                            if (views.rootView.getTag() instanceof Integer
                                    && (Integer) views.rootView.getTag() == position) {
                                views.iconView.setLeftIcon(bitmap);
                            }
                        }
                    });
                } else {
                    // Clears any left icon left over from the holder's previous binding.
                    views.iconView.setLeftIcon(null);
                }
                Glide.with(context).load(items.get(position).getImg())
                        .skipMemoryCache(true).placeholder(R.drawable.ic_item_bg).into(views.iconView);
                views.subTitleView.setText(items.get(position).getTag());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(VideoItem item, int position);
    }
}
