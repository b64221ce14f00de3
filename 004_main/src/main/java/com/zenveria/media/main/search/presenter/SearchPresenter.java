/*
 * Requests hot searches from a SearchModelImpl and passes the results on to a
 * SearchResultListener. search hands topId and pageSize to requestHotSearch with this presenter as
 * the callback. onSuccess relays the movies together with the keyword the model reports, and does
 * nothing if the listener is null.
 */
package com.zenveria.media.main.search.presenter;

import android.content.Context;

import com.zenveria.media.main.search.callback.SearchResultListener;
import com.zenveria.media.main.search.entity.SearchMovie;
import com.zenveria.media.main.search.model.SearchModel;
import com.zenveria.media.main.search.model.SearchModelImpl;

import java.util.List;

public class SearchPresenter implements SearchModelImpl.HotSearchCallback {

    private SearchResultListener listener;
    private SearchModel searcher;

    public SearchPresenter(SearchResultListener listener,Context context) {
        this.listener = listener;
        this.searcher = new SearchModelImpl(context);
    }

    public void search(String topId, String pageSize) {
        searcher.requestHotSearch(this, topId, pageSize);
    }

    @Override
    public void onSuccess(List<SearchMovie> movies,String key) {
        if (listener != null) {
            listener.onSearchResult(movies,key);
        }
    }

    @Override
    public void onFail() {

    }


}
