/*
 * Lists playback sources as rows of names, highlights the one whose index was passed to the
 * constructor, and reports the source the user picks. Each holder saves its name view's layout
 * background and text colours when it is created. bindItem paints the selected row blue with white
 * text, restores those saved defaults on every other row, and hides the divider under the last
 * row. A tap sends the shown name and the row's adapter position to the listener from
 * setSourceListener.
 */
package com.zenveria.media.main.search.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.zenveria.media.main.R;

import java.util.List;

public class PlaySourceAdapter extends RecyclerView.Adapter<PlaySourceAdapter.PlaySourceViewHolder> {

    private Context context;

    private List<String> sources;

    /**
     * Set only by the constructor, so the highlight always marks the index given at construction.
     */
    private int selectedIndex;

    private OnSourceSelectListener sourceListener;

    public PlaySourceAdapter(Context context, List<String> sources, int selectedIndex){

        this.context = context;
        this.sources = sources;
        this.selectedIndex = selectedIndex;

    }

    @Override
    public PlaySourceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(PlaySourceViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    public PlaySourceViewHolder inflateViewHolder(ViewGroup viewGroup, int i){
        View view = LayoutInflater.from(context).inflate(R.layout.item_popwindow_play_source, viewGroup, false);
        PlaySourceViewHolder playSourceViewHolder = new PlaySourceViewHolder(view);
        return playSourceViewHolder;
    }

    public void bindItem(PlaySourceViewHolder playSourceViewHolder, int i){

        // Both branches set the background and the text colour, because a recycled holder may
        // still carry the highlight from an earlier position; for example, with selectedIndex 2, a
        // holder once bound at 2 and rebound at 5 gets its saved defaults back.
        if(selectedIndex == i){
            playSourceViewHolder.nameView.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0c62ff")));
            playSourceViewHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            playSourceViewHolder.nameView.setBackgroundDrawable(playSourceViewHolder.defaultBackground);
            playSourceViewHolder.nameView.setTextColor(playSourceViewHolder.defaultTextColors);
        }

        // With three sources only position 2 hides its divider, so no line appears below the final
        // row; the else branch shows it again on recycled holders.
        if(i == sources.size() -1){
            playSourceViewHolder.divider.setVisibility(View.GONE);
        } else {
            playSourceViewHolder.divider.setVisibility(View.VISIBLE);
        }


        playSourceViewHolder.nameView.setText(sources.get(i));

    }


    @Override
    public int getItemCount() {
        return sources.size();
    }


    public class PlaySourceViewHolder extends RecyclerView.ViewHolder{

        private TextView nameView;

        private View divider;

        private Drawable defaultBackground;

        private ColorStateList defaultTextColors;

        public PlaySourceViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.item_play_source_txt_name);
            divider = itemView.findViewById(R.id.item_play_source_line);
            // Captured before bindItem ever runs, so these are the layout's own values and can be
            // put back after a row has been highlighted.
            defaultBackground = nameView.getBackground();
            defaultTextColors = nameView.getTextColors();

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(sourceListener != null){
                        // Sends the text currently displayed, which bindItem set from sources at
                        // this position.
                        sourceListener.onSourceSelected(nameView.getText().toString(), getAdapterPosition());
                    }
                }
            });

        }
    }


    public void setSourceListener(OnSourceSelectListener sourceListener){
        this.sourceListener = sourceListener;
    }


    public interface OnSourceSelectListener{
        void onSourceSelected(String channelName, int index);
    }

}
