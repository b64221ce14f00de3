/*
 * Shows a channel's program guide as rows of start time, title and a status badge, and each
 * program carries one of six state flags: replay, playing, live, live while a replay plays,
 * bookable and booked. The constructor and refreshPrograms derive the flags from server time,
 * stored booking records and playPosMap. That map records, for each channel index, which past
 * program is being played back, with -1 for none. Row clicks move programs between states: booking
 * writes or removes a notice record and a calendar reminder, picking a past program marks it
 * playing and may start a replay-URL task, and picking the live program clears playback.
 * bindItemView turns the flag into badge text and colours, and a handled click redraws all rows
 * and reports the program's times to the listener.
 */
package com.zenveria.media.main.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.utils.CalendarUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.main.R;
import com.zenveria.media.main.live.loader.TvbackUrlTask;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.model.LiveEpg;
import com.zenveria.media.main.live.util.ClickThrottle;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramDetailAdapter extends RecyclerView.Adapter<ProgramDetailAdapter.ProgramViewHolder> {

    private final String TAG = "Norvel_LiveProgramDetailAdapter";

    // flag : 回看
    private final int STATE_REPLAY = 0x0100;
    // flag : 播放中
    private final int STATE_PLAYING = 0x0101;
    // flag : 直播中，但当前播放的是回看
    private final int STATE_LIVE_OTHER = 0x0102;
    // flag : 直播中
    private final int STATE_LIVE = 0x0103;
    // flag : 可预约
    private final int STATE_BOOKED = 0x0104;
    // flag : 已预约
    private final int STATE_BOOKED_DONE = 0x0105;

    // 播放类型，不为回看时点击回看节目会请求回看地址
    private int playType = STATE_REPLAY;

    // 上下文
    private Context context;
    // 回调
    private ProgramDetailListener listener;
    // 节目单
    private List<LiveEpg> programs;
    // 当前频道
    private LiveChannel channel;
    // 当前页面所属于频道的当前播节目的位置
    private int currentPlayPos = -1;
    // 当前所在频道的索引
    private int currentPosition = 0;
    // 每个频道的当前播放节目的位置
    private Map<Integer, Integer> playPosMap;
    // 播放器handler
    private Handler handler;

    /**
     * onItemSelected receives the index of the program that refreshPrograms marks as live or
     * playing. onProgramSelected receives the clicked program's start and end times once the
     * click's state change is done.
     */
    public interface ProgramDetailListener {
        void onItemSelected(int pos);

        void onProgramSelected(long start, long end);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    @Override
    public int getItemCount() {
        return programs.size();
    }

    /**
     * Writes a flag onto each program in the given list. It never produces STATE_PLAYING or
     * STATE_LIVE_OTHER, because playPosMap starts empty here, so no replay is yet recorded for any
     * channel.
     */
    public ProgramDetailAdapter(Context context, List<LiveEpg> programs, LiveChannel channel, Handler handler) {
        this.context = context;
        this.programs = programs;
        this.channel = channel;
        this.handler = handler;

        playPosMap = new HashMap<>();

        // 判断是否回看、直播中或者可预约
        for (int index = 0; index < this.programs.size(); index++) {
            // compareWithTime is checked against the server clock. A result of 0 gives live, -1
            // gives replay and 1 gives bookable; any other result leaves the program's flag as it
            // was.
            if (this.programs.get(index).compareWithTime(TimerManager.getInstance().getServerTime()) == 0) {
                this.programs.get(index).flags = STATE_LIVE;
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            } else if (this.programs.get(index).compareWithTime(TimerManager.getInstance().getServerTime()) == -1) {
                this.programs.get(index).flags = STATE_REPLAY;
            } else if (this.programs.get(index).compareWithTime(TimerManager.getInstance().getServerTime()) == 1) {
                // A future program counts as booked when a notice record exists for its title, the
                // action string, "channelNo", the channel vid and its start and end times. The
                // click handler inserts and deletes records with this same key.
                if (GreenDaoUtils.checkNoticeRecord(this.programs.get(index).title, "com.zenveria.media.action.LiveDetailActivity",
                        "channelNo", channel.vid, this.programs.get(index).startTime, this.programs.get(index).endTime)) {
                    this.programs.get(index).flags = STATE_BOOKED_DONE;
                } else {
                    this.programs.get(index).flags = STATE_BOOKED;
                }
            }
        }
    }

    public ProgramViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_program_detail_list, parent, false);
        return new ProgramViewHolder(view);
    }

    /**
     * 重置所有频道的播放位置为-1
     */
    public void resetPlayPositions() {
        // Keys stay in the map with value -1, so refreshPrograms treats every channel as not
        // playing back. Replacing values of existing keys during the keySet loop is not a
        // structural change to the HashMap, so the iteration is not disturbed.
        if (playPosMap == null) {
            playPosMap = new HashMap<>();
        }
        for (int mCurrentPlayBackPos : playPosMap.keySet()) {
            playPosMap.put(mCurrentPlayBackPos, -1);
        }
    }

    /**
     * Recomputes the flags on the incoming list first, using pos as the channel index into
     * playPosMap, and then replaces the adapter's contents with it. A null list is ignored and
     * leaves the current rows and channel unchanged.
     */
    public void refreshPrograms(List<LiveEpg> programs, LiveChannel channel, int pos) {
        if (programs == null) {
            return;
        }

        this.currentPosition = pos;
        currentPlayPos = -1;
        if (playPosMap.containsKey(pos)) {
            currentPlayPos = playPosMap.get(pos);
        }

        boolean hasChanged = false;
        for (int mCurrentPlayBackPos : playPosMap.keySet()) {
            LogUtil.v("Norvel pos = " + mCurrentPlayBackPos + ", mCurrentPlayBackPosMap.get(pos) = " +
                    String.valueOf(playPosMap.get(mCurrentPlayBackPos)));
            // hasChanged becomes true if any channel, not only this one, has a playback position.
            // For example, with the map {0: -1, 2: 5}, showing channel 0 gives currentPlayPos -1
            // but hasChanged true, so its live program is shown as live-other instead of live.
            // Showing channel 2 gives currentPlayPos 5, so past program 5 becomes playing.
            if (playPosMap.get(mCurrentPlayBackPos) != -1) {
                hasChanged = true;
            }
        }

        // 判断是否回看、直播中或者可预约
        for (int index = 0; index < programs.size(); index++) {
            if (index < programs.size()) {
                if (programs.get(index).compareWithTime(TimerManager.getInstance().getServerTime()) == 0) {
                    if (!hasChanged) {
                        programs.get(index).flags = STATE_LIVE;
                        if (listener != null) {
                            listener.onItemSelected(index);
                        }
                    } else {
                        programs.get(index).flags = STATE_LIVE_OTHER;
                    }
                } else if (programs.get(index).compareWithTime(TimerManager.getInstance().getServerTime()) == -1) {
                    // Only the past program stored for this channel becomes playing. The listener
                    // gets its index, as it does for the live program when nothing is playing
                    // back.
                    if (index == currentPlayPos) {
                        programs.get(index).flags = STATE_PLAYING;
                        if (listener != null) {
                            listener.onItemSelected(index);
                        }
                    } else {
                        programs.get(index).flags = STATE_REPLAY;
                    }
                } else if (programs.get(index).compareWithTime(TimerManager.getInstance().getServerTime()) == 1) {
                    // Booking state needs the new channel's vid. Without a channel, future
                    // programs keep whatever flag they already carried.
                    if (channel != null && programs.get(index) != null) {
                        if (GreenDaoUtils.checkNoticeRecord(programs.get(index).title, "com.zenveria.media.action.LiveDetailActivity",
                                "channelNo", channel.vid, programs.get(index).startTime, programs.get(index).endTime)) {
                            programs.get(index).flags = STATE_BOOKED_DONE;
                        } else {
                            programs.get(index).flags = STATE_BOOKED;
                        }
                    }
                }
            }
        }

        // The old rows are removed and the new ones inserted as two range notifications, using the
        // old size and then the new size. this.channel is replaced only at the end, which is why
        // the booking check above uses the parameter.
        int size = this.programs.size();
        this.programs.clear();
        notifyItemRangeRemoved(0, size);
        this.programs.addAll(programs);
        notifyItemRangeInserted(0, programs.size());
        this.channel = channel;
    }

    /**
     * Same effect as resetPlayPositions, except that a null map is left null instead of being
     * created.
     */
    public void resetToLive(){
        LogUtil.v(TAG, "toLive");
        if (playPosMap != null) {
            for (int position : playPosMap.keySet()) {
                playPosMap.put(position, -1);
            }
        }
    }

    /**
     * Each of the six flags sets the badge text, the badge background and the text colours. The
     * highlighted states, live and playing, also mark the title as selected. A flag matching none
     * of the branches leaves the row's previous styling, from a reused holder, untouched.
     */
    public void bindItemView(ProgramViewHolder holder, final int position) {
        holder.timeView.setText(formatTime(programs.get(position).startTime));
        holder.titleView.setText(programs.get(position).title);
        if (programs.get(position).flags == STATE_LIVE) {
            holder.statusView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(context, "#013dff", 4, "#66000000", 1));
            holder.statusView.setText("直播中");
            holder.statusView.setTextColor(Color.parseColor("#ffffff"));
            holder.titleView.setTextColor(Color.parseColor("#013dff"));
            holder.timeView.setTextColor(Color.parseColor("#013dff"));
            holder.titleView.setSelected(true);
        } else if (programs.get(position).flags == STATE_LIVE_OTHER) {
            holder.statusView.setText("直播中");
            holder.statusView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(context, "#ffffff", 4, "#013dff", 1));
            holder.statusView.setTextColor(Color.parseColor("#013dff"));
            holder.titleView.setTextColor(Color.parseColor("#cc1c1c1c"));
            holder.timeView.setTextColor(Color.parseColor("#cc1c1c1c"));
            holder.titleView.setSelected(false);
        } else if (programs.get(position).flags == STATE_PLAYING) {
            holder.statusView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(context, "#013dff", 4, "#00000000", 1));
            holder.statusView.setTextColor(Color.parseColor("#ffffff"));
            holder.statusView.setText("播放中");
            holder.titleView.setTextColor(Color.parseColor("#013dff"));
            holder.timeView.setTextColor(Color.parseColor("#013dff"));
            holder.titleView.setSelected(true);
        } else if (programs.get(position).flags == STATE_REPLAY) {
            holder.statusView.setText("回看");
            holder.statusView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(context, "#ffffff", 4, "#66000000", 1));
            holder.statusView.setTextColor(Color.parseColor("#66000000"));
            holder.titleView.setTextColor(Color.parseColor("#cc1c1c1c"));
            holder.timeView.setTextColor(Color.parseColor("#cc1c1c1c"));
            holder.titleView.setSelected(false);
        } else if (programs.get(position).flags == STATE_BOOKED) {
            holder.statusView.setText("预约");
            holder.statusView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(context, "#ffffff", 4, "#66000000", 1));
            holder.statusView.setTextColor(Color.parseColor("#66000000"));
            holder.titleView.setTextColor(Color.parseColor("#cc1c1c1c"));
            holder.timeView.setTextColor(Color.parseColor("#cc1c1c1c"));
            holder.titleView.setSelected(false);
        } else if (programs.get(position).flags == STATE_BOOKED_DONE) {
            holder.statusView.setBackgroundDrawable(DrawableUtils.getGradientDrawable(context, "#ffffff", 4, "#ff3c00", 1));
            holder.statusView.setTextColor(Color.parseColor("#ff3c00"));
            holder.statusView.setText("已预约");
            holder.titleView.setTextColor(Color.parseColor("#cc1c1c1c"));
            holder.timeView.setTextColor(Color.parseColor("#cc1c1c1c"));
            holder.titleView.setSelected(false);
        }
    }

    /**
     * Compared only with STATE_REPLAY when a past program is clicked; any other value makes that
     * click fetch a replay URL.
     */
    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /**
     * SimpleDateFormat treats the number as epoch milliseconds and formats it as 24-hour time in
     * the device's default time zone. A program starting at a quarter past one in the afternoon
     * shows as 13:15. A new formatter is built on each call.
     */
    public String formatTime(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(new Long(time));
    }

    public class ProgramViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, timeView, statusView;

        public ProgramViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.item_program_detail_txt_time);
            titleView = (TextView) itemView.findViewById(R.id.item_program_detail_txt_title);
            statusView = (TextView) itemView.findViewById(R.id.item_program_detail_txt_status);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Clicks that ClickThrottle reports as too fast are dropped, with no state
                    // change, redraw or callback.
                    if (!ClickThrottle.isFastClick()) {
                        // A bookable program becomes booked, a notice record is stored, and a
                        // calendar reminder is added. When the program has no positive end time,
                        // the reminder ends ten seconds after the start: a start of 1,000,000 ms
                        // gives an end of 1,010,000 ms.
                        if (programs.get(getAdapterPosition()).flags == STATE_BOOKED) {
                            programs.get(getAdapterPosition()).flags = STATE_BOOKED_DONE;
                            if (programs.get(getAdapterPosition()) != null && channel != null) {
                                GreenDaoUtils.insertNoticeRecord(programs.get(getAdapterPosition()).title, "com.zenveria.media.action.LiveDetailActivity",
                                        "channelNo", channel.vid, programs.get(getAdapterPosition()).startTime, programs.get(getAdapterPosition()).endTime);
                                // 加入系统日历提醒
                                CalendarUtils.addCalendarEventRemind(context, programs.get(getAdapterPosition()).title + " 开始啦", programs.get(getAdapterPosition()).title, programs.get(getAdapterPosition()).startTime,
                                        programs.get(getAdapterPosition()).endTime > 0 ? programs.get(getAdapterPosition()).endTime : programs.get(getAdapterPosition()).startTime + 1000 * 10,
                                        0, new CalendarUtils.onCalendarRemindListener() {
                                            @Override
                                            public void onSuccess() {
                                                LogUtil.d("big", "schedule onSuccess:");
                                            }

                                            @Override
                                            public void onFailed(CalendarUtils.onCalendarRemindListener.Status status) {
                                                LogUtil.d("big", "schedule onFailed:" + status);
                                            }
                                        });
                            }
                        } else if (programs.get(getAdapterPosition()).flags == STATE_REPLAY) {
                            // Every channel's playback position is cleared before this one is
                            // recorded, so at most one channel holds a position. The clicked
                            // program becomes playing; any other playing program falls back to
                            // replay, and the live program is shown as live-other.
                            for (int key : playPosMap.keySet()) {
                                playPosMap.put(key, -1);
                            }
                            playPosMap.put(currentPosition, getAdapterPosition());
                            programs.get(getAdapterPosition()).flags = STATE_PLAYING;
                            for (int i = 0; i < programs.size(); i++) {
                                if (i != getAdapterPosition()) {
                                    if (programs.get(i).flags == STATE_PLAYING) {
                                        programs.get(i).flags = STATE_REPLAY;
                                    } else if (programs.get(i).flags == STATE_LIVE) {
                                        programs.get(i).flags = STATE_LIVE_OTHER;
                                    }
                                }
                            }
                            // TvbackUrlTask runs on a ThreadManager thread and is given the
                            // program and the player handler. It starts only when playType is not
                            // STATE_REPLAY.
                            if (playType != STATE_REPLAY) {
                                ThreadManager.execute(new TvbackUrlTask(programs.get(getAdapterPosition()), null, handler));
                            }
                        } else if (programs.get(getAdapterPosition()).flags == STATE_LIVE_OTHER) {
                            // Returning to the live program clears all playback positions and
                            // turns any playing program back into replay. It matches what
                            // resetToLive and refreshPrograms would then compute.
                            programs.get(getAdapterPosition()).flags = STATE_LIVE;
                            for (int key : playPosMap.keySet()) {
                                playPosMap.put(key, -1);
                            }
                            for (int i = 0; i < programs.size(); i++) {
                                if (programs.get(i).flags == STATE_PLAYING) {
                                    programs.get(i).flags = STATE_REPLAY;
                                }
                            }
                        } else {
                            // Clicking the program that is already playing or live changes nothing
                            // and returns before the redraw and the listener call.
                            if (programs.get(getAdapterPosition()).flags == STATE_PLAYING || programs.get(getAdapterPosition()).flags == STATE_LIVE) {
                                return;
                            }
                            // A booked program goes back to bookable, and its notice record and
                            // calendar reminder are removed. This undoes what the bookable branch
                            // above added.
                            if (programs.get(getAdapterPosition()).flags == STATE_BOOKED_DONE) {
                                programs.get(getAdapterPosition()).flags = STATE_BOOKED;
                                if (programs.get(getAdapterPosition()) != null && channel != null) {
                                    GreenDaoUtils.delNoticeRecord(programs.get(getAdapterPosition()).title, "com.zenveria.media.action.LiveDetailActivity",
                                            "channelNo", channel.vid, programs.get(getAdapterPosition()).startTime, programs.get(getAdapterPosition()).endTime);
                                    CalendarUtils.deleteCalendarEventRemind(context, programs.get(getAdapterPosition()).title + " 开始啦", programs.get(getAdapterPosition()).title, programs.get(getAdapterPosition()).startTime
                                            , new CalendarUtils.onCalendarRemindListener() {
                                                @Override
                                                public void onSuccess() {
                                                    LogUtil.d("big", "cancel onSuccess:");
                                                }

                                                @Override
                                                public void onFailed(CalendarUtils.onCalendarRemindListener.Status status) {
                                                    LogUtil.d("big", "cancel onFailed:" + status);
                                                }
                                            });
                                }
                            }
                        }

                        // A click can change flags on rows other than the clicked one, so every
                        // row is rebound.
                        notifyItemRangeChanged(0, programs.size());

                        // Called for booking clicks as well as playback clicks, so the listener
                        // cannot assume the click started playback.
                        if (listener != null) {
                            listener.onProgramSelected(programs.get(getAdapterPosition()).startTime,
                                    programs.get(getAdapterPosition()).endTime);
                        }
                    }
                }
            });
        }
    }

    public void setListener(ProgramDetailListener listener) {
        this.listener = listener;
    }
}
