/*
 * Runs the search screen: a history panel fed from the local GreenDao store, a hot-search list, a
 * "guess what you want" list, live keyword tips while typing, and a result list, with one of these
 * panels shown at a time by toggling visibility. The activity passes itself to the four presenters
 * as listener, and their replies come back through onKeywords, onSuggestions, onSearchResult and
 * onRecords. Every way of starting a search (search button, tip, hot item, history item) sets
 * keyword, stores it in history, encodes it and asks searchResultRequest for results. The shared
 * textWatcherEnabled flag keeps programmatic setText calls from being treated as typing.
 */
package com.zenveria.media.main.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.brivelia.autofitviews.EditText;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.LinearLayout;
import com.brivelia.autofitviews.RecyclerView;
import com.brivelia.autofitviews.RelativeLayout;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.greendao.GreenDaoUtils;
import com.zenveria.media.library.greendao.HistorySearchRecord;
import com.zenveria.media.library.util.ProxyAnalytic;
import com.zenveria.media.library.widget.LoadingView;
import com.zenveria.media.main.BaseActivity;
import com.zenveria.media.main.R;
import com.zenveria.media.main.search.adapter.HistorySearchAdapter;
import com.zenveria.media.main.search.adapter.SearchResultAdapter;
import com.zenveria.media.main.search.adapter.SearchingAdapter;
import com.zenveria.media.main.search.adapter.TopSearchAdapter;
import com.zenveria.media.main.search.callback.KeywordListener;
import com.zenveria.media.main.search.callback.RecordListener;
import com.zenveria.media.main.search.callback.SearchResultListener;
import com.zenveria.media.main.search.callback.SuggestListener;
import com.zenveria.media.main.search.decoration.GridSpacingItemDecoration;
import com.zenveria.media.main.search.entity.SearchMovie;
import com.zenveria.media.main.search.presenter.KeywordPresenter;
import com.zenveria.media.main.search.presenter.RecordPresenter;
import com.zenveria.media.main.search.presenter.SearchPresenter;
import com.zenveria.media.main.search.presenter.SuggestPresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Acts as the single listener for the adapters' click events and the presenters' callbacks, so all
 * panel switching happens in this class.
 */
public class SearchActivity extends BaseActivity implements HistorySearchAdapter.OnHistoryClickListener,
        TopSearchAdapter.OnTopSearchClickListener, SearchResultAdapter.OnSearchResultListener,
        SearchingAdapter.OnSearchingClickListener, SearchResultListener, SuggestListener,
        RecordListener, KeywordListener {
    // 返回
    private RelativeLayout backRl;
    // 箭头向下
    private ImageView arrowDownImage;
    /**
     * Tap target for expanding history; arrowDownImage is only the icon inside it and is what gets
     * shown or hidden.
     */
    private RelativeLayout arrowDownRl;
    // 搜索
    private RelativeLayout searchTxtRl;
    // 删除
    private ImageView delImage;
    // 输入框
    private EditText searchEdit;
    // 输入框下方线条
    private View lineBelowArrow, lineBelowList;
    // 清空历史
    private LinearLayout clearLl;
    // 历史记录
    private RelativeLayout historyRl;
    // 历史记录Scroll
    private RelativeLayout historyScrollRl;
    // 历史记录常显的RecyclerView
    private RecyclerView historyVisibleRecycler;
    // 历史记录不常显的RecyclerView
    private RecyclerView historyGoneRecycler;
    // 热门搜索RecyclerView
    private RecyclerView hotRecycler;
    // 联想词RecyclerView
    private RecyclerView searchingRecycler;
    // 搜索结果RecyclerView
    private RecyclerView resultRecycler;
    // 无结果
    private RelativeLayout noSearchRl;
    // 猜你想搜RecyclerView
    private RecyclerView recommendRecycler;
    // Loading Animation
    private LoadingView loadingView;
    // 联想词适配器
    private SearchingAdapter matchTipsAdapter;
    // 联想词列表
    private List<String> matchTips;
    // 热门搜索适配器
    private TopSearchAdapter hotAdapter;
    // 热门搜索列表
    private List<SearchMovie> hotList;
    // 历史搜索适配器
    private HistorySearchAdapter historyAdapter, historyMoreAdapter;
    // 历史搜索列表
    private List<HistorySearchRecord> historyList, historyMoreList;

    private final String TAG = "Tavrel_SearchActivity";
    // 搜索类型
    private final String TYPE_TITLE = "1", TYPE_PINYIN = "2";
    // 关键字
    private String keyword = "";
    /**
     * Chosen again on every text change; it is sent to the keyword request, while the result
     * requests always pass "1".
     */
    private String searchType = TYPE_TITLE;
    /**
     * Matches any single character in the common CJK ideograph range; one such character anywhere
     * in the text is enough to pick TYPE_TITLE.
     */
    private Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");

    // 是否开启TextWatcher
    private boolean textWatcherEnabled = true;

    // 搜索结果
    private SuggestPresenter searchResultRequest;
    // 搜索关键词
    private KeywordPresenter suggestRequest;

    // 推荐搜索关键词
    private String recommendSearch = "";

    // 是否已展开全部历史搜索
    private boolean historyExpanded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run before initData and setListeners, because both dereference the view
        // fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initViews();
        initData();
        setListeners();
    }


    private void initViews() {
        backRl = (RelativeLayout) findViewById(R.id.search_image_back_rl);
        arrowDownImage = (ImageView) findViewById(R.id.search_image_arrow_down);
        arrowDownRl = (RelativeLayout) findViewById(R.id.search_image_arrow_down_rl);
        searchTxtRl = (RelativeLayout) findViewById(R.id.search_txt_search_rl);

        delImage = (ImageView) findViewById(R.id.search_image_del);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        lineBelowArrow = (View) findViewById(R.id.search_image_line_below_arrow);
        lineBelowList = (View) findViewById(R.id.search_image_line_below_list);

        clearLl = (LinearLayout) findViewById(R.id.search_ll_clear);
        historyRl = (RelativeLayout) findViewById(R.id.search_rl_history);
        historyScrollRl = (RelativeLayout) findViewById(R.id.search_scroll_history);
        historyVisibleRecycler = (RecyclerView) findViewById(R.id.search_recyclerview_history_visible);
        historyGoneRecycler = (RecyclerView) findViewById(R.id.search_recyclerview_history_gone);
        hotRecycler = (RecyclerView) findViewById(R.id.search_recyclerview_hot);
        searchingRecycler = (RecyclerView) findViewById(R.id.search_recyclerview_searching);
        resultRecycler = (RecyclerView) findViewById(R.id.search_recyclerview_result);

        noSearchRl = (RelativeLayout) findViewById(R.id.search_rl_no_search);
        recommendRecycler = (RecyclerView) findViewById(R.id.item_recommend_recycler);
        loadingView = (LoadingView) findViewById(R.id.search_loadingview);

    }

    private void initData() {
        // An optional "recommendSearch" extra overrides the hint that would otherwise come from
        // the hot-search reply.
        if (null != getIntent().getExtras()) {
            if (getIntent().getExtras().containsKey("recommendSearch")) {
                recommendSearch = getIntent().getExtras().getString("recommendSearch");
                LogUtil.v(TAG, "recommendSearch = " + recommendSearch);
            }
        }

        //请求搜索框关键字
        suggestRequest = new KeywordPresenter(this, this);
        //请求搜索结果
        searchResultRequest = new SuggestPresenter(this, this);

        // 热门搜索
        new SearchPresenter(this, this).search("0", "12");

        // Keyword tips are shown from this one list instance; onKeywords refills it in place so
        // the adapter keeps pointing at the same data.
        matchTips = new ArrayList<>();
        matchTipsAdapter = new SearchingAdapter(this, matchTips);
        matchTipsAdapter.setSearchingListener(this);
        searchingRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchingRecycler.setAdapter(matchTipsAdapter);

        historyList = new ArrayList<>();
        historyMoreList = new ArrayList<>();

        // With no stored history the history section keeps its layout visibility here; only
        // refreshHistory hides it.
        if (GreenDaoUtils.getHistorySearchRecord() != null) {
            historyRl.setVisibility(View.VISIBLE);
            LogUtil.v("Tavrel", "GreenDaoUtils.getHistorySearchRecord().size() = "
                    + GreenDaoUtils.getHistorySearchRecord().size());
            // Records at index 0 to 5 go to the always-visible grid and index 6 onward to the
            // collapsed one; with 8 records, 6 are shown and 2 wait behind the arrow.
            for (int i = 0; i < GreenDaoUtils.getHistorySearchRecord().size(); i++) {
                if (i >= 6) {
                    historyMoreList.add(GreenDaoUtils.getHistorySearchRecord().get(i));
                } else {
                    historyList.add(GreenDaoUtils.getHistorySearchRecord().get(i));
                }
            }
            // The arrow and its line appear only when there are hidden records, that is, more than
            // 6.
            if (GreenDaoUtils.getHistorySearchRecord().size() > 6) {
                arrowDownImage.setVisibility(View.VISIBLE);
                lineBelowArrow.setVisibility(View.VISIBLE);
                lineBelowList.setVisibility(View.GONE);
            } else {
                arrowDownImage.setVisibility(View.GONE);
                lineBelowArrow.setVisibility(View.GONE);
                lineBelowList.setVisibility(View.VISIBLE);
            }
        }

        // Both adapters hold the same list objects that refreshHistory later clears and refills,
        // so notifyDataSetChanged is enough to update them.
        historyAdapter = new HistorySearchAdapter(this, historyList);
        historyMoreAdapter = new HistorySearchAdapter(this, historyMoreList);
        historyAdapter.setHistoryListener(this);
        historyMoreAdapter.setHistoryListener(this);

        // Both history grids use 3 columns.
        historyVisibleRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        historyVisibleRecycler.setAdapter(historyAdapter);
        historyVisibleRecycler.addItemDecoration(
                new GridSpacingItemDecoration(this, 3, 20, false));

        historyGoneRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        historyGoneRecycler.setAdapter(historyMoreAdapter);
        historyGoneRecycler.addItemDecoration(
                new GridSpacingItemDecoration(this, 3, 20, false));

        hotList = new ArrayList<>();
        hotAdapter = new TopSearchAdapter(this, hotList);
        hotAdapter.setTopSearchListener(this);
        hotRecycler.setLayoutManager(new LinearLayoutManager(this));
        hotRecycler.setAdapter(hotAdapter);

        // Loads the "guess what you want" list shown in the no-result panel.
        new RecordPresenter(this, this).search("0", "12");
    }

    /**
     * Null or empty keywords are not stored; anything else, including text of only spaces, is
     * inserted as a new record.
     */
    private void saveHistory(String keyword) {
        if (!TextUtils.isEmpty(keyword) && !TextUtils.equals("", keyword)) {
            HistorySearchRecord history = new HistorySearchRecord();
            history.setTitle(keyword);
            GreenDaoUtils.insertHistoryRecord(history);
        }
    }

    /**
     * Rebuilds both history lists from the store with the same 6-item split as initData, or hides
     * the whole section when the store returns null.
     */
    private void refreshHistory() {
        if (GreenDaoUtils.getHistorySearchRecord() != null) {
            historyRl.setVisibility(View.VISIBLE);
            historyMoreList.clear();
            historyList.clear();
            LogUtil.v("Tavrel", "GreenDaoUtils.getHistorySearchRecord().size() = " + GreenDaoUtils.getHistorySearchRecord().size());
            for (int i = 0; i < GreenDaoUtils.getHistorySearchRecord().size(); i++) {
                if (i >= 6) {
                    historyMoreList.add(GreenDaoUtils.getHistorySearchRecord().get(i));
                } else {
                    historyList.add(GreenDaoUtils.getHistorySearchRecord().get(i));
                }
            }
            // After the user has expanded history, the arrow stays hidden and the list line stays
            // visible, so a refresh does not collapse the view again.
            if (!historyExpanded) {
                if (GreenDaoUtils.getHistorySearchRecord().size() > 6) {
                    arrowDownImage.setVisibility(View.VISIBLE);
                    lineBelowArrow.setVisibility(View.VISIBLE);
                    lineBelowList.setVisibility(View.GONE);
                } else {
                    arrowDownImage.setVisibility(View.GONE);
                    lineBelowArrow.setVisibility(View.GONE);
                    lineBelowList.setVisibility(View.VISIBLE);
                }
            }
            historyAdapter.notifyDataSetChanged();
            historyMoreAdapter.notifyDataSetChanged();
        } else {
            // Covers the case where the store returns null, which initData leaves untouched.
            historyRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in steps: from results or the no-result panel it returns to history; from
        // typed text it clears the text and tips; only with an empty box does it leave the screen.
        if (resultRecycler.getVisibility() == View.VISIBLE || noSearchRl.getVisibility() == View.VISIBLE) {
            searchEdit.setText("");
            resultRecycler.setVisibility(View.GONE);
            historyScrollRl.setVisibility(View.VISIBLE);
            noSearchRl.setVisibility(View.GONE);
            refreshHistory();
        } else if (!searchEdit.getText().toString().equals("")) {
            searchEdit.setText("");
            resultRecycler.setVisibility(View.GONE);
            historyScrollRl.setVisibility(View.VISIBLE);
            searchingRecycler.setVisibility(View.GONE);
            noSearchRl.setVisibility(View.GONE);
            refreshHistory();
        } else
            super.onBackPressed();
    }


    private void setListeners() {
        // Only the result list is handled here; the no-result and typing states fall through to
        // onBackPressed, which covers them.
        backRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 从搜索结果返回历史搜索
                if (resultRecycler.getVisibility() == View.VISIBLE) {
                    searchEdit.setText("");
                    resultRecycler.setVisibility(View.GONE);
                    historyScrollRl.setVisibility(View.VISIBLE);
                    refreshHistory();
                } else
                    onBackPressed();
            }
        });
        searchTxtRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ProxyAnalytic.analyticClick(SearchActivity.this, "搜索按钮", "搜索按钮");

                    historyScrollRl.setVisibility(View.GONE);
                    searchingRecycler.setVisibility(View.GONE);
                    noSearchRl.setVisibility(View.GONE);
                    resultRecycler.setVisibility(View.VISIBLE);

                    // An empty box searches the hint text, which is the hot-search hint or the
                    // recommendSearch extra. A box holding only spaces is not empty and is
                    // searched as is.
                    if (keyword.equals("")) {
                        keyword = searchEdit.getHint().toString();
                        // Turned off before setText so the watcher neither overwrites keyword nor
                        // hides the result list that was just shown; it is turned on again only in
                        // onSuggestions.
                        textWatcherEnabled = false;
                        searchEdit.setText(keyword);
                    }

                    saveHistory(keyword);

                    // Percent signs from URL encoding are swapped for underscores. For example "é"
                    // becomes "%C3%A9" and then "_C3_A9", while plain ASCII letters pass
                    // unchanged.
                    String newString = URLEncoder.encode(keyword, "UTF-8").replaceAll("%", "_");
                    searchResultRequest.search("1", newString, "0");
                    loadingView.showLoadingAnimator();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

        // 箭头向下 监听
        arrowDownRl.setOnClickListener(new View.OnClickListener() {
            // Shows the collapsed history grid and records the expansion so refreshHistory keeps
            // this state.
            @Override
            public void onClick(View v) {
                historyGoneRecycler.setVisibility(View.VISIBLE);
                arrowDownImage.setVisibility(View.GONE);
                lineBelowArrow.setVisibility(View.GONE);
                lineBelowList.setVisibility(View.VISIBLE);
                historyExpanded = true;
            }
        });

        // Clearing hides the section and resets expansion, so the next refresh starts collapsed
        // again.
        clearLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                historyRl.setVisibility(View.GONE);
                GreenDaoUtils.deleteAllHistorySearchRecord();
                historyExpanded = false;
                historyGoneRecycler.setVisibility(View.GONE);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While disabled, changes made by code and any typing before onSuggestions runs
                // are ignored, and keyword keeps its last value.
                if (!textWatcherEnabled)
                    return;

                // keyword follows the raw text, spaces included, and is what the search button
                // later uses.
                keyword = s.toString();
                if (s.toString().equals("")) {
                    delImage.setVisibility(View.GONE);
                } else {
                    delImage.setVisibility(View.VISIBLE);
                }

                // Blank text (empty or spaces only) brings back the history panel. Any other text
                // switches to the keyword tip list.
                if(s.toString().trim().equals("")) {
                    historyScrollRl.setVisibility(View.VISIBLE);
                    searchingRecycler.setVisibility(View.GONE);
                    noSearchRl.setVisibility(View.GONE);
                    refreshHistory();
                }else {
                    historyScrollRl.setVisibility(View.GONE);
                    searchingRecycler.setVisibility(View.VISIBLE);
                }

                try {
                    String oldString = "", newString = "";
                    // With at least one CJK character the text is sent URL-encoded with "_" for
                    // "%" as a title search. Otherwise it is sent unencoded as a pinyin search,
                    // for example "abc" stays "abc".
                    if (chinesePattern.matcher(s.toString()).find()) {
                        searchType = TYPE_TITLE;
                        oldString = URLEncoder.encode(s.toString(), "UTF-8");
                        newString = oldString.replaceAll("%", "_");
                    } else {
                        searchType = TYPE_PINYIN;
                        newString = s.toString();
                    }
                    LogUtil.v("Tavrel", "oldString = " + oldString + ", newString = " + newString);
                    // No tip request and no loading animation for blank text; the encoding above
                    // still runs, but its result is unused.
                    if (!s.toString().trim().equals("")) {
                        suggestRequest.search("", searchType, newString, "91vst", "4000");
                        loadingView.showLoadingAnimator();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Any real typing hides previous results, since the watcher is off for
                // programmatic text.
                resultRecycler.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the watcher, so clearing also restores the history panel and hides
                // the delete icon.
                searchEdit.setText("");
            }
        });
    }

    @Override
    public void onSearchingClick(String searchName) {
        // Same flow as the search button: suppress the watcher, show results, store history,
        // encode and request.
        textWatcherEnabled = false;
        keyword = searchName;
        searchEdit.setText(searchName);
        resultRecycler.setVisibility(View.VISIBLE);
        searchingRecycler.setVisibility(View.GONE);

        saveHistory(searchName);

        try {
            searchName = URLEncoder.encode(searchName, "UTF-8").replaceAll("%", "_");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        searchResultRequest.search("1", searchName, "0");
        loadingView.showLoadingAnimator();

    }

    /**
     * Only reports the tap with its position and uuid to analytics; nothing is opened from here.
     */
    @Override
    public void onResultClick(SearchMovie searchMovie, int pos) {
        HashMap map = new HashMap<>();
        map.put("pos", pos);
        map.put("uuid", searchMovie.getUuid());
        ProxyAnalytic.analyticClick(this, "搜索结果|&" + searchMovie.getTitle(), "搜索结果|&" + searchMovie.getTitle(), map);
    }

    @Override
    public void onPopupOpening() {

    }

    @Override
    public void onKeywords(List<String> searchKeywordsList) {
        // A null reply keeps the previous tips, but the loader is still hidden and the adapter
        // still notified.
        if (searchKeywordsList != null) {
            matchTips.clear();
            matchTips.addAll(searchKeywordsList);
            noSearchRl.setVisibility(View.GONE);
            LogUtil.v("Tavrel mSearchMatchTips.size = " + searchKeywordsList.size());
        }
        loadingView.hideLoadingAnimator();
        matchTipsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuggestions(List<SearchMovie> suggestionList) {
        textWatcherEnabled = true;
        // Hides the soft keyboard once results arrive, using the decor view's window token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // Each reply gets a fresh adapter and layout manager, replacing whatever list was shown
        // before.
        if (suggestionList != null) {
            LogUtil.v("Tavrel mListSearchResult.size = " + suggestionList.size());
            SearchResultAdapter searchAdapter = new SearchResultAdapter(this, suggestionList);
            searchAdapter.setResultListener(this);
            resultRecycler.setLayoutManager(new LinearLayoutManager(this));
            resultRecycler.setAdapter(searchAdapter);

        } else {
            // The no-result panel is shown only when the box still has text; a null reply after
            // the box was cleared changes nothing.
            if (!searchEdit.getText().toString().equals("")) {
                noSearchRl.setVisibility(View.VISIBLE);
            }
        }
        loadingView.hideLoadingAnimator();
    }

    /**
     * Same search flow as the other entry points, preceded by an analytics event tagged with the
     * hot title.
     */
    @Override
    public void onTopSearchClick(String searchName) {
        try {
            ProxyAnalytic.analyticClick(this, "热门推荐|&" + searchName, "热门推荐|&" + searchName);

            textWatcherEnabled = false;
            keyword = searchName;
            searchEdit.setText(searchName);
            historyScrollRl.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.VISIBLE);
            saveHistory(searchName);

            LogUtil.v("Tavrel", "mMovieTitle = " + searchName);

            String newName = URLEncoder.encode(searchName, "UTF-8").replaceAll("%", "_");
            loadingView.showLoadingAnimator();
            searchResultRequest.search("1", newName, "0");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the hot list in place. The hint comes from this reply unless a non-empty
     * recommendSearch extra was given, and a null list changes nothing, hint included.
     */
    @Override
    public void onSearchResult(List<SearchMovie> searchMovies, String hint) {
        if (searchMovies != null) {
            hotList.clear();
            hotList.addAll(searchMovies);
            if (TextUtils.equals("", recommendSearch)) {
                searchEdit.setHint(hint);
            } else {
                searchEdit.setHint(recommendSearch);
            }
            hotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same search flow as a tip click, with an analytics event; unlike the other entry points, it
     * starts no loading animation.
     */
    @Override
    public void onHistoryClick(String name) {
        try {
            ProxyAnalytic.analyticClick(this, "历史搜索|&" + name, "历史搜索|&" + name);
            textWatcherEnabled = false;
            searchEdit.setText(name);
            keyword = name;
            historyScrollRl.setVisibility(View.GONE);
            resultRecycler.setVisibility(View.VISIBLE);
            saveHistory(name);
            LogUtil.v("Tavrel", "mName = " + name);
            String newName = URLEncoder.encode(name, "UTF-8").replaceAll("%", "_");
            searchResultRequest.search("1", newName, "0");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * The recommendations reuse the result adapter, but no result listener is attached, so taps
     * here do not reach onResultClick.
     */
    @Override
    public void onRecords(List<SearchMovie> recordList) {
        if (recordList != null) {
            SearchResultAdapter searchAdapter = new SearchResultAdapter(this, recordList);

            recommendRecycler.setLayoutManager(new LinearLayoutManager(this));
            recommendRecycler.setAdapter(searchAdapter);
        }

    }

}
