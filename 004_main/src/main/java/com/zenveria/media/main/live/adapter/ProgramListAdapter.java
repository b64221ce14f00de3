/*
 * Shows a list of days, each with a day label and a date, and highlights exactly one of them.
 * selectedFlags runs parallel to items with a single true entry, and selectedPosition remembers
 * its index. Clicking a different day moves the flag, rebinds every row and reports that day's
 * date key and position. resetSelection returns the highlight to the first day and reports
 * position -1.
 */
package com.zenveria.media.main.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.main.R;
import com.zenveria.media.main.live.util.ClickThrottle;
import com.zenveria.media.main.live.model.LiveImageInfo;

import java.util.ArrayList;
import java.util.List;

public class ProgramListAdapter extends RecyclerView.Adapter<ProgramListAdapter.ProgramViewHolder> {

    private OnProgramSelectedListener listener;
    private Context context;
    private List<LiveImageInfo> items;
    /**
     * Starts at 0 to match the first flag, which the constructor sets to true.
     */
    private int selectedPosition = 0;
    /**
     * One flag per item, sized only in the constructor.
     */
    private List<Boolean> selectedFlags;

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ProgramListAdapter(Context context, List<LiveImageInfo> items) {
        this.context = context;
        this.items = items;
        selectedFlags = new ArrayList<>();
        // For three items this builds [true, false, false].
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                selectedFlags.add(true);
            } else {
                selectedFlags.add(false);
            }
        }
    }

    public ProgramViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_program_list, parent, false);
        return new ProgramViewHolder(view);
    }

    public void bindHolder(ProgramViewHolder holder, int position) {
        holder.dayView.setText(items.get(position).getDayLabel());
        holder.dateView.setText(items.get(position).getDateText());
        // With no items there are no flags, so the colouring step is skipped.
        if (selectedFlags.size() > 0) {
            if (selectedFlags.get(position)) {
                // The selected day gets a blue background with white text, and every other day
                // gets a light background with dark text.
                holder.background.setBackgroundColor(Color.parseColor("#013dff"));
                holder.dayView.setTextColor(Color.parseColor("#ffffff"));
                holder.dateView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                holder.background.setBackgroundColor(Color.parseColor("#fbfcff"));
                holder.dayView.setTextColor(Color.parseColor("#1c1c1c"));
                holder.dateView.setTextColor(Color.parseColor("#1c1c1c"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ProgramViewHolder extends RecyclerView.ViewHolder {
        private TextView dayView;   //周几
        private TextView dateView;   //日期
        private RelativeLayout background;   //背景

        public ProgramViewHolder(View itemView) {
            super(itemView);
            dayView = (TextView) itemView.findViewById(R.id.item_program_txt_day);
            dateView = (TextView) itemView.findViewById(R.id.item_program_txt_date);
            background = (RelativeLayout) itemView.findViewById(R.id.item_program_rl_bg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    else {
                        // Clicking the day already selected changes nothing and sends no callback.
                        if (selectedPosition != getAdapterPosition()) {
                            selectedPosition = getAdapterPosition();
                            for (int i = 0; i < selectedFlags.size(); ++i) {
                                selectedFlags.set(i, false);
                            }
                            selectedFlags.set(getAdapterPosition(), true);
                            // Every row is rebound so the previous highlight is cleared along with
                            // the new one drawn.
                            notifyItemRangeChanged(0, items.size());

                            if (listener != null) {
                                // The day's "yyyyMMdd" key and the clicked position are passed on.
                                listener.onProgramSelected(items.get(getAdapterPosition()).getDate(), getAdapterPosition());
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs at least one item, since it sets flag 0 and reads items.get(0). Position -1 marks a
     * reset, whereas a click always passes a real index.
     */
    public void resetSelection() {
        selectedPosition = 0;
        for (int i = 0; i < selectedFlags.size(); ++i) {
            selectedFlags.set(i, false);
        }
        selectedFlags.set(0, true);
        notifyItemRangeChanged(0, items.size());

        if (listener != null) {
            listener.onProgramSelected(items.get(0).getDate(), -1);
        }
    }

    public void setOnProgramSelectedListener(OnProgramSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnProgramSelectedListener {
        void onProgramSelected(String date, int position);
    }
}
