/*
 * Shows one page of the live section: the channels of a single LiveType received in the arguments.
 * Channels come from LiveChannelManager.loadChannelsByType into onComplete and are applied to the
 * adapter on the UI task. The FAVORITE type gets edit mode and no dividers. It is reloaded on
 * every resume and show, cleared on hide, and shows a placeholder row when empty. A tap on the
 * favourite toggle flips the channel's favourite state and stores or deletes a LiveRecord through
 * GreenDaoUtils; any other tap sends an analytics event and opens the channel detail action.
 */
package com.zenveria.media.main.live.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.decoration.listener.OnItemClickListener;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.LiveRecord;
import com.zenveria.media.library.util.IntentUtils;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.fragment.BaseChildFrag;
import com.zenveria.media.main.live.adapter.LiveChannelAdapter;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.model.LiveType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChildFrag extends BaseChildFrag implements OnItemClickListener<LiveChannel>, OnLoadListener<List<LiveChannel>> {
    protected int position;
    private LiveChannelAdapter adapter;
    private List<LiveChannel> channels;
    /**
     * Holds only the placeholder row built by ensureChannelList; it is built once and reused.
     */
    private List favoriteChannels;
    private RecyclerView recyclerView;
    protected LiveType liveType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_live_child, container, false);
        // Must hold a non-null LiveType, since initViews calls equals on it before any other
        // check.
        liveType = (LiveType) getArguments().getSerializable("liveType");
        position = getArguments().getInt("position");
        initViews(view);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.live_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new LiveChannelAdapter();
        adapter.setRecyclerView(recyclerView);
        // Only the FAVORITE page is editable.
        adapter.setEditMode(liveType.equals(LiveType.FAVORITE));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The divider is loaded by numeric resource id and given a width scaled by
        // ScreenParameter.getFitWidth from 1344, and a height of 1.
        final Drawable divider = getResources().getDrawable(2130837589);
        divider.setBounds(0, 0, ScreenParameter.getFitWidth(recyclerView, 1344), 1);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // The favourite page is drawn without dividers.
                if (LiveType.FAVORITE.equals(liveType)) return;
                // Each visible child gets a divider at its top and the last one also at its
                // bottom, so 3 visible rows get 4 lines. save and restore undo each translation so
                // every row starts from the canvas origin.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    c.save();
                    View child = parent.getChildAt(i);
                    int top = child.getTop();
                    c.translate(0, top);
                    divider.draw(c);
                    if (i == parent.getChildCount() - 1) {
                        int bottom = child.getHeight();
                        c.translate(0, bottom);
                        divider.draw(c);
                    }
                    c.restore();
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Reserves a fitted 1-unit gap above and below each row, where the dividers are
                // drawn.
                outRect.top = ScreenParameter.getFitHeight(getContext(), 1);
                outRect.bottom = ScreenParameter.getFitHeight(getContext(), 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The favourite page reloads on each resume while it is the visible page, so favourites
        // changed elsewhere show up.
        if (LiveType.FAVORITE.equals(liveType) && getUserVisibleHint())
            LiveChannelManager.getInstance(getContext()).loadChannelsByType(liveType, this);
    }

    @Override
    protected void onShow() {
        // Loads when nothing is cached or the page is FAVORITE, which always reloads. Otherwise
        // the cached list is only set back on the adapter when the recycler has no rows.
        if (ListUtils.isEmpty(channels) || LiveType.FAVORITE.equals(liveType)) {
            LiveChannelManager.getInstance(getContext()).loadChannelsByType(liveType, this);
        } else if (recyclerView.getChildCount() == 0) {
            adapter.setItems(channels);
        }
        ProxyAnalytic.analyticClick(getActivity(), "直播|&" + liveType.getTitle(), "直播|&" + liveType.id);
    }

    @Override
    protected void onHide() {
        if (LiveType.FAVORITE.equals(liveType)) {
            // Emptying the favourite page on hide means the next show displays only the freshly
            // loaded result.
            adapter.setItems(new ArrayList());
        }
    }

    @Override
    public void onComplete(List<LiveChannel> liveChannels) {
        showChannels(liveChannels);
    }

    public void showChannels(final List<LiveChannel> liveChannel) {
        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                // The placeholder appears only when liveType equals FAVORITE. Here channels keeps
                // its previous value.
                if (ListUtils.isEmpty(liveChannel) && LiveType.FAVORITE.equals(liveType)) {
                    adapter.setItems(ensureChannelList());
                } else {
                    // For a non-favourite type, an empty result is stored as well, so the next
                    // onShow finds it empty and loads again.
                    adapter.setItems(liveChannel);
                    channels = liveChannel;
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, LiveChannel item, int pos) {
        onChannelClick(view, item, pos);
    }

    /**
     * Builds a one-element list the first time: a channel whose liveTypes is [FAVORITE], with type
     * -1 and favoriteTime Long.MAX_VALUE. Later calls return the same list.
     */
    private List ensureChannelList() {
        if (ListUtils.isEmpty(favoriteChannels)) {
            favoriteChannels = new ArrayList();
            LiveChannel liveChannel = new LiveChannel();
            liveChannel.liveTypes = new ArrayList();
            liveChannel.liveTypes.add(LiveType.FAVORITE);
            liveChannel.type = -1;
            liveChannel.favoriteTime = Long.MAX_VALUE;
            favoriteChannels.add(0, liveChannel);
        }
        return favoriteChannels;
    }

    public void onChannelClick(View view, LiveChannel item, int position) {
        // The favourite toggle view is told apart from a tap on the rest of the row by its id.
        if (view.getId() == R.id.channel_favor) {
            // The selected state is flipped first; the channel, the database record and the
            // analytics call all read this new state.
            view.setSelected(!view.isSelected());
            item.setFavorite(view.isSelected());
            LiveRecord liveRecord = new LiveRecord();
            // The record carries only the vid; it is the value passed to both the insert and the
            // delete.
            liveRecord.vid = item.vid;
            if (view.isSelected()) {
                GreenDaoUtils.insertLiveRecord(liveRecord);
            } else {
                GreenDaoUtils.delLiveRecord(liveRecord);
                if (LiveType.FAVORITE.equals(liveType)) {
                    // Only the favourite page drops the row. remove relies on LiveChannel's
                    // inherited equals, so it finds the exact object, and the adapter is told
                    // about the removal at the tapped position.
                    channels.remove(item);
                    adapter.notifyItemRemoved(position);
                }
            }
            ProxyAnalytic.analyticFavor(getActivity(), "直播|&" + liveType.getTitle() + "|&", item.name, item.vid, position, view.isSelected());
        } else {
            LogUtil.d("big", "onItemClick:" + position + ",type:" + item.type);
            reportClickEvent("直播|&" + liveType.getTitle(), item, position);
            // Keys and values are pipe-joined in the same order, for example vid abc on a type
            // titled X gives "abc|X".
            IntentUtils.startActivityForAction("com.zenveria.media.action.LiveDetailActivity", "channelNo|liveTypeName", item.vid + "|" + liveType.getTitle());
        }
    }

    /**
     * Sends nothing when the fragment has no activity. A JSONException is printed, and the event
     * is still sent with whatever fields were put before the failure.
     */
    public void reportClickEvent(String clickType, LiveChannel item, int position) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("entry1", clickType + "|&" + item.name);
                object.put("entry1Id", clickType + "|&" + item.vid);
                object.put("pos", position);
                object.put("cid", String.valueOf(1304));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ProxyAnalytic.onEvent(activity, "click", object);
        }
    }

}
