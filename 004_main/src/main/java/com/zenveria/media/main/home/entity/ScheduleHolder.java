/*
 * Binds one sport schedule row and drives its state button from the server clock: before the start
 * time a tap toggles a reservation, between start and end it opens live play, and after the end it
 * opens replay. Views are looked up once by id and any of them may be absent, so one holder serves
 * layouts that hold different subsets of them. The image table for the state button depends on
 * whether the layout has a date or a dateHome view. Taps on the state button and the jijing view
 * are also reported to a listener list shared by every instance.
 */
package com.zenveria.media.main.home.entity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenveria.media.common.utils.TimerManager;
import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.bean.SportScheduleBean;
import com.zenveria.media.library.decoration.holder.DecorationHolder;
import com.zenveria.media.library.decoration.listener.OnItemClickListener;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.util.IntentUtils;
import com.zenveria.media.main.R;

import java.util.ArrayList;
import java.util.List;

public class ScheduleHolder extends DecorationHolder<ScheduleHolder,CommonBean> {


    public ImageView logo;
    public ImageView logo1;
    public ImageView logo2;

    public TextView team1;
    public TextView team2;
    public TextView score1;
    public TextView score2;
    public TextView title;
    public TextView gameName;
    public ImageView jijing;

    public TextView date;
    public TextView dateHome;
    public ImageView state;

    // state images by index: 0 not reserved, 1 reserved, 2 live, 3 replay available, 4 no replay
    private static final int[] DRAWABLE1 = {2130837606,R.drawable.bt_sc_yuyue_nor2,2130837607,2130837602,2130837603};
    /**
     * Same index order as the table above; used for layouts that have a dateHome view.
     */
    private static final int[] DRAWABLE2 = {2130837626,2130837627,2130837628,2130837614,2130837615};

    /**
     * Reset on each bind only when a date or dateHome view exists; otherwise it keeps its last
     * value, which starts as DRAWABLE1.
     */
    private int [] drawables = DRAWABLE1;

    /**
     * Static, so every ScheduleHolder notifies the same listeners, and they stay registered until
     * removeListener is called.
     */
    private static List<OnItemClickListener> mListeners = new ArrayList<>();

    public ScheduleHolder(View itemView) {
        super(itemView);
        logo = (ImageView) itemView.findViewById(R.id.logo);
        logo1 = (ImageView) itemView.findViewById(R.id.logo1);
        logo2 = (ImageView) itemView.findViewById(R.id.logo2);
        state = (ImageView) itemView.findViewById(R.id.state);
        jijing = (ImageView) itemView.findViewById(R.id.jijing);

        team1 = (TextView) itemView.findViewById(R.id.team1);
        team2 = (TextView) itemView.findViewById(R.id.team2);
        score1 = (TextView) itemView.findViewById(R.id.score1);
        score2 = (TextView) itemView.findViewById(R.id.score2);
        title = (TextView) itemView.findViewById(R.id.title);
        gameName = (TextView) itemView.findViewById(R.id.game_name);
        date = (TextView) itemView.findViewById(R.id.date);
        dateHome = (TextView) itemView.findViewById(R.id.date_home);
    }

    @Override
    public void onBindViewHolder(ScheduleHolder holder, int position, CommonBean data) {
        // Rows without a schedule bean bind nothing, so their views keep what the previous bind
        // put there.
        SportScheduleBean sportScheduleBean = data.getSportScheduleBean();
        if (sportScheduleBean != null) {
            onBindViewHolder(holder, position, sportScheduleBean);
        }
    }

    public void onBindViewHolder(final ScheduleHolder holder, final int position, final SportScheduleBean schedule) {

        if (holder.title != null)
            holder.title.setText(schedule.title);

        if (holder.gameName != null)
            holder.gameName.setText(schedule.gameName);

        if (holder.date != null) {
            holder.date.setText(schedule.date);
            drawables = DRAWABLE1;
        }

        // Checked after date, so a layout with both views ends up using DRAWABLE2.
        if (holder.dateHome != null) {
            holder.dateHome.setText(schedule.dateHome);
            drawables = DRAWABLE2;
        }

        final Context context = holder.itemView.getContext();

        if (holder.logo != null)
            Glide.with(context).load(schedule.logo).placeholder(2130837705).into(holder.logo);

        if (holder.logo1 != null)
            Glide.with(context).load(schedule.logo1).placeholder(2130837705).into(holder.logo1);

        if (holder.logo2 != null)
            Glide.with(context).load(schedule.logo2).placeholder(2130837705).into(holder.logo2);

        if (holder.team1 != null)
            holder.team1.setText(schedule.team1);

        if (holder.team2 != null)
            holder.team2.setText(schedule.team2);

        if (holder.score1 != null)
            holder.score1.setText(schedule.score1);

        if (holder.score2 != null)
            holder.score2.setText(schedule.score2);

        if (holder.jijing != null) {
            // Hidden first so a recycled row does not keep showing it from an earlier ended
            // schedule; only the ended branch below can show it again.
            holder.jijing.setVisibility(View.GONE);
            holder.jijing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The value joins the uuid and a type code with '|' to match the "uuid|type"
                    // key string; this view sends type 3.
                    IntentUtils.startActivityForAction("com.zenveria.media.action.PlayActivity","uuid|type",schedule.uuid+"|3");

                    for (OnItemClickListener listener:mListeners) {
                        listener.onItemClick(v,schedule,position);
                    }
                }
            });
        }

        if (holder.state != null) {
            // Both comparisons are strict. With start 100 and end 200, server time 100 shows not
            // started, 150 and 200 show live, and 201 shows ended.
            if (TimerManager.getInstance().getServerTime() > schedule.endTime) {
                holder.state.setImageResource(schedule.hasHuikan ? drawables[3] : drawables[4]);
                if (holder.jijing != null) {
                    holder.jijing.setVisibility(schedule.hasJijing ? View.VISIBLE : View.GONE);
                }
            } else if (TimerManager.getInstance().getServerTime() > schedule.startTime) {
                holder.state.setImageResource(drawables[2]);
            } else {
                holder.state.setImageResource(schedule.hasReserve ? drawables[1] : drawables[0]);
            }

            // The click reads the server time again instead of trusting the image, so a row drawn
            // before the start and tapped after it opens live play.
            holder.state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TimerManager.getInstance().getServerTime() > schedule.endTime) {
                        if (schedule.hasHuikan) {
                            IntentUtils.startActivityForAction("com.zenveria.media.action.PlayActivity","uuid|type",
                                    schedule.uuid+"|1");
                        }
                    } else if (TimerManager.getInstance().getServerTime() > schedule.startTime) {
                        if (schedule.hasLive) {
                            IntentUtils.startActivityForAction("com.zenveria.media.action.PlayActivity","uuid|type",
                                    schedule.uuid+"|2");
                        }else{
                            // A live schedule with no live source only shows a short toast; the
                            // listeners below are still notified.
                            Toast.makeText(holder.itemView.getContext(),"该节目暂无直播源",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!schedule.hasReserve) {
                            // Before the start, a tap stores or deletes the reservation record and
                            // schedules or cancels with the context, then flips hasReserve so the
                            // next tap undoes it.
                            GreenDaoUtils.insertReserverRecord(schedule.uuid, 2);
                            schedule.schedule(context);
                        } else {
                            GreenDaoUtils.delReserverRecord(schedule.uuid, 2);
                            schedule.cancel(context);
                        }
                        schedule.hasReserve = !schedule.hasReserve;
                        holder.state.setImageResource(schedule.hasReserve ? drawables[1] : drawables[0]);
                    }

                    // Every branch reaches this loop, including taps that started nothing.
                    for (OnItemClickListener listener:mListeners) {
                        listener.onItemClick(v,schedule,position);
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row taps go to the state button and so follow the same time-based rules;
                    // this listener is set only when the layout has a state view.
                    holder.state.performClick();
                }
            });
        }
    }

    public static void addListener(OnItemClickListener listener){
        // Duplicates are found with equals, so adding the same listener twice still gives one call
        // per click.
        if(!mListeners.contains(listener)){
            mListeners.add(listener);
        }
    }

    public static void removeListener(OnItemClickListener listener){
        mListeners.remove(listener);
    }
}
