/*
 * Shows saved search history as a list of titles and reports which title the user tapped. The
 * caller passes a list of HistorySearchRecord objects, and the adapter inflates one
 * item_history_search row for each record, showing the record's title. A tap looks up the record
 * at the row's current adapter position and hands its title to the listener set with
 * setHistoryListener.
 */
package com.zenveria.media.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.zenveria.media.library.greendao.HistorySearchRecord;
import com.zenveria.media.main.R;

import java.util.List;

public class HistorySearchAdapter extends RecyclerView.Adapter<HistorySearchAdapter.HistoryViewHolder> {

    private Context context;

    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing it,
     * because getItemCount and bindItem read it directly.
     */
    private List<HistorySearchRecord> records;

    private OnHistoryClickListener listener;

    public HistorySearchAdapter(Context context, List<HistorySearchRecord> records){
        this.context = context;
        this.records = records;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    /**
     * Receives the view type from onCreateViewHolder under the name position and ignores it,
     * because every row uses the same layout.
     */
    public HistoryViewHolder inflateViewHolder(ViewGroup viewGroup, int position){

        View view = LayoutInflater.from(context).inflate(R.layout.item_history_search, viewGroup, false);
        HistoryViewHolder historyViewHolder = new HistoryViewHolder(view);

        return historyViewHolder;
    }

    public void bindItem(HistoryViewHolder historyViewHolder, int position){

        historyViewHolder.titleView.setText(records.get(position).getTitle());

    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder{

        private TextView titleView;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView)itemView.findViewById(R.id.item_history_search_txt_content);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read at click time and checked against NO_POSITION and the
                    // list size, so a tap that lands while the row is being removed or after the
                    // list has shrunk is dropped instead of indexing out of range.
                    int position = getAdapterPosition();
                    if(listener != null && position != RecyclerView.NO_POSITION && position < records.size()){
                        listener.onHistoryClick(records.get(position).getTitle());
                    }

                }
            });

        }
    }

    public void setHistoryListener(OnHistoryClickListener listener){
        this.listener = listener;
    }

    public interface OnHistoryClickListener{
        void onHistoryClick(String event);
    }

}
