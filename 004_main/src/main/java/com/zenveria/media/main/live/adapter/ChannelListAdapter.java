/*
 * Shows live channels as rows with a logo, the channel name and the title of the programme airing
 * now. onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder. When a
 * channel has no programme matching the server time, bindHolder asks LiveChannelManager to load
 * one and writes the title back only if the row still shows the same channel. Row clicks go
 * through ClickThrottle, and each accepted click reports the position and the channel's vid to
 * OnChannelClickListener.
 */
package com.zenveria.media.main.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.main.R;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.util.ClickThrottle;

import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ChannelListHolder> {

    private Context context;
    private OnChannelClickListener listener;
    private List<LiveChannel> items;

    @Override
    public void onBindViewHolder(ChannelListHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ChannelListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ChannelListAdapter(Context context, List<LiveChannel> items) {
        this.context = context;
        this.items = items;
    }

    public ChannelListHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_channel_list, parent, false);
        return new ChannelListHolder(view);
    }

    public void bindHolder(final ChannelListHolder holder, int position) {
        // The channel bound here is captured so the load callback can later check, by reference,
        // whether this holder still shows it.
        final LiveChannel bound = items.get(position);
        holder.titleView.setText(bound.name);
        // Tagging epgView with the channel lets the callback detect that the holder was recycled
        // for another row before the load finished.
        holder.epgView.setTag(bound);
        // The stored title is shown only when compareWithTime returns 0 against the server time; a
        // null programme or any other result clears the text and starts a load.
        if (items.get(position).currentEpg != null && items.get(position).currentEpg.compareWithTime(TimerManager.getInstance().getServerTime()) == 0) {
            holder.epgView.setText(items.get(position).currentEpg.title);
        } else {
            // Clearing the text first keeps a recycled row from showing the previous channel's
            // programme while the load is pending.
            holder.epgView.setText("");
            // 请求节目数据
            LiveChannelManager.getInstance(context).loadEpg(items.get(position),
                    new OnLoadListener<LiveChannel>() {
                        @Override
                        public void onComplete(LiveChannel object) {
                            showEpg(object);
                        }

                        public void showEpg(final LiveChannel channel) {
                            // The view is updated inside a task posted through
                            // HandlerUtils.runUITask, whichever thread delivered onComplete.
                            HandlerUtils.runUITask(new Runnable() {
                                @Override
                                public void run() {
                                    // The update is dropped if the tag now points to a different
                                    // channel, or if the loaded channel has no programme or no
                                    // title.
                                    if (holder.epgView.getTag() != bound || channel == null || channel.currentEpg == null || channel.currentEpg.title == null)
                                        return;
                                    holder.epgView.setText(channel.currentEpg.title);
                                }
                            });
                        }
                    });
        }
        // The logo is requested on every bind, and the placeholder is shown until the image
        // arrives.
        Glide.with(context)
                .load(items.get(position).logoUrl)
                .placeholder(2130837592)
                .into(holder.logoImage);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ChannelListHolder extends RecyclerView.ViewHolder {
        private ImageView logoImage;
        private TextView titleView;
        private TextView epgView;

        public ChannelListHolder(View itemView) {
            super(itemView);
            logoImage = (ImageView) itemView.findViewById(R.id.channel_list_image_logo);
            titleView = (TextView) itemView.findViewById(R.id.channel_list_txt_title);
            epgView = (TextView) itemView.findViewById(R.id.channel_list_txt_epg);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isFastClick()) {
                        return;
                    } else {
                        // The position is read at click time; NO_POSITION is skipped so items.get
                        // is never called with -1.
                        int pos = getAdapterPosition();
                        if (listener != null && pos != RecyclerView.NO_POSITION) {
                            listener.onChannelClick(pos, items.get(pos).vid);
                        }
                    }
                }
            });
        }
    }

    /**
     * A null listener is allowed, and clicks are then ignored.
     */
    public void setOnChannelClickListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    public interface OnChannelClickListener {

        void onChannelClick(int position, String vid);

    }
}
