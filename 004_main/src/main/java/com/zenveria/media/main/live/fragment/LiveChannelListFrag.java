/*
 * Shows a vertical list of live channels for one live type and passes the channel the user taps to
 * an OnChannelSelectListener. newInstance stores the current channel vid and type name as
 * arguments. onCreateView reads them and asks LiveChannelManager for all channels; the answer
 * arrives in onComplete, which picks the channel with that vid as currentChannel. onComplete then
 * builds the list and adapter on the UI task and loads the channels of the chosen type, either the
 * province constant or the matching entry in currentChannel.liveTypes. selectLiveType repeats that
 * lookup later, and its result writes into the list and adapter that only onComplete creates, so
 * onComplete must have run first.
 */
package com.zenveria.media.main.live.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.RecyclerView;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.main.R;
import com.zenveria.media.main.home.fragment.BaseFragment;
import com.zenveria.media.main.live.adapter.ChannelListAdapter;
import com.zenveria.media.main.live.loader.LiveChannelManager;
import com.zenveria.media.main.live.model.LiveChannel;
import com.zenveria.media.main.live.model.LiveType;

import java.util.ArrayList;
import java.util.List;

public class LiveChannelListFrag extends BaseFragment implements OnLoadListener, ChannelListAdapter.OnChannelClickListener{

    private RecyclerView recyclerView;

    private ChannelListAdapter channelAdapter;
    /**
     * Created once per onComplete and handed to the adapter; later loads refill it in place with
     * clear and addAll before notifyDataSetChanged instead of assigning a new list.
     */
    private List<LiveChannel> channels;

    /**
     * Taken from the arguments and replaced by the vid of each tapped channel; onComplete calls
     * equals on it, so it must be non-null by then.
     */
    private String channelVid;

    /**
     * The channel whose liveTypes decide which type's channels are loaded; it stays null if no
     * loaded channel has the requested vid.
     */
    private LiveChannel currentChannel;

    /**
     * Compared with LiveType titles, and also with the name of LiveType.PROVINCE_CHANNELS in
     * onComplete, so it must be non-null when that check runs.
     */
    private String liveTypeName;

    /**
     * Without a listener, a tap still updates channelVid and currentChannel but is reported to no
     * one.
     */
    private OnChannelSelectListener channelSelectListener;

    /**
     * The two keys must match the ones loadArguments reads, and getArguments is dereferenced
     * there, so this factory is the way to create the fragment.
     */
    public static LiveChannelListFrag newInstance(String vid, String liveTypeName) {
        Bundle bundle = new Bundle();
        bundle.putString("currentChannelVid", vid);
        bundle.putString("currentLiveTypeName", liveTypeName);
        LiveChannelListFrag liveChannelListFrag = new LiveChannelListFrag();
        liveChannelListFrag.setArguments(bundle);
        return liveChannelListFrag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_live_channel_list, container, false);
        // The recycler view is looked up before loadArguments starts the load, because the load's
        // onComplete sets the layout manager and adapter on it.
        initRecyclerView(inflate);
        loadArguments();
        initListeners();
        return inflate;
    }

    private void initRecyclerView(View inflate) {
        recyclerView = (RecyclerView) inflate.findViewById(R.id.channel_list_recycler);
    }

    private void loadArguments() {
        channelVid = getArguments().getString("currentChannelVid");
        liveTypeName = getArguments().getString("currentLiveTypeName");
        LogUtil.v("Lumen_LiveChannelListFrag", "mCurrentChannelVid = " + channelVid);
        LogUtil.v("Lumen_LiveChannelListFrag", "mCurrentLiveTypeName = " + liveTypeName);
        // The fragment itself is the listener, so the full channel list comes back through
        // onComplete(Object).
        LiveChannelManager.getInstance(getContext()).loadChannels(LiveChannelListFrag.this);
    }

    private void initListeners(){

    }

    @Override
    public void onChannelClick(int position, String vid) {

    }

    /**
     * Called with the channel object taken from the list at the tapped position.
     */
    public interface OnChannelSelectListener {
        void onChannelSelect(LiveChannel liveChannel);
    }

    public void setOnChannelSelectListener(OnChannelSelectListener onChannelSelectListener) {
        channelSelectListener = onChannelSelectListener;
    }

    /**
     * Stores the name and channel, then loads the first type in channel.liveTypes whose title
     * equals name. For types titled [A, B] and name B, only B is loaded. With no match, nothing
     * loads, but the two fields are still updated. channel must be non-null.
     */
    public void selectLiveType(String name, LiveChannel channel) {
        liveTypeName = name;
        currentChannel = channel;
        if (channel.liveTypes == null)
            return;
        for (int i=0; i<channel.liveTypes.size(); i++) {
            LogUtil.v("Lumen_LiveChannelListFrag", "mCurrentChannel.mTypes.get(i).getTitle() = " + channel.liveTypes.get(i).getTitle());
            // getTitle returns the type's name, so a type with a null name throws here.
            if (channel.liveTypes.get(i).getTitle().equals(name)) {
                //根据频道类别加载相应类别的所有频道
                LiveChannelManager.getInstance(getContext()).loadChannelsByType(channel.liveTypes.get(i), new OnLoadListener<List<LiveChannel>>() {
                    @Override
                    public void onComplete(List<LiveChannel> liveChannels) {
                        showChannels(liveChannels);
                    }

                    private void showChannels(final List<LiveChannel> liveChannels) {
                        // Same UI-task path and in-place refill that onComplete uses, so the list
                        // and adapter it creates are the ones updated.
                        HandlerUtils.runUITask(new Runnable() {
                            @Override
                            public void run() {
                                channels.clear();
                                channels.addAll(liveChannels);
                                channelAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                // Stops after the first matching title, so at most one load starts per call.
                break;
            }
        }

    }

    @Override
    public void onComplete(Object result) {
        // The raw listener hands back an Object; the cast expects loadChannels to deliver a List
        // of LiveChannel.
        List<LiveChannel> liveChannels = (List<LiveChannel>) result;
        LogUtil.v("Lumen_LiveChannelListFrag", "mListChannel.size = " + liveChannels.size());
        if (liveChannels!=null ) {
            for (int i=0; i<liveChannels.size(); i++) {
                // Linear search by vid where the first match wins; with no match, currentChannel
                // keeps its earlier value.
                if (channelVid.equals(liveChannels.get(i).vid)) {
                    currentChannel = liveChannels.get(i);
                    break;
                }
            }
        }

        HandlerUtils.runUITask(new Runnable() {
            @Override
            public void run() {
                // Each completed load replaces the list and adapter, so earlier adapters stop
                // receiving updates.
                channels = new ArrayList<>();
                channelAdapter = new ChannelListAdapter(getContext(), channels);
                channelAdapter.setOnChannelClickListener(new ChannelListAdapter.OnChannelClickListener() {
                    @Override
                    public void onChannelClick(int position, String vid) {
                        channelVid = vid;
                        // The adapter position indexes the fragment's own list, so that list must
                        // still match what the adapter shows when the tap arrives.
                        currentChannel = channels.get(position);
                        if (channelSelectListener != null) {
                            channelSelectListener.onChannelSelect(currentChannel);
                        }
                    }
                });
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(channelAdapter);
                // This literal equals the name of LiveType.PROVINCE_CHANNELS. For it, the constant
                // is loaded directly and the return below skips currentChannel's type list, so no
                // current channel is needed.
                if (liveTypeName.equals("省内频道")) {
                    LiveType liveType = LiveType.PROVINCE_CHANNELS;
                    LiveChannelManager.getInstance(getContext()).loadChannelsByType(liveType, new OnLoadListener<List<LiveChannel>>() {
                        @Override
                        public void onComplete(List<LiveChannel> liveChannels) {
                            showChannels(liveChannels);
                        }

                        private void showChannels(final List<LiveChannel> liveChannels) {
                            HandlerUtils.runUITask(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.v("Lumen_LiveChannelListFrag", "liveChannels.size = " + liveChannels.size());
                                    channels.clear();
                                    channels.addAll(liveChannels);
                                    channelAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    return;
                }
                // With no current channel, or no types on it, the list stays empty.
                if (currentChannel == null || currentChannel.liveTypes == null) return;
                for (int i=0; i<currentChannel.liveTypes.size(); i++) {
                    LogUtil.v("Lumen_LiveChannelListFrag", "mCurrentChannel.mTypes.get(i).getTitle() = " + currentChannel.liveTypes.get(i).getTitle());
                    // Same first-title-match rule as selectLiveType; only the first matching type
                    // is loaded because of the break.
                    if (currentChannel.liveTypes.get(i).getTitle().equals(liveTypeName)) {
                        //根据频道类别加载相应类别的所有频道
                        LiveChannelManager.getInstance(getContext()).loadChannelsByType(currentChannel.liveTypes.get(i), new OnLoadListener<List<LiveChannel>>() {
                            @Override
                            public void onComplete(List<LiveChannel> liveChannels) {
                                showChannels(liveChannels);
                            }

                            private void showChannels(final List<LiveChannel> liveChannels) {
                                HandlerUtils.runUITask(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.v("Lumen_LiveChannelListFrag", "liveChannels.size = " + liveChannels.size());
                                        channels.clear();
                                        channels.addAll(liveChannels);
                                        channelAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        break;
                    }
                }
            }
        });

    }
}
