/*
 * Shows records as a flat list of header rows and content rows, and lets the user pick rows for
 * deletion. Each ItemModel's getIndex() is its view type: 0 yields a header holder, and any other
 * value yields a content holder whose kind, movie or video, is fixed by the mode passed to the
 * constructor. Selection state lives in each item's enabled flag. The holders' click handlers keep
 * a header's flag in step with the rows under it, then call updateSelectionCount and redraw the
 * whole list. Clicks test the two activities' static editMode flags, while binding reads the flag
 * given to setEditMode. Outside edit mode a content click reaches the ItemClickListener as an
 * index that skips headers.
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

/**
 * Keeps the caller's list and changes it in place when selecting or deleting, so those changes
 * show up in the caller's own list.
 */
public class MineRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Headers carry getIndex() 0 and content rows carry 1; a header owns the rows that follow it,
     * up to the next header.
     */
    private List<ItemModel> items;
    private SelectionListener selectionListener;
    private ItemClickListener itemClickListener;
    /**
     * Decides only whether onBindViewHolder shows the selection icons; the click handlers read the
     * activities' static flags, so icons and click behaviour follow separate flags.
     */
    private boolean editMode = false;
    /**模式：电影/其他*/
    public static int MODE_MOVIE = 0;//电影
    /**
     * Compared against viewMode in onCreateViewHolder: MODE_VIDEO builds video content holders,
     * and any other value builds movie ones.
     */
    public static int MODE_VIDEO = 1;//其他
    private int viewMode = MODE_MOVIE; //默认为电影模式

    /**
     * The mode picks the content row layout for the adapter's whole lifetime, because viewMode is
     * assigned only here.
     */
    public MineRecordAdapter(Context context , List<ItemModel> items , int mode) {
        this.context = context;
        this.items = items;
        this.viewMode = mode;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The ordinal of ITEM_TITLE, 0, is the view type for headers and matches the getIndex() value
     * that headers carry.
     */
    public enum ItemType {
        ITEM_TITLE, ITEM_CONTENT;
    }

    //表头
    public class TimeTitleHolder extends RecyclerView.ViewHolder {
        private TextView whenText;
        private ImageView deleteSelectIcon;

        public TimeTitleHolder(View itemView) {
            super(itemView);
            this.deleteSelectIcon = (ImageView) itemView.findViewById(R.id.item_movie_time_image_delete_sel);
            this.whenText = (TextView) itemView.findViewById(R.id.item_movie_time_txt_when);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Holders that are no longer attached report NO_POSITION; outside edit mode a
                    // header click does nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION
                            || !(MineFavRecordActivity.editMode || MineRecordActivity.editMode)) {
                        return;
                    }
                    // Toggling a header gives the same state to the header and to the run of rows
                    // after it, stopping at the first row whose index is not 1. For [H, C, C, H,
                    // C], clicking the unselected first header selects positions 0 to 2 and stops
                    // at 3.
                    if (items.get(getAdapterPosition()).isEnabled()) {
                        items.get(getAdapterPosition()).setEnabled(false);
                        for (int i = getAdapterPosition() + 1; i < items.size(); i++) {
                            if (items.get(i).getIndex() == 1) {
                                items.get(i).setEnabled(false);
                            } else {
                                break;
                            }
                        }
                    } else {
                        items.get(getAdapterPosition()).setEnabled(true);
                        for (int i = getAdapterPosition() + 1; i < items.size(); i++) {
                            if (items.get(i).getIndex() == 1) {
                                items.get(i).setEnabled(true);
                            } else {
                                break;
                            }
                        }
                    }

                    // The count is refreshed before the redraw; a full notifyDataSetChanged is
                    // used because one toggle can change many rows.
                    updateSelectionCount();
                    notifyDataSetChanged();
                }
            });
        }
    }

    //表内容
    public class MovieContentHolder extends RecyclerView.ViewHolder {
        private ImageView deleteSelectIcon;
        private ImageView posterImage;
        private TextView titleText, progressText, sourceText;

        public MovieContentHolder(View itemView) {
            super(itemView);
            this.deleteSelectIcon = (ImageView) itemView.findViewById(R.id.item_movie_content_image_delete_sel);
            this.posterImage = (ImageView) itemView.findViewById(R.id.item_movie_content_image_poster);
            this.titleText = (TextView) itemView.findViewById(R.id.item_movie_content_txt_title);
            this.progressText = (TextView) itemView.findViewById(R.id.item_movie_content_txt_progress);
            this.sourceText = (TextView) itemView.findViewById(R.id.item_movie_content_txt_source);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.v("MineFavMovieRecordAdapter" , "getAdapterPosition = "+getAdapterPosition());
                    // A click that arrives after the holder has lost its position is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (MineFavRecordActivity.editMode || MineRecordActivity.editMode) {
                        //表头选中状态的设置
                        if (items.get(getAdapterPosition()).isEnabled()) {
                            items.get(getAdapterPosition()).setEnabled(false);
                            // Walks back to the nearest header. If none is found, mTypePos stays
                            // 0, so position 0 is treated as the header.
                            int mTypePos = 0;
                            for(int p = getAdapterPosition() - 1 ; p >= 0 ; p--){
                                if(0 == items.get(p).getIndex()){
                                    mTypePos = p;
                                    break;
                                }
                            }
                            LogUtil.v("MineFavMovieRecordAdapter" , "mTypePos = "+mTypePos);
                            //判断是否需要把表头置为未点击状态
                            if (items.get(mTypePos).isEnabled()){
                                // Once any row is deselected its group is no longer fully
                                // selected, so the header's flag is cleared as well.
                                items.get(mTypePos).setEnabled(false);
                            }
                        } else {//设置表内容选中状态
                            items.get(getAdapterPosition()).setEnabled(true);
                            // Found the same way as on deselect, falling back to position 0 when
                            // no header precedes the row.
                            int mTypeStartPos = 0;
                            //查找对应表头
                            for(int p = getAdapterPosition() - 1 ; p >= 0 ; p--){
                                if(0 == items.get(p).getIndex()){
                                    mTypeStartPos = p;
                                    break;
                                }
                            }
                            LogUtil.v("MineFavMovieRecordAdapter" , "mTypeStartPos = "+mTypeStartPos);
                            //判断是否需要把表头置为选中状态
                            boolean findSelectedAll = true;
                            // The header becomes selected only if every row up to the next header
                            // is now selected. For [H, C, C] with row 1 already selected,
                            // selecting row 2 leaves findSelectedAll true and selects H.
                            for (int i = mTypeStartPos + 1; i < items.size(); i++) {
                                if (items.get(i).getIndex() != 0) {
                                    if(!items.get(i).isEnabled()){
                                        findSelectedAll = false;
                                    }
                                } else {
                                    break;
                                }
                            }
                            if (findSelectedAll){
                                items.get(mTypeStartPos).setEnabled(true);
                            }
                        }

                        updateSelectionCount();
                        notifyDataSetChanged();
                    }  else {
                        //减去前面表头的数量，得到内容项序号
                        int count = getAdapterPosition();
                        // Each header before the clicked row lowers the number by one. For [H, C,
                        // C, H, C], clicking position 4 passes two headers, so count is 2, the
                        // third content row counting from 0.
                        for(int j = getAdapterPosition() - 1 ; j >= 0 ; j--){
                            if(0 == items.get(j).getIndex()){
                                count--;
                            }
                        }
                        LogUtil.v("MineFavMovieRecordAdapter" , "count = "+count);
                        // Without a listener, a click outside edit mode has no effect.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(count);
                        }
                    }
                }
            });
        }
    }

    public class VideoContentHolder extends RecyclerView.ViewHolder {
        private ImageView deleteSelectIcon;
        private ImageView posterImage;
        private TextView titleText, progressText;

        public VideoContentHolder(View itemView) {
            super(itemView);
            this.deleteSelectIcon = (ImageView) itemView.findViewById(R.id.item_video_content_image_delete_sel);
            this.posterImage = (ImageView) itemView.findViewById(R.id.item_video_content_image_poster);
            this.titleText = (TextView) itemView.findViewById(R.id.item_video_content_txt_title);
            this.progressText = (TextView) itemView.findViewById(R.id.item_video_content_txt_progress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.v("MineFavMovieRecordAdapter" , "getAdapterPosition = "+getAdapterPosition());

                    // As on movie rows, a click outside edit mode opens the row, counted among
                    // content rows; in edit mode it toggles the selection.
                    if (!(MineFavRecordActivity.editMode || MineRecordActivity.editMode)) {
                        // Same header-skipping index as on movie rows: position 2 in [H, C, C]
                        // gives count 1.
                        int count = getAdapterPosition();
                        for(int j = getAdapterPosition() - 1 ; j >= 0 ; j--){
                            if(0 == items.get(j).getIndex()){
                                count--;
                            }
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(count);
                        }
                        return;
                    }
                    // In edit mode the toggle and header sync behave exactly as on movie rows,
                    // including the fallback to position 0 when no header precedes the row.
                    if (items.get(getAdapterPosition()).isEnabled()) {
                        items.get(getAdapterPosition()).setEnabled(false);
                        int mTypePos = 0;
                        for(int p = getAdapterPosition() - 1 ; p >= 0 ; p--){
                            if(0 == items.get(p).getIndex()){
                                mTypePos = p;
                                break;
                            }
                        }
                        LogUtil.v("MineFavMovieRecordAdapter" , "mTypePos = "+mTypePos);
                        //判断是否需要把表头置为未点击状态
                        if (items.get(mTypePos).isEnabled()){
                            items.get(mTypePos).setEnabled(false);
                        }
                    } else {
                        items.get(getAdapterPosition()).setEnabled(true);
                        int mTypeStartPos = 0;
                        for(int p = getAdapterPosition() - 1 ; p >= 0 ; p--){
                            if(0 == items.get(p).getIndex()){
                                mTypeStartPos = p;
                                break;
                            }
                        }
                        LogUtil.v("MineFavMovieRecordAdapter" , "mTypeStartPos = "+mTypeStartPos);
                        //判断是否需要把表头置为选中状态
                        boolean findSelectedAll = true;
                        for (int i = mTypeStartPos + 1; i < items.size(); i++) {
                            if (items.get(i).getIndex() != 0) {
                                if(!items.get(i).isEnabled()){
                                    findSelectedAll = false;
                                }
                            } else {
                                break;
                            }
                        }
                        if (findSelectedAll){
                            items.get(mTypeStartPos).setEnabled(true);
                        }
                    }

                    // As with the other holders, the listener hears the new total before the list
                    // is redrawn.
                    updateSelectionCount();
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gives a content holder, and its class depends only on
        // viewMode, not on the item.
        return (viewType == ItemType.ITEM_TITLE.ordinal()) ?
                new TimeTitleHolder(inflater.inflate(R.layout.item_mine_record_movie_time, parent, false)) :
                (viewMode == MODE_VIDEO) ?
                        new VideoContentHolder(inflater.inflate(R.layout.item_mine_record_video_content, parent, false))
                        : new MovieContentHolder(inflater.inflate(R.layout.item_mine_record_movie_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, picks the binding branch. Each branch sets or
        // hides the selection icon, because a recycled holder keeps whatever the previous row
        // showed.
        if (holder instanceof TimeTitleHolder) {
            ((TimeTitleHolder) holder).whenText.setText(items.get(position).getTitle());

            // The selection icon appears only after setEditMode(true), and its image follows the
            // item's enabled flag.
            if (editMode) {
                ((TimeTitleHolder) holder).deleteSelectIcon.setVisibility(View.VISIBLE);
                if (items.get(position).isEnabled()) {
                    ((TimeTitleHolder) holder).deleteSelectIcon.setImageResource(2130837670);
                } else {
                    ((TimeTitleHolder) holder).deleteSelectIcon.setImageResource(2130837671);
                }
            } else {
                ((TimeTitleHolder) holder).deleteSelectIcon.setVisibility(View.GONE);
            }
        } else if (holder instanceof MovieContentHolder) {

            // Content rows use the same icon rules as headers, keyed on the row's own enabled
            // flag.
            if (editMode) {
                ((MovieContentHolder) holder).deleteSelectIcon.setVisibility(View.VISIBLE);
                if (items.get(position).isEnabled()) {
                    ((MovieContentHolder) holder).deleteSelectIcon.setImageResource(2130837670);
                } else {
                    ((MovieContentHolder) holder).deleteSelectIcon.setImageResource(2130837671);
                }
            } else {
                ((MovieContentHolder) holder).deleteSelectIcon.setVisibility(View.GONE);
            }

            ((MovieContentHolder) holder).titleText.setText(items.get(position).getName());
            ((MovieContentHolder) holder).progressText.setText(items.get(position).getProgress());
            ((MovieContentHolder) holder).sourceText.setText(items.get(position).getSourceName());

            // Movie row fields are filled from the item, with a placeholder poster until it loads.
            Glide.with(context)
                    .load(items.get(position).getPosterUrl())
                    .placeholder(2130837592)
                    .into(((MovieContentHolder) holder).posterImage);

        } else if (holder instanceof VideoContentHolder) {
            // Video rows set only the selection icon in this branch.
            if (editMode) {
                ((VideoContentHolder) holder).deleteSelectIcon.setVisibility(View.VISIBLE);
                if (items.get(position).isEnabled()) {
                    ((VideoContentHolder) holder).deleteSelectIcon.setImageResource(2130837670);
                } else {
                    ((VideoContentHolder) holder).deleteSelectIcon.setImageResource(2130837671);
                }
            } else {
                ((VideoContentHolder) holder).deleteSelectIcon.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty here instead of throwing.
        return (null == items) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getIndex() is used as the view type, so headers must carry 0; every other value becomes
        // a content row.
        return items.get(position).getIndex();
    }

    /**
     * Changes only how rows are drawn next time. No notify call is made here, so the caller has to
     * trigger a redraw.
     */
    public void setEditMode(boolean boL) {
        this.editMode = boL;
    }

    public void deleteSelected() {
        // Walks from the end so that removing an entry never shifts rows that have not been
        // visited yet.
        for (int i = items.size() - 1; i >= 0; i--) {
            ItemModel item = items.get(i);
            if (item.isEnabled()) {
                // Only record rows are deleted from storage, keyed by getUuid(). Selected headers
                // are only dropped from the list.
                if (items.get(i).getIndex() == 1) {
                    GreenDaoUtils.deleteVodRecordByUuid(items.get(i).getUuid() , VodRecord.TYPE_FAV);
                }
                // Selected headers and selected content rows alike leave the list.
                items.remove(item);
            }
        }
        // After deletion nothing is left selected, so 0 is reported without recounting.
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(0);
        }

        notifyDataSetChanged();
    }

    public void selectAll(){
        // Selects headers as well as content rows, so every header stays consistent with its
        // group.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setEnabled(true);
        }
        // Reports the number of content rows, which after this is every row with index 1.
        updateSelectionCount();
        notifyDataSetChanged();
    }

    /**注意：表头也计算在内*/
    public int getDataSize(){
        // A list holding one header and no content rows still reports 1.
        return items.size();
    }

    /**
     * Counts only selected rows whose index is 1, so headers never add to the total. For [H
     * selected, C selected, C] the count is 1.
     */
    private void updateSelectionCount() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEnabled() && items.get(i).getIndex() == 1){
                count++;
            }
        }

        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(count);
        }
    }

    /**
     * A null listener is allowed; every place that reports a count checks for it first.
     */
    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the number of selected content rows after each toggle, after selectAll, and 0 after
     * deleteSelected.
     */
    public interface SelectionListener {
        void onSelectionCountChanged(int selectionCount);
    }

    /**
     * count is the clicked row's position among content rows only, starting at 0.
     */
    public interface ItemClickListener {
        void onItemClick(int count);
    }
}
