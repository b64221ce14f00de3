/*
 * RecyclerView adapter for sport schedule rows. Each SportScheduleBean picks its layout through
 * its viewType field, and binding is delegated to ScheduleHolder. The framework's create and bind
 * calls route to the public createHolder and bindHolder. setItems swaps the list and redraws every
 * row, while getItems returns that same list so callers can insert into it and notify the ranges
 * themselves.
 */
package com.zenveria.media.main.sport;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenveria.media.library.decoration.bean.SportScheduleBean;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.entity.ScheduleHolder;

import java.util.ArrayList;
import java.util.List;

public class SportScheduleAdapter extends RecyclerView.Adapter<ScheduleHolder> {

    private List<SportScheduleBean> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(ScheduleHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItems(List<SportScheduleBean> items) {
        // Keeps a reference to the caller's list rather than a copy, so later edits to that list
        // appear after a notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    public List<SportScheduleBean> getItems() {
        return this.items;
    }

    public ScheduleHolder createHolder(ViewGroup group, int viewType) {
        View view;
        // viewType 0 maps to the main row layout, 1 maps to the second layout, and any other value
        // maps to the title layout; for example, viewType 2 inflates item_sport_schedule_title.
        if (viewType == 0) {
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_sport_schedule, group, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_sport_schedule_second, group, false);
        } else {
            view = LayoutInflater.from(group.getContext()).inflate(R.layout.item_sport_schedule_title, group, false);
        }
        return new ScheduleHolder(view);
    }

    public void bindHolder(ScheduleHolder holder, int position) {
        holder.onBindViewHolder(holder, position, items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
