/*
 * Feeds a RecyclerView from a list of PlayItem, where each row shows a cover image and a bold
 * title, and shows a timer, a duration or an icon only when that value is non-empty. Each holder's
 * constructor wires three click targets to one listener. A thumbnail tap records selectedPosition
 * and then calls onItemClick, while the two favourite targets call onItemAction with flags that
 * say which one was pressed. When the holder of the selected row is detached or recycled, the
 * listener gets onRefresh. setItems only stores the list reference, and no notify method is called
 * anywhere in this adapter.
 */
package com.zenveria.media.main.playList.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.library.util.DrawableUtils;
import com.zenveria.media.main.R;
import com.zenveria.media.main.playList.model.PlayItem;

import java.util.ArrayList;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {
    private ArrayList<PlayItem> items;

    /**
     * -1 means no thumbnail has been tapped yet. Because isSelected compares this value with
     * getAdapterPosition, a holder with no adapter position (-1) also counts as selected while
     * this field is still -1.
     */
    private int selectedPosition = -1;

    /**
     * Gradient colours for the top background, going from mostly opaque black to fully
     * transparent.
     */
    private int[] gradientColors = {Color.parseColor("#cc000000"), Color.parseColor("#00000000")};

    private GradientDrawable gradientDrawable;

    private Context context;

    private OnPlayItemActionListener listener;

    public PlayListAdapter(Context context) {
        this.context = context;
        this.selectedPosition = -1;

        // If building the drawable throws, the stack trace is printed and construction goes on,
        // with gradientDrawable left null for every holder's topBg.
        try {
            gradientDrawable =
                    DrawableUtils.getGradientDrawable(context, GradientDrawable.LINEAR_GRADIENT, gradientColors, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setItems(ArrayList<PlayItem> items) {
        this.items = items;
    }

    @Override
    public PlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout's root parameters are not applied, so
        // RecyclerView gives the row its layout manager's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.ly_play_list_item, null);
        PlayListViewHolder vh = new PlayListViewHolder(view);
        view.setTag(vh);

        return vh;
    }

    @Override
    public void onBindViewHolder(PlayListViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // items stays null until setItems is called, so the list shows as empty until then.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onViewDetachedFromWindow(PlayListViewHolder holder) {
        // Leaving the window and being recycled both call onRefresh for the selected row, so one
        // row can trigger it twice.
        if (holder.isSelected() && listener != null) {
            listener.onRefresh();
        }

        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(PlayListViewHolder holder) {
        if (holder.isSelected() && listener != null) {
            listener.onRefresh();
        }
        super.onViewRecycled(holder);
    }

    public void setActionListener(OnPlayItemActionListener listener) {
        this.listener = listener;
    }

    public class PlayListViewHolder extends RecyclerView.ViewHolder {
        ItemViews views = new ItemViews();

        public PlayListViewHolder(View itemView) {
            super(itemView);
            views.itemView = itemView;
            views.thumbnail = (ImageView) itemView.findViewById(R.id.item_img);
            views.title = (TextView) itemView.findViewById(R.id.item_title);
            views.timer = (TextView) itemView.findViewById(R.id.item_timer);
            views.shareContent = itemView.findViewById(R.id.item_share_content);
            views.favView = itemView.findViewById(R.id.fav_view);
            views.topBg = itemView.findViewById(R.id.top_bg);
            views.bottomBg = itemView.findViewById(R.id.bottom_bg);
            views.favImg = (ImageView) itemView.findViewById(R.id.fav_img);
            views.duration = (TextView) itemView.findViewById(R.id.item_duration);
            views.iconImg = (ImageView) itemView.findViewById(R.id.item_icon);

            views.favView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while the holder has no position, for example
                    // during removal, and this guard keeps items.get from receiving -1.
                    if (listener != null && getAdapterPosition() != -1) {
                        // The favourite view sends (true, false) and the favourite button sends
                        // (false, true), which lets one callback tell the two apart.
                        listener.onItemAction(
                                items.get(getAdapterPosition()), true,
                                false);
                    }
                }
            });

            views.favButton = itemView.findViewById(R.id.share_fav_btn);
            views.favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && getAdapterPosition() != -1) {
                        listener.onItemAction(
                                items.get(getAdapterPosition()), false,
                                true);
                    }
                }
            });

            views.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && getAdapterPosition() != -1) {
                        // The selection is stored before the listener runs, so isSelected already
                        // reports the new row if it is called inside onItemClick.
                        selectedPosition = getAdapterPosition();

                        listener.onItemClick(views.itemView,
                                items.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });

            // Set once per holder, so every row shares the single drawable built in the adapter's
            // constructor.
            views.topBg.setBackgroundDrawable(gradientDrawable);
        }

        public void bind(int position) {
            // Positions that are -1 or past the end return early and leave whatever the row showed
            // before.
            if (items == null || position == -1 || position > items.size() - 1) {
                return;
            }

            // With skipMemoryCache, the cover is not taken from Glide's memory cache, so the
            // placeholder can appear again on each bind.
            Glide.with(context).load(items.get(position).getCover())
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.image_loading)
                    .into(views.thumbnail);

            views.title.getPaint().setFakeBoldText(true);
            views.title.setText(items.get(position).getTitle());

            if (TextUtils.isEmpty(items.get(position).getTimer())) {
                views.timer.setVisibility(View.GONE);
            } else {
                views.timer.setVisibility(View.VISIBLE);
                views.timer.setText(items.get(position).getTimer());
            }

            // TextUtils.equals returns false for a null action, so share content stays visible
            // unless the action matches this exact string.
            if (TextUtils.equals(items.get(position).getAction(), "myvst.intent.action.playAd")) {
                views.shareContent.setVisibility(View.GONE);
            } else {
                views.shareContent.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(items.get(position).getDuration())) {
                views.duration.setVisibility(View.GONE);
            } else {
                views.duration.setVisibility(View.VISIBLE);
                views.duration.setText(items.get(position).getDuration());
            }

            // When the icon is empty, the view is hidden and no Glide load is started for it.
            if (TextUtils.isEmpty(items.get(position).getIcon())) {
                views.iconImg.setVisibility(View.GONE);
            } else {
                views.iconImg.setVisibility(View.VISIBLE);
                Glide.with(context).load(items.get(position).getIcon()).into(views.iconImg);
            }
        }

        // True when this holder shows the item whose thumbnail was last clicked.
        public boolean isSelected() {
            return selectedPosition == getAdapterPosition();
        }
    }

    /**
     * View references looked up once in the holder constructor, so bind does no findViewById
     * calls.
     */
    private class ItemViews {
        View itemView;
        ImageView thumbnail;
        TextView title;
        TextView timer;
        View shareContent;
        View favView;
        View favButton;
        View topBg;
        View bottomBg;
        ImageView favImg;
        TextView duration;
        ImageView iconImg;
    }

    /**
     * position in onItemClick is the adapter position at the moment of the tap, and onRefresh
     * carries no data.
     */
    public interface OnPlayItemActionListener {
        void onItemClick(View v, PlayItem item, int position);

        void onItemAction(PlayItem item, boolean isFavView,
                          boolean isFavButton);

        void onRefresh();
    }
}
