/*
 * Callback for suggested movies; SuggestPresenter passes null when the request fails.
 */
package com.zenveria.media.main.search.callback;

import com.zenveria.media.main.search.entity.SearchMovie;

import java.util.List;

public interface SuggestListener {

    void onSuggestions(List<SearchMovie> movies);
}
