/*
 * Declares four asynchronous search requests whose results come back only through the callback
 * interfaces nested in SearchModelImpl. All arguments are strings that are placed into the request
 * path.
 */
package com.zenveria.media.main.search.model;

/**
 * 搜索界面的逻辑层，请求后台数据
 *
 */

 public interface SearchModel {
    void requestSearchMatch(SearchModelImpl.SearchMatchCallback callback, String topId, String type, String key, String channel, String version);

    void requestSearchMovie(SearchModelImpl.SearchMovieCallback callback, String type, String key, String topId);

    void requestHotSearch(SearchModelImpl.HotSearchCallback callback, String topId, String pageSize);

    void requestSearchRecommend(SearchModelImpl.SearchRecommendCallback callback, String topId, String pageSize);


}
