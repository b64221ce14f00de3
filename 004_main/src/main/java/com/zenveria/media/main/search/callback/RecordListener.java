/*
 * Callback receiving the movie list that RecordPresenter gets on success.
 */
package com.zenveria.media.main.search.callback;

import com.zenveria.media.main.search.entity.SearchMovie;

import java.util.List;

public interface RecordListener {

    void onRecords(List<SearchMovie> movies);
}
