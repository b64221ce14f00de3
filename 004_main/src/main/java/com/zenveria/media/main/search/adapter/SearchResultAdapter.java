/*
 * Shows search results as cards and lets each card switch between the playback sites listed for
 * that result before playback starts. For every position the constructor stores a selected site
 * index, starting at 0, and that site's name in two maps. bindItem reads the name for the source
 * line, and the popup handlers rewrite both maps when the user picks another site. Tapping the
 * cover notifies the listener and then starts an activity for the item's action with its uuid and
 * the chosen site. The source line and the arrow each open a SourcePopup, calling onPopupOpening
 * first and swapping the arrow image while the popup is shown.
 */
package com.zenveria.media.main.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.util.IntentUtils;
import com.zenveria.media.main.R;
import com.zenveria.media.main.search.entity.SearchMovie;
import com.zenveria.media.main.widget.SourcePopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.SearchResultViewHolder> {

    private final String logTag = "Mira SearchResultAdapter";

    private Context context;

    private List<SearchMovie> items;

    private OnSearchResultListener listener;

    /**
     * Display name of the chosen site for each adapter position, read by bindItem so that a choice
     * survives view recycling.
     */
    private Map<Integer, String> sourceNames;

    /**
     * Index of the chosen site in the item's site list for each position; the cover click reads it
     * to pick the site sent with the intent.
     */
    private Map<Integer, Integer> selectedSources;

    public SearchResultAdapter(Context context, List<SearchMovie> items){
        this.context = context;
        this.items = items;
        sourceNames = new HashMap<>();
        selectedSources = new HashMap<>();
        // Every item must have at least one site, since get(0) is called on each site list; the
        // maps are filled only here, so they cover the positions the list had at construction.
        for(int i = 0; i < items.size(); i++){
            selectedSources.put(i, 0);  // 默认選中第一个
            sourceNames.put(i, items.get(i).getSiteList().get(0).getSiteName());
        }

        LogUtil.v(logTag, "mListSourceChoosed = " + sourceNames.get(0));
    }

    @Override
    public SearchResultViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(SearchResultViewHolder viewHolder, int i) {
        bindItem(viewHolder, i);
    }

    public SearchResultViewHolder inflateViewHolder(ViewGroup viewGroup, int i){

        View view = LayoutInflater.from(context).inflate(R.layout.item_search_result, viewGroup, false);
        SearchResultViewHolder searchResultViewHolder = new SearchResultViewHolder(view);
        return searchResultViewHolder;
    }

    public void bindItem(SearchResultViewHolder searchResultViewHolder, int i){

        LogUtil.v(logTag, "onBindViewHolder mListSourceChoosed = " + sourceNames.get(0));

        // 2130837592: placeholder drawable resource id
        Glide.with(context).load(items.get(i).getImg()).skipMemoryCache(true).placeholder(2130837592).into(searchResultViewHolder.coverView);
        searchResultViewHolder.titleView.setText(items.get(i).getTitle());
        searchResultViewHolder.actorView.setText("主演：" + items.get(i).getAct());
        searchResultViewHolder.typeView.setText("类型：" + items.get(i).getType());
        searchResultViewHolder.yearView.setText("年代：" + items.get(i).getYear());
        searchResultViewHolder.scoreView.setText("评分：" + items.get(i).getMark());
        // Uses the stored name rather than the first site, so a row recycled after a popup choice
        // still shows the picked source.
        searchResultViewHolder.sourceView.setText("播放源：" + sourceNames.get(i));

        LogUtil.v(logTag, "leftIcon = " + items.get(i).getSearchIcon() + ", rightIcon = " + items.get(i).getRightIcon());

        Glide.with(context).load(items.get(i).getSearchIcon()).into(searchResultViewHolder.leftIconView);
        Glide.with(context).load(items.get(i).getRightIcon()).into(searchResultViewHolder.rightIconView);

        // The arrow is shown only when there is more than one site to switch to; a result with a
        // single site hides it.
        if(items.get(i).getSiteList().size() > 1){
            searchResultViewHolder.arrowView.setVisibility(View.VISIBLE);
        }else{
            searchResultViewHolder.arrowView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SearchResultViewHolder extends RecyclerView.ViewHolder{

        private ImageView coverView;
        private ImageView arrowView;
        private ImageView leftIconView;
        private ImageView rightIconView;
        private TextView titleView;
        private TextView actorView;
        private TextView typeView;
        private TextView yearView;
        private TextView scoreView;
        private TextView sourceView;

        public SearchResultViewHolder(View itemView) {
            super(itemView);

            coverView = (ImageView)itemView.findViewById(R.id.search_result_image);
            arrowView = (ImageView)itemView.findViewById(R.id.search_result_image_arrow_dwon);
            leftIconView = (ImageView)itemView.findViewById(R.id.search_result_image_leftIcon);
            rightIconView = (ImageView)itemView.findViewById(R.id.search_result_image_rightIcon);
            titleView = (TextView)itemView.findViewById(R.id.search_result_txt_title);
            actorView = (TextView)itemView.findViewById(R.id.search_result_txt_actor);
            typeView = (TextView)itemView.findViewById(R.id.search_result_txt_type);
            yearView = (TextView)itemView.findViewById(R.id.search_result_txt_year);
            scoreView = (TextView)itemView.findViewById(R.id.search_result_txt_score);
            sourceView = (TextView)itemView.findViewById(R.id.search_result_txt_source);

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener != null){
                        listener.onResultClick(items.get(getAdapterPosition()), getAdapterPosition());
                    }

                    LogUtil.v(logTag, "action = " + items.get(getAdapterPosition()).getAction() + ", uuid = " + items.get(getAdapterPosition()).getUuid() + ",source = " + items.get(getAdapterPosition()).getSiteList().get(selectedSources.get(getAdapterPosition())).getSite());

                    // Extras are passed as a key string and a value string joined with the same
                    // separator: for uuid 42 and chosen site s1 the values become "42|s1", paired
                    // with the keys uuid and source.
                    IntentUtils.startActivityForAction(items.get(getAdapterPosition()).getAction(), "uuid|source", items.get(getAdapterPosition()).getUuid() + "|" + items.get(getAdapterPosition()).getSiteList().get(selectedSources.get(getAdapterPosition())).getSite());
                }
            });

            sourceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Opens the popup only when there is more than one site, so a tap on the
                    // source line of a single-site result does nothing.
                    if(items.get(getAdapterPosition()).getSiteList().size() > 1){

                        if(listener != null){
                            listener.onPopupOpening();
                        }

                        // 2130837635: arrow drawable while the popup is open
                        arrowView.setImageResource(2130837635);

                        // The popup gets the whole site list and the currently chosen name, read
                        // from sourceNames at this position.
                        final SourcePopup sourcePopup = new SourcePopup(context, items.get(getAdapterPosition()).getSiteList(), sourceNames.get(getAdapterPosition()));

                        sourcePopup.setSourceChosenListener(new SourcePopup.OnSourceChosenListener() {
                            @Override
                            public void onSourceChosen(String sourceName, int index) {

                                sourceView.setText("播放源：" + sourceName);
                                // getAdapterPosition is read when the choice is made. Both maps
                                // are updated together so the shown name and the index used by the
                                // cover click refer to the same site, and the stored name comes
                                // from the site list rather than from sourceName.
                                selectedSources.put(getAdapterPosition(), index);
                                sourceNames.put(getAdapterPosition(), items.get(getAdapterPosition()).getSiteList().get(index).getSiteName());

                            }
                        });

                        // Restores the closed-state arrow image whenever the popup is dismissed.
                        sourcePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // 2130837634: arrow drawable while the popup is closed
                                arrowView.setImageResource(2130837634);
                            }
                        });

                        sourcePopup.showAsDropDown(sourceView);

                    }

                }
            });

            // Opens the same popup as the source line but without the site-count check; bindItem
            // makes the arrow visible only when there are two or more sites.
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(listener != null){
                        listener.onPopupOpening();
                    }

                    // Same open-state image that the source-line handler uses, swapped back on
                    // dismiss.
                    arrowView.setImageResource(2130837635);

                    final SourcePopup sourcePopup = new SourcePopup(context, items.get(getAdapterPosition()).getSiteList(), sourceNames.get(getAdapterPosition()));

                    sourcePopup.setSourceChosenListener(new SourcePopup.OnSourceChosenListener() {
                        @Override
                        public void onSourceChosen(String sourceName, int index) {

                            sourceView.setText("播放源：" + sourceName);
                            selectedSources.put(getAdapterPosition(), index);
                            sourceNames.put(getAdapterPosition(), items.get(getAdapterPosition()).getSiteList().get(index).getSiteName());

                        }
                    });

                    sourcePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            arrowView.setImageResource(2130837634);
                        }
                    });

                    sourcePopup.showAsDropDown(sourceView);

                }
            });

        }

    }

    public void setResultListener(OnSearchResultListener listener){
        this.listener = listener;
    }

    /**
     * onPopupOpening is called just before either popup is created. onResultClick is called on a
     * cover tap with the item and its position, before the playback activity is started.
     */
    public interface OnSearchResultListener{
        void onPopupOpening();
        void onResultClick(SearchMovie movie, int index);
    }

}
