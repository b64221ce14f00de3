/*
 * Asks a SearchModelImpl for recommended movies and hands them to a RecordListener. search passes
 * topId and pageSize to requestSearchRecommend with this presenter as the callback. onSuccess
 * forwards the movie list unchanged and skips a null listener.
 */
package com.zenveria.media.main.search.presenter;

import android.content.Context;

import com.zenveria.media.main.search.callback.RecordListener;
import com.zenveria.media.main.search.entity.SearchMovie;
import com.zenveria.media.main.search.model.SearchModel;
import com.zenveria.media.main.search.model.SearchModelImpl;

import java.util.List;

public class RecordPresenter implements SearchModelImpl.SearchRecommendCallback {

    private RecordListener listener;
    private SearchModel searcher;

    public RecordPresenter(RecordListener listener, Context context) {
        this.listener = listener;
        // Each presenter builds its own model from the given Context.
        this.searcher = new SearchModelImpl(context);
    }

    public void search(String topId, String pageSize) {
        searcher.requestSearchRecommend(this, topId, pageSize);
    }

    @Override
    public void onSuccess(List<SearchMovie> movies) {
        if (listener != null) {
            listener.onRecords(movies);
        }
    }

    @Override
    public void onFail() {

    }

}
