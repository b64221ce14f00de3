/*
 * Shows a row of selectable tag titles in a RecyclerView. The selected row is tracked by index:
 * binding marks the row whose position equals selectedIndex. Clicks on any row go to one shared
 * listener, which receives only the clicked view. Changing the selection takes two calls:
 * setSelectedIndex, then setHolderSelected for the old and new rows.
 */
package com.zenveria.media.main.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.entity.Titled;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagHolder> {

    private List<? extends Titled> items = new ArrayList<>();

    private Fragment fragment;

    /**
     * Starts at 0, so the first tag shows as selected until told otherwise.
     */
    private int selectedIndex;

    private View.OnClickListener clickListener;

    private View.OnLongClickListener longClickListener;

    public TagAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOnTagClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setItems(List<? extends Titled> items) {
        // A null or empty list is ignored and the current tags stay on screen.
        if (!ListUtils.isEmpty(items)) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public List<? extends Titled> getItems() {
        return items;
    }

    @Override
    public TagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TagHolder holder, int position) {
        bindHolder(holder, position);
    }

    public TagHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_tag, parent, false);
        return new TagHolder(view);
    }

    public void bindHolder(TagHolder holder, int position) {
        Titled item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // Selection is read only here at bind time, so rows already on screen keep their old state
        // until rebound or changed through setHolderSelected.
        holder.itemView.setSelected(position == selectedIndex);
    }

    public void setSelectedIndex(int selectedIndex) {
        // This only records the index and does not redraw, so callers must refresh the affected
        // rows themselves.
        this.selectedIndex = selectedIndex;
    }

    public void setHolderSelected(RecyclerView.ViewHolder holder, int oldIndex, boolean selected) {
        // With no holder, e.g. because the row is scrolled off screen, the row at oldIndex is
        // rebound so its selection follows selectedIndex; otherwise the state is set on the view
        // at once.
        if (null == holder || null == holder.itemView) {
            notifyItemChanged(oldIndex);
        } else {
            holder.itemView.setSelected(selected);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TagHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public TagHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_home_tag_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickListener) {
                        clickListener.onClick(v);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != longClickListener) {
                        longClickListener.onLongClick(v);
                    }
                    // The long press is always reported as handled, whether or not a listener is
                    // set.
                    return true;
                }
            });
        }
    }
}
