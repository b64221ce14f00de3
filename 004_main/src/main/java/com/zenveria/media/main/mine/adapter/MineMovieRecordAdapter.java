/*
 * Shows a flat list of ItemModel rows in which title rows (index 0) head groups of the content
 * rows (index 1) that follow them, and each row's index also serves as its view type. Outside the
 * static edit flags of MineFavRecordActivity and MineRecordActivity, clicking a content row
 * reports its place among content rows to the item click listener. Inside those flags, clicks flip
 * the rows' enabled flags, which act as the selection, and keep each title's flag in step with its
 * group. Every selection change recounts the selected content rows for the select-count listener,
 * and deleteSelected drops the selected rows along with their stored records.
 */
package com.zenveria.media.main.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.VodRecord;
import com.zenveria.media.main.R;
import com.zenveria.media.main.mine.activity.MineFavRecordActivity;
import com.zenveria.media.main.mine.activity.MineRecordActivity;
import com.zenveria.media.main.mine.model.ItemModel;

import java.util.List;

public class MineMovieRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This flag drives only the delete icons drawn in onBindViewHolder; the click handlers check
     * the activities' static edit flags instead.
     */
    private boolean editMode = false;
    /**
     * These are the values for itemType; any value other than TYPE_VIDEO gets the movie content
     * layout.
     */
    public static int TYPE_MOVIE = 0;
    public static int TYPE_VIDEO = 1;
    /**
     * It is set once in the constructor and applied to every content row, so one adapter shows
     * only one kind of content row.
     */
    private int itemType = TYPE_MOVIE;

    /**
     * The ordinals are the view types, ITEM_TITLE being 0 and ITEM_CONTENT being 1, and they must
     * match the values ItemModel.getIndex() returns.
     */
    public enum ItemType {
        ITEM_TITLE, ITEM_CONTENT;
    }

    private Context context;
    /**
     * The list is held by reference and changed in place: clicks rewrite enabled flags and
     * deleteSelected removes entries, so the caller's list sees the same changes.
     */
    private List<ItemModel> records;

    private LayoutInflater inflater;
    private OnSelectCountListener selectCountListener;
    private OnItemClickListener2 itemClickListener;

    public MineMovieRecordAdapter(Context context, List<ItemModel> records, int itemType) {
        this.context = context;
        this.records = records;
        this.itemType = itemType;

        inflater = LayoutInflater.from(context);
    }

    /**
     * Counts title and content rows alike.
     */
    public int getRecordCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Title rows share one layout whatever the itemType.
        if (viewType == ItemType.ITEM_TITLE.ordinal()) {
            View view = inflater.inflate(R.layout.item_mine_record_movie_time, parent, false);
            return new MovieTimeViewHolder(view);
        } else {
            return itemType == TYPE_VIDEO
                    ? new VideoRecordViewHolder(inflater.inflate(R.layout.item_mine_record_video_content, parent, false))
                    : new MovieRecordViewHolder(inflater.inflate(R.layout.item_mine_record_movie_content, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class picks the branch, and the holder class follows the view type that
        // getItemViewType returned for this position.
        if (holder instanceof MovieTimeViewHolder) {
            ((MovieTimeViewHolder) holder).whenText.setText(records.get(position).getTitle());
            if (editMode) {
                ((MovieTimeViewHolder) holder).deleteSelectIcon.setVisibility(View.VISIBLE);
                // A title shows the blue icon when enabled, which the click handlers set when the
                // title itself is clicked or its whole group becomes selected.
                if (records.get(position).isEnabled()) {
                    ((MovieTimeViewHolder) holder).deleteSelectIcon.setImageResource(R.mipmap.ic_delete_select_blue);
                } else {
                    ((MovieTimeViewHolder) holder).deleteSelectIcon.setImageResource(R.mipmap.ic_delete_select_normal);
                }
            } else {
                ((MovieTimeViewHolder) holder).deleteSelectIcon.setVisibility(View.GONE);
            }
        } else if (holder instanceof MovieRecordViewHolder) {
            if (editMode) {
                ((MovieRecordViewHolder) holder).deleteSelectIcon.setVisibility(View.VISIBLE);
                if (records.get(position).isEnabled()) {
                    ((MovieRecordViewHolder) holder).deleteSelectIcon.setImageResource(R.mipmap.ic_delete_select_blue);
                } else {
                    ((MovieRecordViewHolder) holder).deleteSelectIcon.setImageResource(R.mipmap.ic_delete_select_normal);
                }
            } else {
                ((MovieRecordViewHolder) holder).deleteSelectIcon.setVisibility(View.GONE);
            }
            ((MovieRecordViewHolder) holder).titleText.setText(records.get(position).getName());
            ((MovieRecordViewHolder) holder).progressText.setText(records.get(position).getProgress());
            ((MovieRecordViewHolder) holder).sourceText.setText(records.get(position).getSourceName());
            // skipMemoryCache(true) keeps the poster out of Glide's memory cache, so a rebind
            // loads it again rather than reusing a memory copy; the placeholder shows until it
            // arrives.
            Glide.with(context).load(records.get(position).getPosterUrl()).skipMemoryCache(true).placeholder(R.mipmap.bg_default_poster).into(((MovieRecordViewHolder) holder).posterImage);
        } else if (holder instanceof VideoRecordViewHolder) {
            if (editMode) {
                ((VideoRecordViewHolder) holder).deleteSelectIcon.setVisibility(View.VISIBLE);
                if (records.get(position).isEnabled()) {
                    ((VideoRecordViewHolder) holder).deleteSelectIcon.setImageResource(R.mipmap.ic_delete_select_blue);
                } else {
                    ((VideoRecordViewHolder) holder).deleteSelectIcon.setImageResource(R.mipmap.ic_delete_select_normal);
                }
            } else {
                ((VideoRecordViewHolder) holder).deleteSelectIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here.
        return records == null ? 0 : records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The stored index is returned unchanged, so it must be a valid ItemType ordinal;
        // onCreateViewHolder gives any value other than 0 a content layout.
        return records.get(position).getIndex();
    }

    public void setEditMode(boolean editMode) {
        // This only stores the flag, so visible icons change on the next bind and the caller must
        // refresh the list for them to update.
        this.editMode = editMode;
    }

    public class MovieTimeViewHolder extends RecyclerView.ViewHolder {
        private TextView whenText;
        private ImageView deleteSelectIcon;

        public MovieTimeViewHolder(View itemView) {
            super(itemView);
            deleteSelectIcon = (ImageView) itemView.findViewById(R.id.item_movie_time_image_delete_sel);
            whenText = (TextView) itemView.findViewById(R.id.item_movie_time_txt_when);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks on a row that has no current position, and every title click
                    // outside edit mode.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION
                            || !(MineFavRecordActivity.editMode || MineRecordActivity.editMode)) {
                        return;
                    }
                    // In edit mode, a title click toggles the title together with every content
                    // row of its group.
                    if (records.get(getAdapterPosition()).isEnabled()) {
                        records.get(getAdapterPosition()).setEnabled(false);
                        // Applies the title's new state to the rows below it and stops at the
                        // first row that is not content, which is the next title. For [T0, C1, C2,
                        // T3, C4], selecting T0 enables T0, C1 and C2 and leaves T3 and C4
                        // unchanged.
                        for (int i = getAdapterPosition() + 1; i < records.size(); i++) {
                            if (records.get(i).getIndex() != ItemType.ITEM_CONTENT.ordinal()) {
                                break;
                            }
                            records.get(i).setEnabled(false);
                        }
                    } else {
                        records.get(getAdapterPosition()).setEnabled(true);
                        for (int i = getAdapterPosition() + 1; i < records.size(); i++) {
                            if (records.get(i).getIndex() != ItemType.ITEM_CONTENT.ordinal()) {
                                break;
                            }
                            records.get(i).setEnabled(true);
                        }
                    }
                    // The recount runs first so the listener gets the new count, then every row is
                    // redrawn because a whole group's icons may have changed.
                    updateSelectCount();
                    notifyDataSetChanged();
                }
            });
        }
    }

    public class MovieRecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteSelectIcon;
        private ImageView posterImage;
        private TextView titleText;
        private TextView sourceText;
        private TextView progressText;

        public MovieRecordViewHolder(View itemView) {
            super(itemView);
            deleteSelectIcon = (ImageView) itemView.findViewById(R.id.item_movie_content_image_delete_sel);
            posterImage = (ImageView) itemView.findViewById(R.id.item_movie_content_image_poster);
            titleText = (TextView) itemView.findViewById(R.id.item_movie_content_txt_title);
            progressText = (TextView) itemView.findViewById(R.id.item_movie_content_txt_progress);
            sourceText = (TextView) itemView.findViewById(R.id.item_movie_content_txt_source);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.v("MineMovieRecordAdapter", "getAdapterPosition = " + getAdapterPosition());
                    // A row that is being removed or is not yet laid out has no position and is
                    // ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (MineFavRecordActivity.editMode || MineRecordActivity.editMode) {
                        if (records.get(getAdapterPosition()).isEnabled()) {
                            records.get(getAdapterPosition()).setEnabled(false);
                            // Finds the nearest title above the clicked row; the value stays 0 if
                            // none is found, so the list is expected to begin with a title.
                            int mTypePos = 0;
                            for (int i = getAdapterPosition() - 1; i >= 0; i--) {
                                if (records.get(i).getIndex() == ItemType.ITEM_TITLE.ordinal()) {
                                    mTypePos = i;
                                    break;
                                }
                            }
                            LogUtil.v("MineMovieRecordAdapter", "mTypePos = " + mTypePos);

                            // Unselecting any member of a group also unselects its title, since
                            // the group is no longer fully selected.
                            if (records.get(mTypePos).isEnabled()) {
                                records.get(mTypePos).setEnabled(false);
                            }
                        } else {
                            records.get(getAdapterPosition()).setEnabled(true);
                            int mTypeStartPos = 0;
                            for (int i = getAdapterPosition() - 1; i >= 0; i--) {
                                if (records.get(i).getIndex() == ItemType.ITEM_TITLE.ordinal()) {
                                    mTypeStartPos = i;
                                    break;
                                }
                            }
                            LogUtil.v("MineMovieRecordAdapter", "mTypeStartPos = " + mTypeStartPos);

                            // Scans the group from just after its title up to the next title or
                            // the list end, and selects the title only if every content row is
                            // selected. For [T0, C1, C2] with C1 already selected, selecting C2
                            // leaves result true and enables T0.
                            boolean result = true;
                            for (int i = mTypeStartPos + 1; i < records.size(); i++) {
                                if (records.get(i).getIndex() == ItemType.ITEM_TITLE.ordinal()) {
                                    break;
                                }
                                if (!records.get(i).isEnabled()) {
                                    result = false;
                                }
                            }
                            if (result) {
                                records.get(mTypeStartPos).setEnabled(true);
                            }
                        }
                        updateSelectCount();
                        notifyDataSetChanged();
                    } else {
                        // position among content rows, not counting the title rows above
                        int count = getAdapterPosition();
                        // For [T0, C1, C2, T3, C4], clicking position 4 passes two title rows (3
                        // and 0) and reports 2, the third content row.
                        for (int i = getAdapterPosition() - 1; i >= 0; i--) {
                            if (records.get(i).getIndex() == 0) {
                                count--;
                            }
                        }
                        LogUtil.v("MineMovieRecordAdapter", "count = " + count);
                        // With no listener set, the click is dropped.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(count);
                        }
                    }
                }
            });
        }
    }

    public class VideoRecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteSelectIcon;
        private ImageView posterImage;
        private TextView titleText;
        private TextView progressText;

        public VideoRecordViewHolder(View itemView) {
            super(itemView);
            deleteSelectIcon = (ImageView) itemView.findViewById(R.id.item_video_content_image_delete_sel);
            posterImage = (ImageView) itemView.findViewById(R.id.item_video_content_image_poster);
            titleText = (TextView) itemView.findViewById(R.id.item_video_content_txt_title);
            progressText = (TextView) itemView.findViewById(R.id.item_video_content_txt_progress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.v("MineMovieRecordAdapter", "getAdapterPosition = " + getAdapterPosition());
                    // As on movie rows, a click outside edit mode opens the row, counted among
                    // content rows; in edit mode it toggles the selection by the same group rules.
                    if (!(MineFavRecordActivity.editMode || MineRecordActivity.editMode)) {
                        int count = getAdapterPosition();
                        for (int i = getAdapterPosition() - 1; i >= 0; i--) {
                            if (records.get(i).getIndex() == ItemType.ITEM_TITLE.ordinal()) {
                                count--;
                            }
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(count);
                        }
                        return;
                    }
                    if (records.get(getAdapterPosition()).isEnabled()) {
                        records.get(getAdapterPosition()).setEnabled(false);
                        int mTypePos = 0;
                        for (int i = getAdapterPosition() - 1; i >= 0; i--) {
                            if (records.get(i).getIndex() == ItemType.ITEM_TITLE.ordinal()) {
                                mTypePos = i;
                                break;
                            }
                        }
                        LogUtil.v("MineMovieRecordAdapter", "mTypePos = " + mTypePos);

                        if (records.get(mTypePos).isEnabled()) {
                            records.get(mTypePos).setEnabled(false);
                        }
                    } else {
                        records.get(getAdapterPosition()).setEnabled(true);
                        int mTypeStartPos = 0;
                        for (int i = getAdapterPosition() - 1; i >= 0; i--) {
                            if (records.get(i).getIndex() == ItemType.ITEM_TITLE.ordinal()) {
                                mTypeStartPos = i;
                                break;
                            }
                        }
                        LogUtil.v("MineMovieRecordAdapter", "mTypeStartPos = " + mTypeStartPos);

                        boolean result = true;
                        for (int i = mTypeStartPos + 1; i < records.size(); i++) {
                            if (records.get(i).getIndex() == ItemType.ITEM_TITLE.ordinal()) {
                                break;
                            }
                            if (!records.get(i).isEnabled()) {
                                result = false;
                            }
                        }
                        if (result) {
                            records.get(mTypeStartPos).setEnabled(true);
                        }
                    }
                    updateSelectCount();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Walks from the end so each removal only shifts rows already visited. Only content rows
     * (index 1) have their stored record deleted by the uuid in getUuid(). Title rows are removed
     * from the list only, and that happens only when their whole group was selected.
     */
    public void deleteSelected() {
        for (int i = records.size() - 1; i >= 0; i--) {
            ItemModel index = records.get(i);
            if (index.isEnabled()) {
                if (records.get(i).getIndex() == 1) {
                    // The stored record is deleted with VodRecord.TYPE_RECORD whatever itemType
                    // this adapter shows.
                    GreenDaoUtils.deleteVodRecordByUuid(records.get(i).getUuid(), VodRecord.TYPE_RECORD);
                }
                records.remove(index);
            }
        }
        if (selectCountListener != null) {
            // Reports zero without recounting, because every enabled row was just removed and no
            // selected content rows remain.
            selectCountListener.onSelectCountChanged(0);
        }

        // A full refresh is used because rows may have been removed at many scattered positions.
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Titles are enabled too, so each group ends fully selected and the reported count equals
        // the number of content rows.
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setEnabled(true);
        }
        updateSelectCount();
        notifyDataSetChanged();
    }

    private void updateSelectCount() {
        int count = 0;
        for (int i = 0; i < records.size(); i++) {
            // Only content rows (index 1) are counted. A fully selected group of two items has
            // three enabled rows but adds 2.
            if (records.get(i).isEnabled() && records.get(i).getIndex() == 1) {
                count++;
            }
        }
        // With no listener set, the count is computed and discarded.
        if (selectCountListener != null) {
            selectCountListener.onSelectCountChanged(count);
        }
    }

    public void setOnSelectCountListener(OnSelectCountListener selectCountListener) {
        this.selectCountListener = selectCountListener;
    }

    public void setOnItemClickListener(OnItemClickListener2 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the number of selected content rows after each selection change, and 0 after
     * deleteSelected.
     */
    public interface OnSelectCountListener {
        void onSelectCountChanged(int count);
    }

    /**
     * Receives the row's position among content rows only, not its adapter position.
     */
    public interface OnItemClickListener2 {
        void onItemClick(int positon);
    }
}
