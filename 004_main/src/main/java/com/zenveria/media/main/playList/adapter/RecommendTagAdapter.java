/*
 * Shows a list of RecommendTag as rows, each with the tag's title, and copies the tag's selected
 * flag onto the row view on every bind. The tag list is passed to the constructor by reference. A
 * click anywhere on a row sends the view and the adapter position to OnTagClickListener. The
 * adapter never changes a tag's flag itself; it only reads it in bind, so a new selection shows
 * after the tag objects are updated and the rows are bound again.
 */
package com.zenveria.media.main.playList.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveria.media.main.R;
import com.zenveria.media.main.playList.model.RecommendTag;

import java.util.ArrayList;

public class RecommendTagAdapter extends RecyclerView.Adapter<RecommendTagAdapter.TagViewHolder> {
    private ArrayList<RecommendTag> tags;
    private Context context;
    private OnTagClickListener listener;

    public RecommendTagAdapter(Context context, ArrayList<RecommendTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_tag, null);
        TagViewHolder holder = new TagViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tags == null ? 0 : tags.size();
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        TagViews views = new TagViews();

        public TagViewHolder(View itemView) {
            super(itemView);
            views.root = itemView;
            views.title = (TextView) itemView.findViewById(R.id.item_home_tag_title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Unlike PlayListAdapter, there is no -1 check here, so the listener can
                        // receive -1.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(int position) {
            // Positions that are -1 or past the end leave the row unchanged.
            if (position == -1 || position > tags.size() - 1) {
                return;
            }

            views.title.setText(tags.get(position).getTitle());
            // Resetting the selected state on every bind keeps a recycled row from showing the
            // previous tag's state.
            views.root.setSelected(tags.get(position).isSelected());
        }
    }

    private class TagViews {
        View root;
        TextView title;
    }

    public interface OnTagClickListener {
        void onItemClick(View v, int index);
    }

    public void setListener(OnTagClickListener listener) {
        this.listener = listener;
    }
}
