/*
 * Loads the home screen's tab list and the paged block content of each tab on background threads.
 * Each load falls back to a stored copy when a page-one response is empty or lacks "code":100.
 * loadTabs fills the tab list, the default key and firstType, and request relies on firstType for
 * its first-tab shortcut, so tabs must load before that shortcut can apply. Each tab id has its
 * own TypePageRunnable holding its page count and the block ids it has shown. Each block's entries
 * share one decoration, and divider or end entries are added between blocks.
 */
package com.zenveria.media.main.home.feed;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.brivelia.autofitviews.ScreenParameter;
import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.DataUtil;
import com.zenveria.media.common.utils.ListUtils;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.decoration.bean.CommonBean;
import com.zenveria.media.library.decoration.bean.LayoutBean;
import com.zenveria.media.library.decoration.de.BaseDecoration;
import com.zenveria.media.library.decoration.de.LineDecoration;
import com.zenveria.media.library.decoration.info.MultyInfo;
import com.zenveria.media.library.decoration.listener.OnLoadListener;
import com.zenveria.media.library.decoration.utils.DecorationUtils;
import com.zenveria.media.library.remote.server.ServerConfigEntity;
import com.zenveria.media.library.util.PageRunnable;
import com.zenveria.media.library.util.ResourceUtils;
import com.zenveria.media.main.home.entity.HomeEntry;
import com.zenveria.media.main.home.fragment.ChildFrag;
import com.zenveria.media.main.sport.SportScheduleFrag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBiz {

    /**
     * One instance per process, holding the application context so no activity is kept alive.
     */
    private static volatile HomeBiz instance;

    private Context context;

    private Rect zeroPadding = new Rect(0, 0, 0, 0);

    private Rect sidePadding;

    /**
     * Page one of the first tab from the start-up preload; it is handed out once, then cleared.
     */
    private List<MultyInfo<CommonBean>> homeList;

    private String firstType;

    private final ArrayList<HomeEntry> tabs = new ArrayList<>();

    private String defaultKey;

    private HomeBiz(Context context) {
        this.context = context;
        // Blocks get equal left and right padding of 26 units scaled by ScreenParameter to the
        // screen width.
        sidePadding = new Rect(ScreenParameter.getFitWidth(this.context, 26), 0, ScreenParameter.getFitWidth(this.context, 26), 0);
    }

    public static synchronized HomeBiz getInstance(Context context) {
        if (null == instance) {
            synchronized (HomeBiz.class) {
                if (null == instance) {
                    instance = new HomeBiz(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private HashMap<String, TypePageRunnable> pageRunners = new HashMap<>();

    public String getDefaultKey() {
        return defaultKey;
    }

    public void loadTabs(final OnLoadListener<List<HomeEntry>> listener) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Holding the lock over the whole load means a second caller waits and then gets
                // the tabs the first one filled instead of requesting again.
                synchronized (HomeBiz.this) {
                    if (!ListUtils.isEmpty(tabs)) {
                        if (null != listener) {
                            listener.onComplete(tabs);
                        }
                        return;
                    }
                    String url = String.format("%s/xwys-api/home/type_%s/pageNo_%d/pageSize_%d/channel_%s/version_%s.dat", ServerConfigEntity.getInstance(context).getServerVod(), "0", 1, 50, Utils.getUmengChannel(context), Utils.getVersionCode());
                    String result = HttpHelper.getJsonContent(url);
                    LogUtil.d("HomeBiz", "requestTab:" + result);
                    // A failed or unsuccessful response is replaced by the stored copy; a good one
                    // overwrites that copy for next time.
                    if (TextUtils.isEmpty(result) || !result.contains("\"code\":100")) {
                        result = DataUtil.getDataFromAssets(context, DataUtil.getCacheDir(context), "home_tab.json");
                    } else {
                        DataUtil.saveCacheData(result, DataUtil.getCacheDir(context), "home_tab.json");
                    }
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject data = new JSONObject(result);
                            JSONArray items = data.getJSONArray("data");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                HomeEntry entry;
                                String type = item.optString("type");
                                // Tab type "11" opens the sport schedule page; all other types
                                // open the common child page.
                                if ("11".equals(type)) {
                                    entry = new HomeEntry(item, SportScheduleFrag.class);
                                } else {
                                    entry = new HomeEntry(item, ChildFrag.class);
                                }
                                if (entry.isTitleShown()) {
                                    tabs.add(entry);
                                }
                            }
                            JSONObject info = data.getJSONObject("info");
                            defaultKey = info.optString("defaultKey");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The first shown tab's type becomes firstType, which request uses for its
                        // page-one shortcut.
                        if (!ListUtils.isEmpty(tabs)) {
                            firstType = tabs.get(0).getType();
                        }
                        // The listener is not called when neither the network nor the stored copy
                        // gives any text, and on a parse error it gets whatever tabs were added
                        // before the error.
                        if (null != listener) {
                            listener.onComplete(tabs);
                        }
                    }
                }
            }
        });
    }

    public void loadPage(final String typeId, final OnLoadListener<List<MultyInfo<CommonBean>>> listener, final boolean reset) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Paging state lives in the per-tab runner, so reset restarts only this tab.
                final TypePageRunnable runnable = getPageRunner(typeId);
                if (reset) {
                    runnable.reset();
                }
                runnable.run(listener);
            }
        });
    }

    class TypePageRunnable extends PageRunnable {

        private String typeId;

        /**
         * Ids of blocks already shown for this tab, so a block repeated on a later page is skipped
         * until reset.
         */
        private List<String> loadedBlockIds = new ArrayList<>();

        private int totalPages;

        public TypePageRunnable(String typeId) {
            this.typeId = typeId;
        }

        public boolean request(int pageNo, OnLoadListener listener) {
            // The first page of the first tab comes from memory with no request, but only when a
            // listener is given. It is served once, so a later reload (a refresh) asks again.
            if (pageNo == 1 && typeId.equals(firstType) && !ListUtils.isEmpty(homeList) && null != listener) {
                listener.onComplete(homeList);
                homeList = null;
                return true;
            }
            String url = String.format("%s/xwys-api/home/type_%s/pageNo_%d/pageSize_%d/channel_%s/version_%s.dat", ServerConfigEntity.getInstance(context).getServerVod(), typeId, pageNo, 10, Utils.getUmengChannel(context), Utils.getVersionCode());
            String result = HttpHelper.getJsonContent(url);
            // Only page one falls back to a stored copy per tab, named by the tab id; later pages
            // that fail just report failure.
            if (pageNo == 1) {
                String backup = "home_recommend_" + typeId + ".json";
                if (TextUtils.isEmpty(result) || !result.contains("\"code\":100")) {
                    result = DataUtil.getDataFromAssets(context, DataUtil.getCacheDir(context), backup);
                } else {
                    DataUtil.saveCacheData(result, DataUtil.getCacheDir(context), backup);
                }
            }
            if (!TextUtils.isEmpty(result)) {
                List<MultyInfo<CommonBean>> list = new ArrayList<>();
                try {
                    JSONObject data = new JSONObject(result);
                    JSONArray items = data.getJSONArray("data");
                    JSONObject info = data.getJSONObject("info");
                    int currPage = info.optInt("currPage");
                    totalPages = info.optInt("totalPages");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject block = items.getJSONObject(i);
                        String blockId = block.optString("blockId");
                        // A block is skipped when Utils.isAddThisAdPic rejects its open and
                        // shielded areas, or when its id was already shown.
                        if (!Utils.isAddThisAdPic(block.optString("openAreas"), block.optString("shieldAreas"), "0", "0") || loadedBlockIds.contains(blockId)) {
                            continue;
                        }
                        loadedBlockIds.add(blockId);
                        BaseDecoration decoration = DecorationUtils.getDecorationForName(context, block.optString("decoration"));
                        // Side padding is applied first; applyDecoration may then clear it for
                        // banner and recycler layouts.
                        decoration.setOutPadding(sidePadding);
                        JSONArray contents = block.getJSONArray("positionContent");
                        LogUtil.d("HomeBiz", "contents:" + contents.length());
                        for (int j = 0; j < contents.length(); j++) {
                            MultyInfo<CommonBean> info1 = new MultyInfo<CommonBean>().parse(contents.getJSONObject(j), CommonBean.class);
                            // Entries with no content are dropped, so a block can add nothing to
                            // the list.
                            if (applyDecoration(decoration, info1)) {
                                list.add(info1);
                            }
                        }
                        // After the last block of the last page, e.g. currPage 3 of totalPages 3,
                        // an end marker is added except for tab "7"; otherwise a divider follows
                        // any block whose decoration lists more than one entry.
                        if (i == items.length() - 1 && currPage == totalPages) {
                            if (!"7".equals(typeId)) {
                                addEndDecoration(list);
                            }
                        } else if (decoration.getBaseInfoList().size() > 1) {
                            addLineDecoration(list);
                        }
                    }
                    // Only page 1 of the first tab, loaded with no listener (the start-up
                    // preload), is cached for the shortcut above.
                    if (currPage == 1 && typeId.equals(firstType) && null == listener) {
                        homeList = list;
                    }
                    if (null != listener) {
                        listener.onComplete(list);
                    }
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Empty text or a parse error ends here: the listener gets null, any entries built so
            // far are dropped, and false is returned.
            if (null != listener) {
                listener.onComplete(null);
            }
            return false;
        }

        public int getTotalPages() {
            return totalPages;
        }

        @Override
        public void reset() {
            super.reset();
            // Clearing the shown ids lets a refresh show the same blocks again.
            loadedBlockIds.clear();
        }
    }

    /**
     * Gives a content entry its block's shared decoration and returns whether the entry should be
     * kept. Entries with no content are rejected. Banner and recycler layouts drop all padding so
     * they fill the width. The decoration height is set from the entry's height scaled to the
     * screen, so with several entries the last kept one decides it.
     */
    private boolean applyDecoration(BaseDecoration decoration, MultyInfo<CommonBean> info) {
        if (info.getSize() > 0) {
            LayoutBean layoutBean = info.getBean().getLayoutBean();
            info.setDecoration(decoration);
            if ("ly_banner".equals(layoutBean.getLayoutName()) || "ly_recycler".equals(layoutBean.getLayoutName())) {
                decoration.setInnerPadding(zeroPadding);
                decoration.setOutPadding(zeroPadding);
            }
            decoration.setdHeight(ScreenParameter.getFitHeight(context, info.getHeight()));
            return true;
        }
        return false;
    }

    private void addLineDecoration(List<MultyInfo<CommonBean>> list) {
        // A divider is a made-up entry holding one empty bean, 1 unit high, shown with the ly_line
        // layout and its own LineDecoration.
        MultyInfo<CommonBean> info = new MultyInfo<>();
        info.addInfo(new CommonBean());
        info.setWeight(60);
        info.setHeight(1);
        info.setLayout(ResourceUtils.getLayoutId(context, "ly_line"));
        BaseDecoration decoration = new LineDecoration(context);
        info.setDecoration(decoration);
        list.add(info);
        LogUtil.d("HomeBiz", "add line");
    }

    private void addEndDecoration(List<MultyInfo<CommonBean>> list) {
        // The end marker is built like the divider but 80 units high and shown with the ly_end
        // layout.
        MultyInfo<CommonBean> info = new MultyInfo<>();
        info.addInfo(new CommonBean());
        info.setWeight(60);
        info.setHeight(80);
        info.setLayout(ResourceUtils.getLayoutId(context, "ly_end"));
        BaseDecoration decoration = new LineDecoration(context);
        info.setDecoration(decoration);
        list.add(info);
    }

    public TypePageRunnable getPageRunner(String typeId) {
        TypePageRunnable runnable;
        // Locking the map makes concurrent loads of the same tab share one runner, and so share
        // its paging state.
        synchronized (pageRunners) {
            if (pageRunners.containsKey(typeId)) {
                runnable = pageRunners.get(typeId);
            } else {
                runnable = new TypePageRunnable(typeId);
                pageRunners.put(typeId, runnable);
            }
        }
        return runnable;
    }
}
