/*
 * Backs a list of channel rows for one channel type, showing each channel's name and its current
 * program title and highlighting the selected row. A list of booleans parallel to the channel list
 * holds the selection: the constructor selects the first row, updateStages rebuilds the list
 * around a given channel, and a row click moves the selection and reports the type and channel to
 * the registered StageSelectListener. When a channel's current program is missing or not airing at
 * server time, binding asks LiveChannelManager to load it and fills the row in later on the UI
 * thread.
 */
package com.zenveria.media.main.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.main.R;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.model.LiveType;

import java.util.ArrayList;
import java.util.List;

public class FullscreenStageAdapter extends RecyclerView.Adapter<FullscreenStageAdapter.StageViewHolder> {

    // 上下文
    private Context context;
    // 回调
    private StageSelectListener listener;
    // 频道列表
    private List<LiveChannel> stages;
    // 频道选择状态的集合
    private List<Boolean> selectedFlags;
    // 当前的频道
    private LiveChannel currentChannel;
    // 当前所属的频道类型
    private LiveType currentLiveType;
    // 是否有选择状态发生
    private boolean hasSelection = false;

    /**
     * onStageSelected fires on a user click with the adapter's current type; onStageAutoSelected
     * fires from updateStages with the index of each row whose vid matches the channel passed in.
     */
    public interface StageSelectListener {
        void onStageSelected(LiveType liveType, LiveChannel stage);

        void onStageAutoSelected(int pos);
    }

    @Override
    public StageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StageViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so updateStages later clears and refills
     * that same list. Only the title of liveType is carried over, into a new LiveType with an
     * empty first field. The first row starts selected; an empty list yields no flags and no
     * selection.
     */
    public FullscreenStageAdapter(Context context, List<LiveChannel> channels, LiveType liveType) {
        this.context = context;
        this.stages = channels;
        selectedFlags = new ArrayList<>();
        for (int index = 0; index < channels.size(); index++) {
            if (index == 0) {
                selectedFlags.add(true);
            } else {
                selectedFlags.add(false);
            }
        }
        currentLiveType = new LiveType("", liveType.getTitle());
        LogUtil.v("Norvel_VideoFullScreenStageAdapter", "mCurrentLiveTypeChoosed.mName = " + currentLiveType.getTitle());
    }

    @Override
    public int getItemCount() {
        return stages.size();
    }

    public StageViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_fullscreen_stage, parent, false);
        return new StageViewHolder(view);
    }

    public void bindItemView(final StageViewHolder holder, int position) {
        holder.titleView.setText(stages.get(position).name);
        // A program counts as current only when compareWithTime returns 0 for the server clock.
        // Otherwise the old title is blanked at once, so a recycled row never shows another
        // channel's program, and the EPG is requested.
        if (stages.get(position).currentEpg != null && stages.get(position).currentEpg.compareWithTime(TimerManager.getInstance().getServerTime()) == 0) {
            holder.curGramView.setText(stages.get(position).currentEpg.title);
        } else {
            holder.curGramView.setText("");
            LiveChannelManager.getInstance(context).loadEpg(stages.get(position), new OnLoadListener<LiveChannel>() {
                @Override
                public void onComplete(final LiveChannel o) {
                    applyChannel(o);
                }

                private void applyChannel(final LiveChannel channel) {
                    HandlerUtils.runUITask(new Runnable() {
                        @Override
                        public void run() {
                            // By the time the load completes, the holder may have been recycled
                            // for another row. The title is written only if the holder still has a
                            // position and the channel at that position has the same vid as the
                            // loaded channel.
                            if (channel != null) {
                                int current = holder.getAdapterPosition();
                                if (channel.currentEpg != null && current != RecyclerView.NO_POSITION
                                        && stages.get(current).vid.equals(channel.vid)) {
                                    holder.curGramView.setText(channel.currentEpg.title);
                                }
                            }
                        }
                    });
                }
            });
        }
        // Selected rows get the highlight colour and others a semi-transparent white. The program
        // view is marked selected only after updateStages has set hasSelection; unselected rows
        // always clear that state, because holders are reused.
        if (selectedFlags.get(position)) {
            holder.titleView.setTextColor(Color.parseColor("#06edfc"));
            holder.curGramView.setTextColor(Color.parseColor("#06edfc"));
            if (hasSelection) {
                holder.curGramView.setSelected(true);
            }
        } else {
            holder.titleView.setTextColor(Color.parseColor("#7fffffff"));
            holder.curGramView.setTextColor(Color.parseColor("#7fffffff"));
            holder.curGramView.setSelected(false);
        }
    }

    /**
     * channel must be non-null, since its vid is read for logging and matching. The flags are
     * rebuilt to match the new list, and every row with a matching vid is selected and reported.
     * Duplicate vids would therefore select and report more than one row. The listener is called
     * inside the loop, before notifyDataSetChanged, so it sees the new stages before the rows are
     * redrawn.
     */
    public void updateStages(LiveType type, List<LiveChannel> channels, LiveChannel channel) {
        if (selectedFlags != null) {
            selectedFlags.clear();
        }
        hasSelection = true;
        currentLiveType = type;
        stages.clear();
        stages.addAll(channels);
        currentChannel = channel;
        LogUtil.v("Norvel_VideoFullScreenStageAdapter", "mCurrentLiveChannel.mVid = " + currentChannel.vid);
        LogUtil.v("Norvel_VideoFullScreenStageAdapter", "mCurrentLiveChannel.nName = " + currentChannel.name);
        for (int index = 0; index < stages.size(); index++) {
            if (stages.get(index).vid.equals(channel.vid)) {
                selectedFlags.add(true);
                if (listener != null) {
                    listener.onStageAutoSelected(index);
                }
            } else {
                selectedFlags.add(false);
            }
        }
        notifyDataSetChanged();
    }

    public class StageViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, curGramView;

        public StageViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.item_fullscreen_stage_txt_title);
            curGramView = (TextView) itemView.findViewById(R.id.item_fullscreen_stage_txt_cur_gram);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click can arrive while the row is being removed or rebound; without a
                    // position, the flag list cannot be indexed, so the click is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    for (int index = 0; index < selectedFlags.size(); index++) {
                        selectedFlags.set(index, false);
                    }
                    int position = getAdapterPosition();
                    selectedFlags.set(position, true);
                    // All rows are refreshed because the previously selected row could be anywhere
                    // in the list.
                    notifyItemRangeChanged(0, stages.size());
                    LogUtil.v("Norvel mCurrentLiveTypeChoosed.name = " + currentLiveType.getTitle());
                    if (listener != null) {
                        listener.onStageSelected(currentLiveType, stages.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    public void setListener(StageSelectListener listener) {
        this.listener = listener;
    }
}
