/*
 * Shows channel types in fullscreen and loads the channels of whichever type is active.
 * setChannelData fills the types, marks the row whose title matches the playing type as the live
 * row, and asks LiveChannelManager for that type's channels. A row click marks that row and asks
 * for its channels instead. The adapter passes itself as the load listener, so a result arriving
 * through onComplete goes to showChannels, which reports the type and channels to the
 * ChannelSelectListener and redraws the rows.
 */
package com.zenveria.media.main.live.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.main.R;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.model.LiveType;

import java.util.ArrayList;
import java.util.List;

public class FullscreenChannelAdapter extends RecyclerView.Adapter<FullscreenChannelAdapter.ChannelViewHolder> implements OnLoadListener<List<LiveChannel>> {

    /**
     * This is the list object the constructor received; setChannelData clears and refills it in
     * place, so the caller's list changes too.
     */
    private List<LiveType> channelTypes;
    /**
     * Holds one flag per entry of channelTypes and is rebuilt by setChannelData. Until then it is
     * empty, and rows use only the live and default colors.
     */
    private List<Boolean> selectedFlags;

    private OnLoadListener<List<LiveChannel>> loadListener;
    private ChannelSelectListener selectListener;
    private Context context;

    private int livePosition = 0;//直播播放的频道的位置
    private LiveType currentType;
    private LiveChannel currentChannel;
    /**
     * Holds the row of the last click, or -1 after setChannelData; showChannels uses it to choose
     * which type to report.
     */
    private int selectedPosition = -1;
    /**
     * True when the pending load came from a click, false when it came from setChannelData; it is
     * passed on as the listener's last argument.
     */
    private boolean userSelected = false;
    /**
     * Cleared on each click and set again in showChannels, so further clicks are ignored until a
     * non-null channel list comes back.
     */
    private boolean clickEnabled = true;

    public FullscreenChannelAdapter(Context context, List<LiveType> channelTypes) {
        this.context = context;
        this.channelTypes = channelTypes;
        selectedFlags = new ArrayList<>();
        loadListener = this;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_video_fullscreen_channel, parent, false);
        return new ChannelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {
        holder.titleView.setText(channelTypes.get(position).getTitle());
        // The live row always gets its fixed color, and the return below keeps it whatever its
        // flag says.
        if (position == livePosition) {
            holder.titleView.setTextColor(Color.parseColor("#06edfc"));
        } else {
            holder.titleView.setTextColor(holder.defaultColors);
        }
        if (selectedFlags.size() > 0) {
            if (position == livePosition) {
                return;
            }
            // Once flags exist, the other rows are full white when selected and the same white at
            // 0x7f alpha otherwise.
            if (selectedFlags.get(position)) {
                holder.titleView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#7fffffff"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return channelTypes.size();
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ColorStateList defaultColors;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_video_channel_txt);
            defaultColors = titleView.getTextColors();
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!clickEnabled) return;
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    clickEnabled = false;
                    for (int i = 0; i < selectedFlags.size(); i++) {
                        selectedFlags.set(i, false);
                    }
                    if (getAdapterPosition() < selectedFlags.size()) {
                        selectedFlags.set(getAdapterPosition(), true);
                    }
                    // Rebinds every row so the old selection loses its white and the new one gains
                    // it.
                    notifyItemRangeChanged(0, channelTypes.size());
                    selectedPosition = getAdapterPosition();
                    userSelected = true;
                    LiveChannelManager.getInstance(context).loadChannelsByType(channelTypes.get(getAdapterPosition()), loadListener);
                }
            });
        }
    }

    public void setChannelData(LiveType currentType, List<LiveType> list, LiveChannel currentChannel) {
        if (list != null) {
            channelTypes.clear();
            channelTypes.addAll(list);
            this.currentChannel = currentChannel;
            // currentType must be non-null, because its title is read both for this log and for
            // the matching below.
            LogUtil.v("Gaosi mCurrentTypeChoosed.mName = " + currentType.getTitle());
            this.currentType = currentType;//直播播放的类型
            selectedFlags.clear();
            // Titles are compared, not objects. If several titles match, livePosition ends on the
            // last one; if none match, it keeps its old value and every flag is false. Example:
            // titles A, B, C with current B give flags false, true, false and livePosition 1.
            for (int i = 0; i < channelTypes.size(); i++) {
                if (channelTypes.get(i).getTitle().equals(currentType.getTitle())) {
                    selectedFlags.add(true);
                    livePosition = i;//直播播放的频道的位置
                    LogUtil.v("Gaosi mLivePosition = " + livePosition);
                } else {
                    selectedFlags.add(false);
                }
            }
            // Resetting the click state makes showChannels report currentType with isSelected
            // false for this load.
            if (list.size() > livePosition){//防止出现list.size() < livePosition
                userSelected = false;
                selectedPosition = -1;
				LiveChannelManager.getInstance(context).loadChannelsByType(list.get(livePosition), loadListener);//设置左侧边栏频道表信息,默认标志为true的item上
			}
        }
    }

    public void showChannels(final List<LiveChannel> liveChannels) {
        if (liveChannels != null) {
            // Clicks are re-enabled at once, before the posted Runnable runs; a null list leaves
            // them blocked.
            clickEnabled = true;
            LogUtil.v("Gaosi", "liveChannels.size = " + liveChannels.size());
            HandlerUtils.runUITask( new Runnable() {
                @Override
                public void run() {
                    if (selectListener != null) {
                        // selectedPosition is read when the Runnable runs, so a click made in
                        // between changes which type is reported.
                        if (selectedPosition != -1) {
                            selectListener.onChannelSelected(channelTypes.get(selectedPosition), liveChannels, currentChannel, userSelected);
                        } else if (currentType != null ){
                            selectListener.onChannelSelected(currentType, liveChannels, currentChannel, userSelected);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onComplete(List<LiveChannel> result) {
        showChannels(result);
    }

    public void setSelectListener(ChannelSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface ChannelSelectListener {
        void onChannelSelected(LiveType liveType, List<LiveChannel> channels, LiveChannel currentChannel, boolean isSelected);
    }
}
