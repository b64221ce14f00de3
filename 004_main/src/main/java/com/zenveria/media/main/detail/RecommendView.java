/*
 * Shows a rotating strip of recommended videos, three at a time. setData stores the list and works
 * out the last page index. Each showNextPage call hands HandlerUtils.runUITask a task that moves
 * to the next page, wrapping back to the first, and rebuilds the child views. Each item view loads
 * its poster and optional left icon with Glide. A click opens the media detail screen by uuid and
 * reports a movie_click event.
 */
package com.zenveria.media.main.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.widget.IconImageView;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.main.R;
import com.zenveria.media.main.list.filter.VideoItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendView extends FrameLayout {
    private ArrayList<VideoItem> items;
    /**
     * Starts at -1 so the first showNextPage moves to page 0.
     */
    private int currentPage = -1;
    /**
     * Zero-based index of the last page; it stays -1 until setData receives a non-empty list.
     */
    private int lastPage = -1;
    private Context context;

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void renderItems(ArrayList<VideoItem> items) {
        // Each item is placed only by its left margin in a fixed 200x400 cell, so the three slots
        // sit at 42, 274 and 506 (a 200 width plus a 32 gap per step).
        int leftMargin = 42;
        for (int i = 0; i < items.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.media_recommend_item, null);
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(200, 400);
            lp.leftMargin = leftMargin;
            view.setLayoutParams(lp);
            leftMargin = leftMargin + 232;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The VideoItem comes from the tag set just below, so the shared listener
                    // knows which item this view shows.
                    if (v.getTag() != null) {
                        VideoItem item = (VideoItem) v.getTag();
                        Intent intent = new Intent("com.zenveria.media.action.MediaDetail");
                        intent.putExtra("uuid", item.getUuid());
                        intent.setPackage(ComponentContext.getPackageName());
                        context.startActivity(intent);
                        // The position is reported as 1 for every item, whichever slot was
                        // clicked.
                        reportMovieClick(item, 1);
                    }
                }
            });
            view.setTag(items.get(i));
            addView(view);
            final IconImageView iconImageView = (IconImageView) view.findViewById(R.id.media_recommend_image);
            TextView textView = (TextView) view.findViewById(R.id.media_recommend_title);
            TextView tagTextView = (TextView) view.findViewById(R.id.media_recommend_tag);
            Glide.with(context).load(items.get(i).getImg()).placeholder(R.drawable.ic_default_lite_h).into(iconImageView);

            // Without an icon URL the left icon is set to null explicitly instead of being loaded.
            if (!TextUtils.isEmpty(items.get(i).getIcon())) {
                Glide.with(context).load(items.get(i).getIcon()).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                        onBitmapReady(bitmap, glideAnimation);
                    }

                    public void onBitmapReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        iconImageView.setLeftIcon(bitmap);
                    }
                });
            } else {
                iconImageView.setLeftIcon(null);
            }
            textView.setText(items.get(i).getTitle());
            tagTextView.setText(items.get(i).getTag());
        }
    }


    public void setData(ArrayList<VideoItem> data) {
        // Null or empty data leaves the previous items and page bounds as they were.
        if (!ListUtils.isEmpty(data)) {
            this.items = data;
            // Ceiling of size/3, then decremented to a zero-based index: 7 items give 3 pages and
            // lastPage 2, while 6 items give 2 pages and lastPage 1.
            lastPage = this.items.size() % 3 == 0 ? this.items.size() / 3 : this.items.size() / 3 + 1;
            lastPage--;
        }
    }

    public void showNextPage() {
        if (!ListUtils.isEmpty(items)) {
            HandlerUtils.runUITask(new Runnable() {
                @Override
                public void run() {
                    ArrayList<VideoItem> list = new ArrayList<VideoItem>();
                    // currentPage is advanced inside the posted task, not at call time, so each
                    // task moves one page when it runs.
                    currentPage++;
                    if (currentPage > lastPage) {
                        currentPage = 0;
                    }
                    for (int i = currentPage * 3; i < (currentPage + 1) * 3; i++) {
                        // The bounds check trims the final page: with 7 items, page 2 spans
                        // indices 6 to 8 but only index 6 is added.
                        if (i <= items.size() - 1) {
                            list.add(items.get(i));
                        }
                    }
                    if (!ListUtils.isEmpty(list)) {
                        // Old item views are removed only when the new page has items, and then
                        // the whole strip is replaced.
                        removeAllViews();
                        renderItems(list);
                    }
                }
            });
        }
    }

    public void reportMovieClick(VideoItem item, int index) {
        // Title is sent as both name and subName. A JSONException only prints its stack trace, and
        // the event is still sent with the fields already put.
        JSONObject map = new JSONObject();
        try {
            map.put("name", item.getTitle());
            map.put("nameId", item.getUuid());
            map.put("subName", item.getTitle());
            map.put("cid", item.getCid());
            map.put("pos", index);
            map.put("ignoreEntry", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ProxyAnalytic.onEvent(context, "movie_click", map);
    }
}
