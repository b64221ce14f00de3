/*
 * Fetches search data from the VOD server and turns the JSON replies into lists for callbacks.
 * Each of the four request methods follows the same path. A Runnable given to ThreadManager builds
 * a .dat URL from the server base and the arguments, and fetches the body with
 * HttpHelper.getJsonContent. It then hands the raw text to a second Runnable given to
 * HandlerUtils.runUITask, which parses the text and calls the callback. A non-empty "data" array
 * leads to onSuccess, while an empty body, an empty array or a JSONException leads to onFail. The
 * calls share no state beyond the context.
 */
package com.zenveria.media.main.search.model;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.library.remote.server.ServerConfigEntity;
import com.zenveria.media.main.search.entity.SearchMovie;
import com.zenveria.media.main.search.entity.SearchSite;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面的逻辑层，请求后台数据
 *
 */

public class SearchModelImpl implements SearchModel{

    /**
     * Used only to reach ServerConfigEntity. The server base is read inside each worker task
     * rather than cached, so a changed setting takes effect on the next request.
     */
    private Context context;

    public SearchModelImpl(Context context) {
        this.context = context;
    }

    /**
     * Fetches suggestion strings for a partial key and passes the entries of "data" to the
     * callback as a List<String>.
     */
    @Override

    public void requestSearchMatch(final SearchMatchCallback callback, final String topId, final String type, final String key, final String channel, final String version) {
        // The method returns after handing this task to ThreadManager, and results reach the
        // caller only through the callback.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Arguments other than key go into the path unencoded, and a null argument becomes the text
                // "null". This endpoint spells the segment topID_, while hot and recommend use
                // topId_. Keep each as it is.
                final String url = String.format("%s/xwys-api/searchhelpword/topID_%s/type_%s/key_%s/channel_%s/version_%s.dat"
                        , ServerConfigEntity.getInstance(context).getServerVod(), topId, type, Uri.encode(key, "+"), channel, version);
                // In the logged URL, a key such as "a b+c" appears as key_a%20b+c, because
                // Uri.encode leaves the listed '+' alone and percent-encodes the space.
                LogUtil.v("Harlow_SearchModelImpl", "url = " + url);
                // Runs on the worker thread and yields the body as text. The isEmpty check below
                // treats both null and "" as failure.
                final String jsonContent = HttpHelper.getJsonContent(url);
                LogUtil.v("Harlow_SearchModelImpl", "json = " + jsonContent);
                // Parsing and the callback happen in this Runnable handed to
                // HandlerUtils.runUITask, not on the worker that did the fetch.
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty body skips parsing and goes straight to onFail.
                        if (!TextUtils.isEmpty(jsonContent)) {
                            try {
                                // Entries keep the order the server sent them in.
                                List<String> list = new ArrayList<String>();
                                // A body that is not a JSON object, such as a plain-text error
                                // page, throws here and ends in onFail through the catch.
                                JSONObject jsonObject = new JSONObject(jsonContent);
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // An empty "data" array, as in {"data":[]}, takes the else branch
                                // to onFail.
                                if (jsonArray.length() != 0 && jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // An entry that cannot be read as a string throws, which
                                        // fails the whole reply instead of skipping that entry.
                                        list.add(jsonArray.getString(i));
                                    }
                                    // With a null callback the list is built and then dropped, and
                                    // the success log is written only when a callback exists.
                                    if (callback != null) {
                                        callback.onSuccess(list);
                                        LogUtil.v("Harlow_SearchModelImpl", "requestSearchMatch = Success");
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFail();
                                        LogUtil.v("Harlow_SearchModelImpl", "requestSearchMatch = Fail");
                                    }
                                }
                            } catch (JSONException e) {
                                // A missing or malformed "data" field lands here and goes to
                                // onFail.
                                e.printStackTrace();
                                // Unlike the other onFail branches, this path writes no log line
                                // and prints the stack trace instead.
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onFail();
                                LogUtil.v("Harlow_SearchModelImpl", "requestSearchMatch = Fail");
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Runs the full search for key and delivers one SearchMovie per result, each with its own site
     * list.
     */
    @Override
    public void requestSearchMovie(final SearchMovieCallback callback, final String type, final String key, final String topId) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Here key goes into the path without Uri.encode, and the arguments come in the
                // order type, key, then topId. A null argument is formatted as the text "null".
                final String url = String.format("%s/xwys-api/search/type_%s/key_%s/topID_%s.dat"
                        , ServerConfigEntity.getInstance(context).getServerVod()
                        , type, key, topId);
                LogUtil.v("Harlow_SearchModelImpl", "url = " + url);
                final String jsonContent = HttpHelper.getJsonContent(url);
                LogUtil.v("Harlow_SearchModelImpl", "json = " + jsonContent);
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(jsonContent)) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonContent);
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                // For example, a reply whose "data" holds two objects, each with
                                // "siteList":[], gives two SearchMovie items, each with an empty
                                // site list.
                                if (dataArray.length() != 0 && dataArray != null) {
                                    LogUtil.v("Harlow_SearchModelImpl", "dataArray.size = " + dataArray.length());
                                    // Each element of "data" becomes one SearchMovie, in array
                                    // order.
                                    List<SearchMovie> mListSearchResult = new ArrayList<SearchMovie>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        SearchMovie temp = new SearchMovie();

                                        // optString returns an empty string for a missing key, so
                                        // absent fields never fail an item. Only an element that
                                        // is not an object throws at getJSONObject(i).
                                        String title = dataArray.getJSONObject(i).optString("title");
                                        String tag = dataArray.getJSONObject(i).optString("tag");
                                        String img = dataArray.getJSONObject(i).optString("img");
                                        String uuid = dataArray.getJSONObject(i).optString("uuid");
                                        String action = dataArray.getJSONObject(i).optString("action");
                                        String director = dataArray.getJSONObject(i).optString("director");
                                        String act = dataArray.getJSONObject(i).optString("act");
                                        String year = dataArray.getJSONObject(i).optString("year");
                                        String mark = dataArray.getJSONObject(i).optString("mark");
                                        // This local shadows the type parameter for the rest of
                                        // the loop body, so setType below stores the item's own
                                        // "type", not the type that was requested.
                                        String type = dataArray.getJSONObject(i).optString("type");
                                        String rightIcon = dataArray.getJSONObject(i).optString("rightIcon");
                                        String searchIcon = dataArray.getJSONObject(i).optString("searchIcon");

                                        // Each item gets a fresh list, so an empty "siteList"
                                        // array yields an empty, non-null list.
                                        List<SearchSite> siteList = new ArrayList<SearchSite>();

                                        // getJSONArray makes "siteList" mandatory. One item
                                        // without it throws, which drops the whole response and
                                        // calls onFail.
                                        JSONArray siteListArray = dataArray.getJSONObject(i).getJSONArray("siteList");
                                        for (int j = 0; j < siteListArray.length(); j++) {
                                            SearchSite tempSearchSite = new SearchSite();
                                            // Site fields also use optString, so a site without
                                            // siteLogo gets an empty string, while an entry in
                                            // "siteList" that is not an object throws.
                                            String site = siteListArray.getJSONObject(j).optString("site");
                                            String siteName = siteListArray.getJSONObject(j).optString("siteName");
                                            String siteLogo = siteListArray.getJSONObject(j).optString("siteLogo");
                                            tempSearchSite.setSite(site);
                                            tempSearchSite.setSiteName(siteName);
                                            tempSearchSite.setSiteLogo(siteLogo);
                                            siteList.add(tempSearchSite);

                                        }

                                        // The setters run only after the site list has parsed.
                                        // This method sets director, but requestSearchRecommend
                                        // leaves it null.
                                        temp.setTitle(title);
                                        temp.setTag(tag);
                                        temp.setImg(img);
                                        temp.setUuid(uuid);
                                        temp.setDirector(director);
                                        temp.setAct(act);
                                        temp.setYear(year);
                                        temp.setType(type);
                                        temp.setAction(action);
                                        temp.setMark(mark);
                                        temp.setRightIcon(rightIcon);
                                        temp.setSearchIcon(searchIcon);
                                        temp.setSiteList(siteList);

                                        mListSearchResult.add(temp);
                                    }
                                    LogUtil.v("Harlow_SearchModelImpl", "mListSearchResult.size = " + mListSearchResult.size());
                                    if (callback != null) {
                                        callback.onSuccess(mListSearchResult);
                                        LogUtil.v("Harlow_SearchModelImpl", "requestSearchMovie = Success");
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFail();
                                        LogUtil.v("Harlow_SearchModelImpl", "requestSearchMovie = Fail");
                                    }
                                }
                            } catch (JSONException e) {
                                // Any JSONException, whether from the body, "data", an element or
                                // a "siteList", ends here, so one bad item discards every item
                                // parsed before it.
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onFail();
                                LogUtil.v("Harlow_SearchModelImpl", "requestSearchMovie = Fail");
                            }
                        }
                    }
                });
            }
        });

    }



    /**
     * Fetches the hot-search list together with a default key taken from the reply's "info"
     * object.
     */
    @Override
    public void requestHotSearch(final HotSearchCallback callback, final String topId, final String pageSize) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // For example, topId "5" and pageSize "20" give
                // <server>/xwys-api/hotsearch/topId_5/pageSize_20.dat, with both values unencoded.
                final String url = String.format("%s/xwys-api/hotsearch/topId_%s/pageSize_%s.dat"
                        , ServerConfigEntity.getInstance(context).getServerVod(), topId, pageSize);
                LogUtil.v("Harlow_SearchModelImpl", "url = " + url);
                final String jsonContent = HttpHelper.getJsonContent(url);
                LogUtil.v("Harlow_SearchModelImpl", "json = " + jsonContent);
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(jsonContent)) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonContent);
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                // For example, {"data":[{"title":"A"}],"info":{"defaultKey":"k"}}
                                // yields one entry titled "A" and the default key "k".
                                if (dataArray.length() != 0 && dataArray != null) {
                                    // "info" is required only when "data" is non-empty. If it is
                                    // absent the exception path is taken and onFail is called.
                                    JSONObject info = jsonObject.getJSONObject("info");
                                    // A missing defaultKey becomes the empty string, which is
                                    // passed on to onSuccess as it is.
                                    String defaultKey = info.optString("defaultKey", "");
                                    LogUtil.v("Harlow_SearchModelImpl", "dataArray.size = " + dataArray.length());
                                    List<SearchMovie> mListSearchResult = new ArrayList<SearchMovie>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        SearchMovie temp = new SearchMovie();
                                        // Hot entries read only title, mark, uuid and cid, so the
                                        // other SearchMovie fields, siteList included, stay null.
                                        String title = dataArray.getJSONObject(i).optString("title");
                                        String mark = dataArray.getJSONObject(i).optString("mark");
                                        String uuid = dataArray.getJSONObject(i).optString("uuid");
                                        String cid = dataArray.getJSONObject(i).optString("cid");

                                        temp.setTitle(title);
                                        temp.setMark(mark);
                                        temp.setCid(cid);
                                        temp.setUuid(uuid);
                                        mListSearchResult.add(temp);

                                    }
                                    LogUtil.v("Harlow_SearchModelImpl", "mListSearchHot.size = " + mListSearchResult.size());
                                    if (callback != null) {
                                        // defaultKey reaches the caller together with the list,
                                        // and only on success.
                                        callback.onSuccess(mListSearchResult, defaultKey);
                                        LogUtil.v("Harlow_SearchModelImpl", "requestSearchHot = Success");
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFail();
                                        LogUtil.v("Harlow_SearchModelImpl", "requestSearchHot = Fail");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onFail();
                                LogUtil.v("Harlow_SearchModelImpl", "requestSearchHot = Fail");
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Fetches recommended titles and parses them much like search results.
     */
    @Override
    public void requestSearchRecommend(final SearchRecommendCallback callback, final String topId, final String pageSize) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Same path shape as hot search apart from the searchrecommend segment, with topId
                // and pageSize inserted unencoded.
                final String url = String.format("%s/xwys-api/searchrecommend/topId_%s/pageSize_%s.dat"
                        , ServerConfigEntity.getInstance(context).getServerVod(), topId, pageSize);
                LogUtil.v("Harlow_SearchModelImpl", "url = " + url);
                final String jsonContent = HttpHelper.getJsonContent(url);
                LogUtil.v("Harlow_SearchModelImpl", "json = " + jsonContent);
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(jsonContent)) {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonContent);
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                if (dataArray.length() != 0 && dataArray != null) {
                                    LogUtil.v("Harlow_SearchModelImpl", "dataArray.size = " + dataArray.length());
                                    List<SearchMovie> mListSearchResult = new ArrayList<SearchMovie>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        SearchMovie temp = new SearchMovie();
                                        // Reads the same fields as requestSearchMovie except
                                        // director, so director stays null on recommend items.
                                        String title = dataArray.getJSONObject(i).optString("title");
                                        String mark = dataArray.getJSONObject(i).optString("mark");
                                        String uuid = dataArray.getJSONObject(i).optString("uuid");
                                        String action = dataArray.getJSONObject(i).optString("action");

                                        String tag = dataArray.getJSONObject(i).optString("tag");
                                        String img = dataArray.getJSONObject(i).optString("img");
                                        String type = dataArray.getJSONObject(i).optString("type");
                                        String act=dataArray.getJSONObject(i).optString("act");
                                        String year=dataArray.getJSONObject(i).optString("year");
                                        String rightIcon = dataArray.getJSONObject(i).optString("rightIcon");
                                        String searchIcon = dataArray.getJSONObject(i).optString("searchIcon");

                                        List<SearchSite> siteList = new ArrayList<SearchSite>();

                                        // As in requestSearchMovie, an item without "siteList"
                                        // throws and the whole response goes to onFail.
                                        JSONArray siteListArray = dataArray.getJSONObject(i).getJSONArray("siteList");
                                        for (int j = 0; j < siteListArray.length(); j++) {
                                            SearchSite tempSearchSite = new SearchSite();
                                            String site = siteListArray.getJSONObject(j).optString("site");
                                            String siteName = siteListArray.getJSONObject(j).optString("siteName");
                                            String siteLogo = siteListArray.getJSONObject(j).optString("siteLogo");
                                            tempSearchSite.setSite(site);
                                            tempSearchSite.setSiteName(siteName);
                                            tempSearchSite.setSiteLogo(siteLogo);
                                            siteList.add(tempSearchSite);

                                        }
                                        temp.setTitle(title);
                                        temp.setTag(tag);
                                        temp.setImg(img);
                                        temp.setMark(mark);
                                        temp.setUuid(uuid);
                                        temp.setType(type);
                                        temp.setAct(act);
                                        temp.setAction(action);
                                        temp.setYear(year);
                                        temp.setRightIcon(rightIcon);
                                        temp.setSearchIcon(searchIcon);
                                        temp.setSiteList(siteList);

                                        mListSearchResult.add(temp);

                                    }
                                    LogUtil.v("Harlow_SearchModelImpl", "mListSearchRecommend.size = " + mListSearchResult.size());
                                    if (callback != null) {
                                        callback.onSuccess(mListSearchResult);
                                        LogUtil.v("Harlow_SearchModelImpl", "requestSearchRecommend = Success");
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFail();
                                        LogUtil.v("Harlow_SearchModelImpl", "requestSearchRecommend = Fail");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onFail();
                                }
                            }

                        } else {
                            if (callback != null) {
                                callback.onFail();
                                LogUtil.v("Harlow_SearchModelImpl", "requestSearchRecommend = Fail");
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * onSuccess always receives a non-empty list. onFail carries no reason; a parse error calls
     * it too.
     */
    public interface SearchMatchCallback{
        void onSuccess(List<String> data);
        void onFail();
    }
    /**
     * Results of requestSearchMovie, where each SearchMovie carries a non-null siteList that may
     * be empty.
     */
    public interface SearchMovieCallback{
        void onSuccess(List<SearchMovie> data);
        void onFail();
    }
    /**
     * defaultKey is the text of info.defaultKey in the reply, or "" when that key is absent. The
     * list items hold only title, mark, uuid and cid.
     */
    public interface HotSearchCallback{
        void onSuccess(List<SearchMovie> data, String defaultKey);
        void onFail();
    }
    /**
     * Results of requestSearchRecommend, shaped like those of SearchMovieCallback but with
     * director unset.
     */
    public interface SearchRecommendCallback{
        void onSuccess(List<SearchMovie> data);
        void onFail();
    }
}
