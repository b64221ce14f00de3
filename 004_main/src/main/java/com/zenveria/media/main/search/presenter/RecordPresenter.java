package com.zenveria.media.main.search.presenter;

import android.content.Context;

import com.zenveria.media.main.search.callback.RecordListener;
import com.zenveria.media.main.search.entity.SearchMovie;
import com.zenveria.media.main.search.model.SearchModel;
import com.zenveria.media.main.search.model.SearchModelImpl;

import java.util.List;

/**
 * Bridges the search-recommend request to a RecordListener. Only success reaches the listener.
 */
public class RecordPresenter implements SearchModelImpl.SearchRecommendCallback {

    private RecordListener listener;
    private SearchModel searcher;

    public RecordPresenter(RecordListener listener, Context context) {
        this.listener = listener;
        this.searcher = new SearchModelImpl(context);
    }

    /**
     * The first argument is passed on as the request's geturl value.
     */
    public void search(String geturl, String searchline) {
        searcher.requestSearchRecommend(this, geturl, searchline);
    }

    @Override
    public void onSuccess(List<SearchMovie> movies) {
        // A null listener drops the results.
        if (listener != null) {
            listener.onRecords(movies);
        }
    }

    @Override
    public void onFail() {

    }

}
