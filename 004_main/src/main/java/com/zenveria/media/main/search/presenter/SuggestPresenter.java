/*
 * Fetches movie suggestions through SearchModelImpl.requestSearchMovie and delivers them to a
 * SuggestListener, with search supplying type, key and topId. Both outcomes reach onSuggestions,
 * and failure arrives as null, so the listener must handle a null list. A null listener drops the
 * result.
 */
package com.zenveria.media.main.search.presenter;

import android.content.Context;

import com.zenveria.media.main.search.callback.SuggestListener;
import com.zenveria.media.main.search.entity.SearchMovie;
import com.zenveria.media.main.search.model.SearchModel;
import com.zenveria.media.main.search.model.SearchModelImpl;

import java.util.List;

public class SuggestPresenter implements SearchModelImpl.SearchMovieCallback {

    private SuggestListener listener;
    private SearchModel searcher;

    public SuggestPresenter(SuggestListener listener, Context context) {
        this.listener = listener;
        this.searcher = new SearchModelImpl(context);
    }

    public void search(String type, String key,String topId) {
        searcher.requestSearchMovie(this, type, key, topId);
    }

    @Override
    public void onSuccess(List<SearchMovie> movies) {
        if (listener != null) {
            listener.onSuggestions(movies);
        }
    }

    @Override
    public void onFail() {
        if (listener != null) {
            listener.onSuggestions(null);
        }
    }

}
