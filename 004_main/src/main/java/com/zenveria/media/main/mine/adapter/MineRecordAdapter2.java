/*
 * Binds a list of VodRecord entries to one poster layout that shows each entry's title, how far it
 * was watched and how far it has been updated, with the wording chosen by the record's cid. A
 * viewMode of 1 hides the progress block but keeps its space. Clicking a bound row hands its title
 * and uuid to the registered OnRecordClickListener.
 */
package com.zenveria.media.main.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.RelativeLayout;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.library.greendao.VodRecord;
import com.zenveria.media.main.R;

import java.util.List;

public class MineRecordAdapter2 extends RecyclerView.Adapter<MineRecordAdapter2.RecordViewHolder> {
    private Context context;
    private List<VodRecord> records;
    /**
     * A value of 1 hides the progress block in every row; any other value shows it.
     */
    private int viewMode = 1;
    private OnRecordClickListener listener;

    public MineRecordAdapter2(Context context, List<VodRecord> records, int viewMode) {
        this.context = context;
        this.records = records;
        this.viewMode = viewMode;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        if (viewMode == 1) {
            // INVISIBLE keeps the block's space, so rows keep the same height in both modes.
            holder.progressLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.progressLayout.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(records.get(position).getTitle());
        // cid "1" shows the playback time from getPosition(), read as milliseconds, and keeps the
        // update tip hidden even though its text is set.
        if (records.get(position).getCid().equals("1")) {
            int progress = records.get(position).getPosition();
            holder.progressText.setText("观看至" + formatDuration(progress));
            holder.updateTipText.setText("更新至" + records.get(position).getUpdateSetNum() + "集");
            holder.updateTipText.setVisibility(View.INVISIBLE);
        } else if (records.get(position).getCid().equals("4")) {
            holder.progressText.setText("观看至" + records.get(position).getSetNum() + "期");
            holder.updateTipText.setText("更新至" + records.get(position).getUpdateSetNum() + "期");
            holder.updateTipText.setVisibility(View.VISIBLE);
        } else {
            holder.progressText.setText("观看至" + records.get(position).getSetNum() + "集");
            // When the update count equals the total, the tip reads as a complete count, "N集全",
            // instead of "updated to N".
            if (records.get(position).getUpdateSetNum() == records.get(position).getTotalNum()) {
                holder.updateTipText.setText(records.get(position).getUpdateSetNum() + "集全");
            } else {
                holder.updateTipText.setText("更新至" + records.get(position).getUpdateSetNum() + "集");
            }
            holder.updateTipText.setVisibility(View.VISIBLE);
        }

        // Posters skip the memory cache, so each bind loads the image again while the default
        // poster shows.
        Glide.with(context).load(records.get(position).getImageUrl()).skipMemoryCache(true).placeholder(R.mipmap.bg_default_poster).into(holder.posterImage);
    }

    // milliseconds to HH:mm:ss
    private String formatDuration(int duration) {
        // For example, 3,725,000 ms gives 3725 s, then hour 1, minute 2 and second 5, formatted as
        // 01:02:05.
        int second = duration / 1000;
        int hour = second / 3600;
        int minute = second % 3600 / 60;
        second = second % 3600 % 60;
        // Single digits get a leading zero; hours are not capped at 24, so 100 hours prints as
        // 100.
        String hourText = (hour >= 0 && hour <= 9) ? "0" + hour : "" + hour;
        String minuteText = (minute >= 0 && minute <= 9) ? "0" + minute : "" + minute;
        String secondText = (second >= 0 && second <= 9) ? "0" + second : "" + second;
        return hourText + ":" + minuteText + ":" + secondText;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        private ImageView posterImage;
        private TextView nameText;
        private TextView progressText;
        private TextView updateTipText;
        private RelativeLayout progressLayout;

        public RecordViewHolder(View itemView) {
            super(itemView);
            posterImage = (ImageView) itemView.findViewById(R.id.item_record_image_poster);
            updateTipText = (TextView) itemView.findViewById(R.id.item_record_txt_update_tip);
            progressText = (TextView) itemView.findViewById(R.id.item_record_txt_progress);
            nameText = (TextView) itemView.findViewById(R.id.item_record_txt_name);
            progressLayout = (RelativeLayout) itemView.findViewById(R.id.item_record_rl_progress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A click does nothing when the row has no current position or no listener is
                    // set.
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onRecordClick(records.get(position).getTitle(), records.get(position).getUuid());
                    }
                }
            });
        }
    }

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    public interface OnRecordClickListener {
        /**
         * The listener gets the clicked record's title and uuid rather than its position.
         */
        void onRecordClick(String title, String uuid);
    }
}
