/*
 * Fetches play-list data from three server endpoints and turns the JSON into model objects. Each
 * request starts from VstRequestHelper.getCommonHashMap, adds its own query keys, builds the URL
 * with VstRequestHelper.getRequestUrl and reads the body with HttpHelper.getJsonContent.
 * loadTitles and loadVideos report through the one OnListLoadListener given to setListener, so it
 * must be set before they are called or their results are dropped. loadPlayInfo reports through
 * OnVideoInfoListener and also returns its result.
 */
package com.zenveria.media.main.playList;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.player.model.VideoPlayInfo;
import com.zenveria.media.library.player.model.VideoSetInfo;
import com.zenveria.media.library.player.model.VideoSiteInfo;
import com.zenveria.media.library.util.VstRequestHelper;
import com.zenveria.media.main.playList.model.PlayItem;
import com.zenveria.media.main.playList.model.RecommendTag;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * loadTitles and loadVideos run on ThreadManager and call the listener on that worker thread.
 * loadPlayInfo runs on the caller's thread. On an exception, loadTitles and loadVideos pass a
 * null list to the listener; loadPlayInfo only prints it and makes no callback.
 */
public class PlayListLoader {

    /**
     * 请求标题
     *
     * @param type - 请求对象
     */
    public void loadTitles(final String type) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks home/type for page 1 with up to 50 entries; no further pages are
                    // requested here.
                    HashMap hashMap = VstRequestHelper.getCommonHashMap();
                    hashMap.put("type", type);
                    hashMap.put("pageNo", 1);
                    hashMap.put("pageSize", 50);
                    hashMap.put("channel", Utils.getUmengChannel(ComponentContext.getContext()));
                    hashMap.put("version", Utils.getVersionCode());
                    String url = VstRequestHelper.getRequestUrl(hashMap, "home/type");
                    String json = HttpHelper.getJsonContent(url);
                    JSONArray array = new JSONObject(json).optJSONArray("data");

                    // list stays null when data is missing or empty, so the listener can't tell
                    // that case from a failure; if every entry has a titleShow other than 1, it
                    // gets an empty list instead.
                    ArrayList<RecommendTag> list = null;
                    if (array != null && array.length() > 0) {
                        list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Only entries flagged titleShow == 1 become tags: for data whose
                            // titleShow values are 1, 0, 1, the list gets two tags, from the first
                            // and third entries.
                            if (object.optInt("titleShow") == 1) {
                                RecommendTag tag = new RecommendTag();
                                tag.setTitle(object.optString("title"));
                                // The tag's index holds the entry's numeric type, not its position
                                // in the list.
                                tag.setIndex(object.optInt("type"));
                                list.add(tag);
                                // Selects the tag found at position 0, which makes the first kept
                                // tag the initially selected one.
                                if (list.indexOf(tag) == 0) {
                                    tag.setSelected(true);
                                }
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onTitlesLoaded(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onTitlesLoaded(null);
                    }
                }
            }
        });
    }

    /**
     * 根据请求标题获取数据
     *
     * @param type - 请求对象
     * @param page - 请求分页
     */
    public void loadVideos(final int type, final int page) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Requests page number page of 10 items from sport/videolist; PlayListView
                    // starts at page 1 and asks for currentPage + 1 when scrolling.
                    HashMap hashMap = VstRequestHelper.getCommonHashMap();
                    hashMap.put("type", type);
                    hashMap.put("pageNo", page);
                    hashMap.put("pageSize", 10);
                    hashMap.put("channel", Utils.getUmengChannel(ComponentContext.getContext()));
                    hashMap.put("version", Utils.getVersionCode());
                    String url = VstRequestHelper.getRequestUrl(hashMap, "sport/videolist");
                    String json = HttpHelper.getJsonContent(url);

                    JSONObject object = new JSONObject(json);
                    JSONArray array = object.optJSONArray("data");

                    ArrayList<PlayItem> list = null;
                    if (array != null && array.length() > 0) {
                        list = new ArrayList<>();
                        // Each data entry yields at most one PlayItem. Only the first element of
                        // its positionContent and the first element of that element's dataList are
                        // read, and entries lacking either are skipped, so a page can hold fewer
                        // than 10 items.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject subObject = array.getJSONObject(i);
                            JSONArray subArray = subObject.optJSONArray("positionContent");
                            if (subArray != null && subArray.length() > 0) {
                                JSONObject subObject2 = subArray.getJSONObject(0);
                                JSONArray array2 = subObject2.optJSONArray("dataList");
                                if (array2 != null && array2.length() > 0) {
                                    JSONObject itemObject = array2.optJSONObject(0);
                                    PlayItem item = new PlayItem();
                                    item.setType(itemObject.optInt("cid"));
                                    item.setCover(itemObject.optString("img"));
                                    item.setTitle(itemObject.optString("title"));
                                    item.setDuration(itemObject.optString("duration"));
                                    // Not every JSON key matches its setter's name: replayImg
                                    // goes to timer, and startTime to extra.
                                    item.setKeys(itemObject.optString("key"));
                                    item.setUuid(itemObject.optString("uuid"));
                                    item.setValues(itemObject.optString("value"));
                                    item.setIcon(itemObject.optString("iconImg"));
                                    item.setTimer(itemObject.optString("replayImg"));
                                    item.setAction(itemObject.optString("action"));
                                    item.setExtra(itemObject.optString("startTime"));

                                    list.add(item);
                                }
                            }
                        }
                    }

                    // totalPages stays -1 when info is absent; when info exists but lacks
                    // totalPages, optInt gives 0. PlayListView treats -1 as unknown paging and
                    // stops paging once its current page equals this value.
                    JSONObject subObject = object.optJSONObject("info");
                    int totalPages = -1;
                    if (subObject != null) {
                        totalPages = subObject.optInt("totalPages");
                    }

                    if (listener != null) {
                        listener.onVideosLoaded(list, totalPages);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onVideosLoaded(null, -1);
                    }
                }
            }
        });
    }

    /**
     * One listener shared by loadTitles and loadVideos; it is called on the worker thread, so
     * receivers must move UI work to the main thread themselves.
     */
    private PlayListLoader.OnListLoadListener listener;

    /**
     * 监听数据请求完成
     *
     * @param listener - 数据请求完成后返回
     */
    public void setListener(PlayListLoader.OnListLoadListener listener) {
        this.listener = listener;
    }

    public interface OnListLoadListener {
        void onTitlesLoaded(ArrayList<RecommendTag> list);

        void onVideosLoaded(ArrayList<PlayItem> list, int pages);
    }

    /**
     * Called by loadPlayInfo on the caller's thread with the same value that method returns.
     */
    private PlayListLoader.OnVideoInfoListener playInfoListener;

    public void setPlayInfoListener(OnVideoInfoListener playInfoListener) {
        this.playInfoListener = playInfoListener;
    }

    /**
     * Blocks on the network on the calling thread. Returns null when data is missing or empty, or
     * when the request, the parsing or the callback throws; in the empty case playInfoListener
     * still receives null.
     */
    public VideoPlayInfo loadPlayInfo(String itemUuid, String type, int index, int page) {
        VideoPlayInfo playInfo = null;
        try {
            HashMap hashMap = VstRequestHelper.getCommonHashMap();
            hashMap.put("uuid", itemUuid);
            hashMap.put("type", type);

            // index == -1 asks for a page of 20 episodes by pageNo; any other index is sent as
            // index instead, and page is not sent.
            if (index == -1) {
                hashMap.put("pageNo", page);
            } else {
                hashMap.put("index", index);
            }
            hashMap.put("pageSize", 20);

            String url = VstRequestHelper.getRequestUrl(hashMap, "sport/episode");
            String json = HttpHelper.getJsonContent(url);

            JSONObject object = new JSONObject(json);
            JSONArray array = object.optJSONArray("data");
            if (array != null && array.length() > 0) {
                playInfo = new VideoPlayInfo();
                // The uuid of the request, so the receiver can tell which item the info is for.
                playInfo.uuid = itemUuid;
                ArrayList<VideoSetInfo> setsInfo = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object1 = array.getJSONObject(i);
                    String title = object1.optString("title");
                    int curIndex = object1.optInt("index");
                    // The label is the index followed directly by the title with no separator:
                    // index 3 and title "Final" give "3Final".
                    VideoSetInfo setInfo = new VideoSetInfo(curIndex, curIndex + title);
                    ArrayList<VideoSiteInfo> playSiteInfos = new ArrayList<>();
                    JSONArray siteArray = object1.optJSONArray("urls");

                    // info belongs to the whole response, so each pass writes the same title, page
                    // numbers and cid again, with cid as text and "0" when missing. mSetsInfo is
                    // attached only when info exists, so without info the built sets are not
                    // reachable from playInfo.
                    JSONObject page_object = object.optJSONObject("info");
                    if (page_object != null) {
                        playInfo.title = page_object.optString("title");
                        playInfo.currPage = page_object.optInt("currPage");
                        playInfo.totalPage = page_object.optInt("totalPages");
                        playInfo.cid = page_object.optInt("cid") + "";
                        playInfo.mSetsInfo = setsInfo;
                    }
                    if (siteArray != null) {
                        for (int j = 0; j < siteArray.length(); j++) {
                            VideoSiteInfo info = new VideoSiteInfo(siteArray.optJSONObject(j));
                            // A set's page is copied from currPage only inside this loop, so a set
                            // with an empty or missing urls array keeps its default page.
                            setInfo.page = playInfo.currPage;
                            playSiteInfos.add(info);
                        }
                    }
                    setInfo.playSiteInfos = playSiteInfos;
                    // setsInfo is the same list object already stored in playInfo, so sets added
                    // after the first pass still show up there.
                    setsInfo.add(setInfo);
                }
            }
            if (playInfoListener != null) {
                playInfoListener.onPlayInfo(playInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            playInfo = null;
        }
        return playInfo;
    }

    public interface OnVideoInfoListener {
        void onPlayInfo(VideoPlayInfo playInfo);
    }
}
