/*
 * Callback receiving found movies together with their keyword, fed by SearchPresenter.
 */
package com.zenveria.media.main.search.callback;

import com.zenveria.media.main.search.entity.SearchMovie;

import java.util.List;

public interface SearchResultListener {

    void onSearchResult(List<SearchMovie> movies, String keyword);
}
