/*
 * Lists search suggestions as plain strings and reports the one the user taps. Each row shows the
 * string at its position, and a tap reads the row's current adapter position and passes that
 * string to the listener from setSearchingListener.
 */
package com.zenveria.media.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.zenveria.media.main.R;

import java.util.List;

public class SearchingAdapter extends RecyclerView.Adapter<SearchingAdapter.SearchingViewHolder> {

    private Context context;

    /**
     * Kept by reference, so after the caller changes it the adapter must be notified, because the
     * count and the binding read it directly.
     */
    private List<String> items;

    private OnSearchingClickListener listener;

    public SearchingAdapter(Context context, List<String> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public SearchingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(SearchingViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    public SearchingViewHolder inflateViewHolder(ViewGroup viewGroup, int i){
        View view = LayoutInflater.from(context).inflate(R.layout.item_searching, viewGroup, false);
        SearchingViewHolder searchingViewHolder = new SearchingViewHolder(view);
        return searchingViewHolder;
    }

    public void bindItem(SearchingViewHolder searchingViewHolder, int i){
        // Binds the raw string with no formatting, so the text sent on click matches what the row
        // shows.
        searchingViewHolder.contentView.setText(items.get(i));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SearchingViewHolder extends RecyclerView.ViewHolder{

        private TextView contentView;

        public SearchingViewHolder(View itemView) {
            super(itemView);

            contentView = (TextView)itemView.findViewById(R.id.searching_txt_content);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row being removed reports NO_POSITION; such taps are ignored rather than
                    // used as an index.
                    int position = getAdapterPosition();
                    if(listener != null && position != RecyclerView.NO_POSITION){

                        String event = items.get(position);

                        listener.onSearchingClick(event);
                    }
                }
            });

        }
    }

    /**
     * Taps made before a listener is set, or after it is set to null, are ignored.
     */
    public void setSearchingListener(OnSearchingClickListener listener){
        this.listener = listener;
    }

    public interface OnSearchingClickListener{
        void onSearchingClick(String event);
    }
}
