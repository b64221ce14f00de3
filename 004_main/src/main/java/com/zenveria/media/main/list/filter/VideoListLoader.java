/*
 * Fetches filter options and pages of videos over HTTP, parses the JSON replies into FilterItem
 * and VideoItem lists, and reports results through LoadListener. Each load runs as a task handed
 * to ThreadManager and returns at once. The page and totalPages fields are shared between calls,
 * so appending depends on an earlier load having stored the server's currPage and totalPages. A
 * generation counter, raised by every non-append load, lets replies from superseded requests be
 * dropped instead of overwriting newer state.
 */
package com.zenveria.media.main.list.filter;

import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.util.VstRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListLoader {

    /**
     * The five option lists are replaced wholesale by loadFilters; each may be null until loaded,
     * or when the server sent no usable entries for that group.
     */
    private ArrayList<FilterItem> typeItems;
    private ArrayList<FilterItem> qualityItems;
    private ArrayList<FilterItem> areaItems;
    private ArrayList<FilterItem> yearItems;
    private ArrayList<FilterItem> sortItems;
    private LoadListener listener;
    /**
     * The last page number the server reported (1-based), reset to 1 by a fresh load; append loads
     * request page + 1.
     */
    private int page = 1;
    /**
     * Stays -1 until a reply carrying an info object arrives, which keeps hasMorePages false
     * before the first successful load.
     */
    private int totalPages = -1;
    /**
     * Raised by each fresh load; tasks begun under an older value drop their results.
     */
    private volatile int loadGeneration;

    /**
     * Callbacks are invoked from inside the task given to ThreadManager, not directly by the load
     * method's caller.
     */
    public interface LoadListener {
        void onFiltersLoaded();
        void onVideosLoaded(ArrayList<VideoItem> videos, boolean append);
    }

    /**
     * Build URL for top (filter options) endpoint.
     */
    public static String buildTopUrl(String topID, String specialType) {
        HashMap params = VstRequestHelper.getCommonHashMap();
        params.put("specialType", specialType);
        params.put("topID", topID);
        params.put("version", Utils.getVersionCode());
        return VstRequestHelper.getRequestUrl(params, "top");
    }

    /**
     * Build URL for the videos of an item.
     */
    public static String buildItemUrl(int page, String itemId) {
        HashMap params = VstRequestHelper.getCommonHashMap();
        params.put("uuid", itemId);
        params.put("pageNo", page);
        // The page size is fixed at 30 per request; only pageNo changes between pages.
        params.put("count", 30);
        return VstRequestHelper.getRequestUrl(params, "itemvideos");
    }

    /**
     * Build URL for video listing with optional filter path segments.
     * Filter and vipCid segments are inserted before the .dat extension.
     */
    public static String buildVideoListUrl(String topID, int pageNo, FilterCondition filter, int vipCid, String specialType) {
        HashMap params = VstRequestHelper.getCommonHashMap();
        params.put("topID", topID);

        // Null means nothing is spliced into the URL; an empty string still triggers the rewrite
        // below.
        String filterPath = null;
        if (filter == null) {
            // No filter: add specialType plus all "all" values
            params.put("specialType", specialType);
            params.put("sort", "all");
            params.put("area", "all");
            params.put("quality", "all");
            params.put("type", "all");
            params.put("year", "all");
        } else {
            // With a filter, specialType and the five values go only into the path, and
            // specialType appears only when a type other than "all" is chosen.
            filterPath = filter.buildPath(specialType);
        }

        // Add vipCid to filter path if provided
        if (vipCid != -1) {
            // Example: filterPath "/type_movie" with vipCid 5 becomes "/type_movie/vipCid_5"; with
            // a null filterPath it is just "/vipCid_5".
            String vipPart = "/vipCid_" + vipCid;
            if (filterPath == null) {
                filterPath = vipPart;
            } else {
                filterPath = filterPath + vipPart;
            }
        }

        params.put("pageNo", pageNo);
        String url = VstRequestHelper.getRequestUrl(params, "videolist");

        // Append filter path before .dat extension
        if (filterPath != null) {
            // String.replace removes every ".dat" in the URL, then one is appended after the path.
            // Example: ".../videolist.dat" with path "/year_2020" becomes
            // ".../videolist/year_2020.dat".
            url = url.replace(".dat", "") + filterPath + ".dat";
        }
        return url;
    }

    /**
     * Load filter options — fire-and-forget, async.
     */
    public void loadFilters(final String topId, final String specialType) {
        // The request and parsing run inside the submitted task, so the lists are set after this
        // method has returned.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String url = buildTopUrl(topId, specialType);
                try {
                    String content = HttpHelper.getJsonContent(url);
                    JSONObject json = new JSONObject(content);
                    JSONArray dataArray = json.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            // Each data entry is matched on the first key present in the order
                            // type, quality, area, year, sort; any later keys in the same entry
                            // are ignored.
                            if (obj.has("type")) {
                                JSONArray arr = obj.optJSONArray("type");
                                // A missing or empty array, or one that fails to parse, yields
                                // null, which overwrites any list loaded earlier.
                                setTypeItems(parseFilterItems(arr, "type"));
                            } else if (obj.has("quality")) {
                                JSONArray arr = obj.optJSONArray("quality");
                                setQualityItems(parseFilterItems(arr, "quality"));
                            } else if (obj.has("area")) {
                                JSONArray arr = obj.optJSONArray("area");
                                setAreaItems(parseFilterItems(arr, "area"));
                            } else if (obj.has("year")) {
                                JSONArray arr = obj.optJSONArray("year");
                                setYearItems(parseFilterItems(arr, "year"));
                            } else if (obj.has("sort")) {
                                JSONArray arr = obj.optJSONArray("sort");
                                setSortItems(parseFilterItems(arr, "sort"));
                            }
                        }
                    }
                    // Fires even when data is missing or empty, so the listener must cope with
                    // null lists.
                    if (listener != null) {
                        listener.onFiltersLoaded();
                    }
                } catch (Exception e) {
                    // A failed request or malformed top-level JSON skips onFiltersLoaded entirely.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Check if more pages are available to load.
     */
    public boolean hasMorePages() {
        // Example: page 2 and totalPages 5 give true; page 5 and totalPages 5 give false;
        // totalPages -1 always gives false.
        return page != -1 && totalPages != -1 && page < totalPages;
    }

    /**
     * Load a page of videos — fire-and-forget, async.
     */
    public void loadVideoPage(final String uuid, final boolean append) {
        if (!append) {
            // Resetting the page and raising the generation under the same lock as the reply
            // handler makes any reply from an older request see a changed generation.
            synchronized (this) {
                page = 1;
                loadGeneration++;
            }
        } else {
            // Appending stops once the stored page has reached totalPages, so no request is made
            // past the last page.
            if (page == totalPages && page != -1) {
                return;
            }
        }

        // Captured before the task starts; the task compares it with the live value to decide
        // whether its reply is still wanted.
        final int generation = loadGeneration;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<VideoItem> videos = null;
                // page is read when the task runs, so it reflects the latest currPage stored by an
                // earlier reply.
                String url = buildItemUrl(append ? page + 1 : 1, uuid);
                try {
                    String content = HttpHelper.getJsonContent(url);
                    JSONObject json = new JSONObject(content);
                    JSONArray dataArray = json.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        // videos stays null when data is absent or empty, and the listener then
                        // receives null rather than an empty list.
                        videos = new ArrayList<VideoItem>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            VideoItem item = new VideoItem();
                            item.setTitle(obj.optString("title"));
                            item.setTag(obj.optString("tag"));
                            item.setImg(obj.optString("img"));
                            item.setUuid(obj.optString("uuid"));
                            item.setCid(obj.optString("cid"));
                            item.setIcon(obj.optString("icon"));
                            videos.add(item);
                        }
                    }
                    JSONObject info = json.optJSONObject("info");
                    synchronized (VideoListLoader.this) {
                        // A stale reply leaves page and totalPages untouched and returns without
                        // notifying the listener.
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (info != null) {
                            // optInt yields 0 for a missing key, so an info object without these
                            // fields sets both counters to 0.
                            totalPages = info.optInt("totalPages");
                            page = info.optInt("currPage");
                        }
                    }
                } catch (Exception e) {
                    // If parsing fails after videos was created, the partly filled list is still
                    // passed to the listener below.
                    e.printStackTrace();
                }
                // The generation is checked again here because the exception path skips the check
                // inside the lock.
                if (listener != null && generation == loadGeneration) {
                    listener.onVideosLoaded(videos, append);
                }
            }
        });
    }

    /**
     * Load a page of videos with filter conditions — fire-and-forget, async.
     */
    public void loadFilteredPage(final String topId, final FilterCondition filter,
                                 final boolean append, final String specialType) {
        // Same paging and generation rules as loadVideoPage; only the URL is built from the filter
        // instead of an item id.
        if (!append) {
            synchronized (this) {
                page = 1;
                loadGeneration++;
            }
        } else {
            if (page == totalPages && page != -1) {
                return;
            }
        }

        final int generation = loadGeneration;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<VideoItem> videos = null;
                // -1 keeps the vipCid segment out of the URL.
                String url = buildVideoListUrl(topId, append ? page + 1 : 1, filter, -1, specialType);
                try {
                    String content = HttpHelper.getJsonContent(url);
                    JSONObject json = new JSONObject(content);
                    JSONArray dataArray = json.optJSONArray("data");
                    if (dataArray != null && dataArray.length() > 0) {
                        videos = new ArrayList<VideoItem>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            VideoItem item = new VideoItem();
                            item.setTitle(obj.optString("title"));
                            item.setTag(obj.optString("tag"));
                            item.setImg(obj.optString("img"));
                            item.setUuid(obj.optString("uuid"));
                            item.setCid(obj.optString("cid"));
                            item.setIcon(obj.optString("icon"));
                            videos.add(item);
                        }
                    }
                    JSONObject info = json.optJSONObject("info");
                    synchronized (VideoListLoader.this) {
                        if (generation != loadGeneration) {
                            return;
                        }
                        if (info != null) {
                            totalPages = info.optInt("totalPages");
                            page = info.optInt("currPage");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null && generation == loadGeneration) {
                    listener.onVideosLoaded(videos, append);
                }
            }
        });
    }

    public ArrayList<FilterItem> getTypeItems() {
        return typeItems;
    }

    public void setTypeItems(ArrayList<FilterItem> typeItems) {
        this.typeItems = typeItems;
    }

    public ArrayList<FilterItem> getQualityItems() {
        return qualityItems;
    }

    public void setQualityItems(ArrayList<FilterItem> qualityItems) {
        this.qualityItems = qualityItems;
    }

    public ArrayList<FilterItem> getAreaItems() {
        return areaItems;
    }

    public void setAreaItems(ArrayList<FilterItem> areaItems) {
        this.areaItems = areaItems;
    }

    public ArrayList<FilterItem> getYearItems() {
        return yearItems;
    }

    public void setYearItems(ArrayList<FilterItem> yearItems) {
        this.yearItems = yearItems;
    }

    public ArrayList<FilterItem> getSortItems() {
        return sortItems;
    }

    public void setSortItems(ArrayList<FilterItem> sortItems) {
        this.sortItems = sortItems;
    }

    /**
     * Turns one option array into FilterItems tagged with the group name; returns null for a null
     * or empty array.
     */
    private ArrayList<FilterItem> parseFilterItems(JSONArray jsonArr, String group) {
        if (jsonArr != null && jsonArr.length() > 0) {
            ArrayList<FilterItem> list = new ArrayList<FilterItem>();
            try {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject obj = jsonArr.getJSONObject(i);
                    FilterItem item = new FilterItem();
                    // The first entry of each group starts selected and all others start
                    // unselected.
                    item.setSelected(i == 0);
                    item.setGroup(group);
                    // getString throws when link or name is missing, which abandons the whole
                    // group.
                    item.setLink(obj.getString("link"));
                    item.setName(obj.getString("name"));
                    list.add(item);
                }
                return list;
            } catch (Exception e) {
                // Any entry that fails to parse makes the method fall through to return null
                // instead of a partial list.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Read by running tasks without locking; a listener set after a load starts may still receive
     * that load's result.
     */
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }
}
