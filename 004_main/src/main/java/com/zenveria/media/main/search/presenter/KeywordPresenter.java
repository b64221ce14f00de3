/*
 * Bridges a KeywordListener and a SearchModelImpl. search forwards all five arguments to
 * requestSearchMatch with this presenter as the callback, and the model answers through onSuccess
 * or onFail. Both answers end in onKeywords, with null standing for failure. Neither answer goes
 * anywhere when the presenter was built with a null listener.
 */
package com.zenveria.media.main.search.presenter;

import android.content.Context;

import com.zenveria.media.main.search.callback.KeywordListener;
import com.zenveria.media.main.search.model.SearchModel;
import com.zenveria.media.main.search.model.SearchModelImpl;

import java.util.List;

public class KeywordPresenter implements SearchModelImpl.SearchMatchCallback {

    private KeywordListener listener;
    private SearchModel searcher;

    public KeywordPresenter(KeywordListener listener, Context context) {
        this.listener = listener;
        this.searcher = new SearchModelImpl(context);
    }

    public void search(String topId, String type, String key, String channel,
                       String version) {
        searcher.requestSearchMatch(this, topId, type, key, channel, version);
    }

    @Override
    public void onSuccess(List<String> keywords) {
        if (listener != null) {
            listener.onKeywords(keywords);
        }
    }

    @Override
    public void onFail() {
        if (listener != null) {
            // Null, not an empty list, tells the listener that the request failed.
            listener.onKeywords(null);
        }
    }

}
