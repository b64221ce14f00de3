/*
 * Shows a ranked list of popular titles with their score and a rank number, and reports the title
 * the user taps. Rank numbers are the position plus one. The first three ranks get fixed coloured
 * backgrounds with white text, and every other rank gets back the background and text colours the
 * rank view had when its holder was created. A tap passes the title at the row's adapter position
 * to the listener from setTopSearchListener.
 */
package com.zenveria.media.main.search.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.zenveria.media.main.R;
import com.zenveria.media.main.search.entity.SearchMovie;

import java.util.List;

public class TopSearchAdapter extends RecyclerView.Adapter<TopSearchAdapter.TopSearchViewHolder> {

    private Context context;

    private List<SearchMovie> items;

    private OnTopSearchClickListener listener;

    public TopSearchAdapter(Context context, List<SearchMovie> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public TopSearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(TopSearchViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    public TopSearchViewHolder inflateViewHolder(ViewGroup viewGroup, int i){
        View view = LayoutInflater.from(context).inflate(R.layout.item_top_search, viewGroup, false);
        TopSearchViewHolder topSearchViewHolder = new TopSearchViewHolder(view);
        return topSearchViewHolder;
    }

    public void bindItem(TopSearchViewHolder topSearchViewHolder, int i){
        topSearchViewHolder.nameView.setText(items.get(i).getTitle());
        topSearchViewHolder.scoreView.setText(items.get(i).getMark());
        // Position 0 shows "1". The empty-string prefix makes this call setText(CharSequence)
        // rather than the int overload, which would look up a string resource.
        topSearchViewHolder.rankView.setText("" + (i + 1));
        // Every branch sets both the background and the text colour, because a holder recycled
        // from a top-three row would otherwise keep its colour; for example, a holder bound at 1
        // and rebound at 7 takes the else branch and gets its saved defaults.
        if(i == 0){
            topSearchViewHolder.rankView.setBackgroundColor(Color.parseColor("#f64e4e"));
            topSearchViewHolder.rankView.setTextColor(Color.parseColor("#ffffff"));
        }else if(i == 1){
            topSearchViewHolder.rankView.setBackgroundColor(Color.parseColor("#f6794e"));
            topSearchViewHolder.rankView.setTextColor(Color.parseColor("#ffffff"));
        }else if(i == 2){
            topSearchViewHolder.rankView.setBackgroundColor(Color.parseColor("#f6c54e"));
            topSearchViewHolder.rankView.setTextColor(Color.parseColor("#ffffff"));
        }else{
            // A fresh drawable is built from the saved constant state on each bind instead of one
            // Drawable object being reused across views; a layout with no background leaves this
            // null, which clears the background.
            topSearchViewHolder.rankView.setBackgroundDrawable(topSearchViewHolder.rankBackground == null
                    ? null : topSearchViewHolder.rankBackground.newDrawable());
            topSearchViewHolder.rankView.setTextColor(topSearchViewHolder.rankTextColors);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TopSearchViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;
        private TextView scoreView;
        private TextView rankView;
        private Drawable.ConstantState rankBackground;
        private ColorStateList rankTextColors;

        public TopSearchViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.top_search_txt_name);
            scoreView = (TextView)itemView.findViewById(R.id.top_search_txt_score);
            rankView = (TextView)itemView.findViewById(R.id.top_search_txt_id);
            // Saved before bindItem can call setBackgroundColor, which replaces the background, so
            // the layout's original look can be rebuilt for ranks four and beyond.
            rankTextColors = rankView.getTextColors();
            Drawable background = rankView.getBackground();
            rankBackground = background == null ? null : background.getConstantState();
            nameView.setSelected(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onTopSearchClick(items.get(getAdapterPosition()).getTitle());
                    }
                }
            });

        }
    }

    public void setTopSearchListener(OnTopSearchClickListener listener){
        this.listener = listener;
    }

    public interface OnTopSearchClickListener{
        void onTopSearchClick(String event);
    }

}
