/*
 * The constructor inflates the list layout and turns the sites into a parallel list of names. It
 * marks the first name equal to currentName, then hands both to PlaySourceAdapter with this popup
 * as its select listener. onSourceSelected dismisses the popup and forwards the choice to the
 * OnSourceChosenListener, if one is set.
 */
package com.zenveria.media.main.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.main.R;
import com.zenveria.media.main.search.adapter.PlaySourceAdapter;
import com.zenveria.media.main.search.entity.SearchSite;

import java.util.ArrayList;
import java.util.List;

/**
 * Play source picker of a search result: one row per site, the current one highlighted. A tap
 * closes the popup and reports the site name and its index in the site list.
 */
public class SourcePopup extends PopupWindow implements PlaySourceAdapter.OnSourceSelectListener {

    private OnSourceChosenListener listener;

    public SourcePopup(Context context, List<SearchSite> sites, String currentName) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_play_source, null);
        setContentView(contentView);
        setWidth(ScreenParameter.getFitWidth(context, 240));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A fully transparent ColorDrawable, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));

        List<String> names = new ArrayList<>();
        // Stays -1 when no site name matches currentName; TextUtils.equals also counts two nulls
        // as equal. With duplicate names only the first one is marked.
        int selectedIndex = -1;
        for (int i = 0; i < sites.size(); i++) {
            names.add(sites.get(i).getSiteName());
            if (selectedIndex < 0 && TextUtils.equals(sites.get(i).getSiteName(), currentName)) {
                selectedIndex = i;
            }
        }
        PlaySourceAdapter adapter = new PlaySourceAdapter(context, names, selectedIndex);
        adapter.setSourceListener(this);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.pop_play_source_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void setSourceChosenListener(OnSourceChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSourceSelected(String channelName, int index) {
        // The index is a position in names, which is built in the same order as sites, so it can
        // index the site list directly.
        dismiss();
        if (listener != null) {
            listener.onSourceChosen(channelName, index);
        }
    }

    public interface OnSourceChosenListener {
        void onSourceChosen(String sourceName, int index);
    }
}
