/*
 * Builds its rows in setSources and keeps the highlight current through setCurrentSource and the
 * showAsDropDown override. The width is scaled from 162 and the height wraps the rows. With no
 * background drawable set, only the rows and dividers are drawn. Tapping a row dismisses the popup
 * and then passes that row's SourceInfo to the Callback.
 */
package com.zenveria.media.main.detail.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivelia.autofitviews.LinearLayout;
import com.brivelia.autofitviews.ScreenParameter;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.main.R;

import java.util.ArrayList;

/**
 * Dropdown with one row per SourceInfo, each followed by a divider. The row whose name equals the
 * selected site's is highlighted.
 */
public class SourcePopup extends PopupWindow {
    private View contentView;
    private LinearLayout container;
    private Context context;
    /**
     * Rows are matched to this by name, so two sources with the same name are highlighted
     * together.
     */
    private SourceInfo selectedSite;
    private ArrayList<SourceInfo> sites;
    private Callback listener;
    private int normalTextColor;
    private int dividerColor;

    public SourcePopup(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ly_detail_source, null);
        this.context = context;
        this.setContentView(contentView);
        this.setWidth(ScreenParameter.getFitWidth(this.context, 162));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        container = (LinearLayout) contentView.findViewById(R.id.source_linearlayout);
        normalTextColor = this.context.getResources().getColor(R.color.source_text_color);
        dividerColor = this.context.getResources().getColor(R.color.source_divider_line_color);
        this.setBackgroundDrawable(null);
    }

    public void setCurrentSource(SourceInfo site) {
        selectedSite = site;
    }

    public void setSources(ArrayList<SourceInfo> sites, SourceInfo selectedSite) {
        // A null or empty list returns before any state changes, so the previous rows and
        // selection stay.
        if (ListUtils.isEmpty(sites)) return;

        // selectedSite must be non-null here, because every row calls getName on it.
        this.selectedSite = selectedSite;
        this.sites = sites;

        // Rows are appended to the container and none are removed here, so each call adds one row
        // and one divider per source.
        for (SourceInfo site : this.sites) {
            TextView siteTextView = new TextView(context);
            siteTextView.setBackgroundColor(Color.WHITE);
            // The row height is scaled from 49; the params take effect in addView below.
            android.widget.LinearLayout.LayoutParams textViewLayoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, ScreenParameter.getFitHeight(this.context, 49));
            siteTextView.setGravity(Gravity.CENTER);
            siteTextView.setTextSize(24);
            siteTextView.setText(site.getName());
            siteTextView.setClickable(true);
            siteTextView.setTag(site);
            siteTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the callback runs, so the callback sees it
                    // already closed.
                    dismiss();
                    if (listener != null) {
                        // The tag holds the row's SourceInfo, set above.
                        listener.onSourceSelected((SourceInfo) v.getTag());
                    }
                }
            });
            if (TextUtils.equals(site.getName(), selectedSite.getName())) {
                siteTextView.setBackgroundColor(Color.parseColor("#0c62ff"));
                siteTextView.setTextColor(Color.WHITE);
            } else {
                siteTextView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                siteTextView.setTextColor(normalTextColor);
            }

            View line = new View(context);
            line.setBackgroundColor(dividerColor);
            // A divider scaled from a height of 1 follows every row, the last one included.
            android.widget.LinearLayout.LayoutParams lineLayoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, ScreenParameter.getFitHeight(this.context, 1));
            container.addView(siteTextView, textViewLayoutParams);
            container.addView(line, lineLayoutParams);
        }
    }

    /**
     * With no listener set, a tap on a row only dismisses the popup.
     */
    public void setCallback(Callback listener) {
        this.listener = listener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Re-applies the highlight before each show so setCurrentSource takes effect without
        // rebuilding rows. Divider views are skipped because they carry no SourceInfo tag.
        if (container != null && container.getChildCount() > 0 && selectedSite != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View view = container.getChildAt(i);
                if (view instanceof TextView && view.getTag() != null && view.getTag() instanceof SourceInfo) {
                    SourceInfo site = (SourceInfo) view.getTag();
                    TextView siteTextView = (TextView) view;
                    if (TextUtils.equals(site.getName(), selectedSite.getName())) {
                        siteTextView.setBackgroundColor(Color.parseColor("#0c62ff"));
                        siteTextView.setTextColor(Color.WHITE);
                    } else {
                        siteTextView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                        siteTextView.setTextColor(normalTextColor);
                    }
                }
            }
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    public interface Callback {
        void onSourceSelected(SourceInfo info);
    }
}
