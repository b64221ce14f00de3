/*
 * Displays live channels, taking each row's view type from the item's type field: 0 inflates the
 * channel row and any other value inflates the add-favourite layout. The adapter itself is the
 * OnLoadListener handed to LiveChannelManager.loadEpg, so a finished programme load reaches
 * onComplete and then refreshItem. refreshItem rebinds the row directly if it is on screen, or
 * else marks it changed. setRecyclerView must be called before any load completes, because
 * refreshItem looks up views through that field. In edit mode a favourite toggle is shown, and its
 * clicks and row clicks go to the same OnItemClickListener.
 */
package com.zenveria.media.main.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.decoration.listener.OnItemClickListener;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.main.R;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.model.LiveChannel;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelAdapter extends RecyclerView.Adapter<LiveChannelAdapter.ChannelViewHolder> implements OnLoadListener<LiveChannel> {

    /**
     * Starting with an empty list lets getItemCount return 0 before setItems is called.
     */
    private List<LiveChannel> items = new ArrayList<>();
    private OnItemClickListener<LiveChannel> itemClickListener;

    /**
     * Only read during binding; setEditMode does not notify, so rows already shown keep their
     * state until they are rebound.
     */
    private boolean editMode;


    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onComplete(LiveChannel obj) {
        refreshItem(obj);
    }

    public void setItems(List<LiveChannel> items) {
        // The caller's list is kept by reference, so the caller's later changes to it show up here
        // only after a notify.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }


    public ChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType, that is, the item's type field.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_channel, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_add_favor, parent, false);
        }
        return new ChannelViewHolder(view);
    }

    public void bindHolder(final ChannelViewHolder holder, int position) {
        final LiveChannel item = items.get(position);
        // Items of type -1 keep the inflated layout as is, with no name, programme, favourite
        // state or logo bound.
        if (item.type == -1)
            return;

        holder.name.setText(item.name);
        if (item.currentEpg != null && item.currentEpg.compareWithTime(TimerManager.getInstance().getServerTime()) == 0) {
            holder.epgName.setText(item.currentEpg.title);
        } else {
            holder.epgName.setText("");
            // 请求节目数据
            LiveChannelManager.getInstance(holder.itemView.getContext()).loadEpg(item, this);
        }

        if (editMode) {
            holder.favorButton.setVisibility(View.VISIBLE);
            // The toggle's selected state mirrors item.favorite on every bind.
            holder.favorButton.setSelected(item.favorite);
        } else {
            holder.favorButton.setVisibility(View.GONE);
        }

        Glide.with(holder.itemView.getContext())
                .load(item.logoUrl)
                .placeholder(2130837637)
                .into(holder.icon);
    }

    /**
     * Looks the channel up with indexOf, so it relies on LiveChannel equality. A laid-out row is
     * rebound in place, and a row off screen is marked changed so it rebinds when it next appears.
     */
    public void refreshItem(final LiveChannel cd) {
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                if (null != cd) {
                    int position = items.indexOf(cd);
                    // A channel no longer in the list, for example after setItems replaced it, is
                    // ignored.
                    if (position < 0) {
                        return;
                    }
                    // findViewByPosition returns null for rows that are not currently laid out.
                    View view = recyclerView.getLayoutManager().findViewByPosition(position);
                    if (view != null) {
                        bindHolder((ChannelViewHolder) recyclerView.getChildViewHolder(view), position);
                    } else {
                        notifyItemChanged(position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private RecyclerView recyclerView;

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position must map to an item, because this indexes the list directly.
        return items.get(position).type;
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView epgName;
        View favorButton;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.channel_icon);
            name = (TextView) itemView.findViewById(R.id.channel_name);
            epgName = (TextView) itemView.findViewById(R.id.epg_name);
            favorButton = itemView.findViewById(R.id.channel_favor);
            // Row clicks pass the row view, the item at the current adapter position and that
            // position; NO_POSITION is skipped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        int postion = getAdapterPosition();
                        if (postion == RecyclerView.NO_POSITION) {
                            return;
                        }
                        itemClickListener.onItemClick(v, items.get(postion), postion);
                    }
                }
            });

            // The favourite view can be missing from the inflated layout, so it is wired only when
            // found.
            if (favorButton != null) {
                favorButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            int postion = getAdapterPosition();
                            if (postion == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // Favourite clicks reach the same listener as row clicks; the view
                            // argument tells them apart.
                            itemClickListener.onItemClick(v, items.get(postion), postion);
                        }
                    }
                });
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<LiveChannel> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
