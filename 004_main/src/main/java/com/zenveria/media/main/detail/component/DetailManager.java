/*
 * Builds the common request parameters plus the video's uuid, channel, plugin version and app
 * version, fetches the detail JSON and folds the elements of its data array into one DetailInfo.
 * Each element is recognised by the key it carries. videoInfo supplies the main fields and the
 * playback sources, volumeInfo supplies the header of the episode list, and positionContent
 * supplies the recommended items. The worker thread writes the result into the detail field and
 * passes it to the listener, so setCallback must be called before the request ends for the result
 * to be delivered.
 */
package com.zenveria.media.main.detail.component;

import android.text.TextUtils;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.upgrade.SmallUtil;
import com.zenveria.media.library.util.VstRequestHelper;
import com.zenveria.media.main.list.filter.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches one video's detail on a background thread and hands the parsed DetailInfo to the
 * callback.
 */
public class DetailManager {
    /**
     * The listener is read on the worker thread when the request finishes, not when it starts.
     */
    private Callback listener;
    /**
     * Every request on this instance shares this field, and it keeps the last result.
     */
    private DetailInfo detail;

    /**
     * Both the request and the onDetailReturn callback run on the ThreadManager thread, so UI work
     * must be posted to the main thread.
     */
    public void requestDetail(final String uuid) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String content = null;
                try {
                    HashMap params = VstRequestHelper.getCommonHashMap();
                    params.put("uuid", uuid);
                    params.put("channel", Utils.getUmengChannel(ComponentContext.getContext()));
                    // The plugin version is concatenated with an empty string to turn it into the
                    // parameter's string value.
                    params.put("pluginVer", SmallUtil.getPluginVersion(ComponentContext.getContext(), "com.zenveria.media.main") + "");
                    params.put("version", Utils.getVersionCode());

                    String url = VstRequestHelper.getRequestUrl(params, "detail");

                    // Null or empty content skips parsing and leaves detail as it was.
                    content = HttpHelper.getJsonContent(url);
                    if (!TextUtils.isEmpty(content)) {
                        JSONObject json = new JSONObject(content);
                        JSONArray arr = json.optJSONArray("data");
                        if (arr != null && arr.length() > 0) {
                            // detail is a field and is replaced only when "data" has at least one
                            // element. An empty response therefore reports the previous load's
                            // result, or null before any; a request or parse that throws reports null.
                            detail = new DetailInfo();
                            // The keys are tested in the order videoInfo, volumeInfo,
                            // positionContent, so an element with several keys is read only for
                            // the first one. A later element of the same kind overwrites the
                            // values of an earlier one.
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject object = arr.optJSONObject(i);
                                // optString returns an empty string for a missing key, so absent
                                // fields become "" rather than null.
                                if (object.has("videoInfo")) {
                                    JSONObject videoInfo = object.optJSONObject("videoInfo");
                                    detail.setTitle(videoInfo.optString("title"));
                                    detail.setBrief(videoInfo.optString("brief"));
                                    detail.setAct(videoInfo.optString("act"));
                                    detail.setTag(videoInfo.optString("tag"));
                                    detail.setImg(videoInfo.optString("img"));
                                    detail.setMark(videoInfo.optString("mark"));
                                    detail.setCid(videoInfo.optString("cid"));
                                    detail.setSpecialType(videoInfo.optString("specialType"));
                                    detail.setViewers(videoInfo.optString("viewers"));

                                    JSONArray videoSites = object.optJSONArray("sites");
                                    // The sites stay unset when the array is missing or empty.
                                    if (videoSites != null && videoSites.length() > 0) {
                                        ArrayList<SourceInfo> siteInfos = new ArrayList<>();
                                        for (int k = 0; k < videoSites.length(); k++) {
                                            // getJSONObject throws on an entry that is not an
                                            // object, which jumps to the catch below and reports
                                            // null for the whole detail.
                                            JSONObject obj = videoSites.getJSONObject(k);
                                            SourceInfo siteInfo = new SourceInfo(obj.optString("siteName"),
                                                    obj.optString("site"));
                                            siteInfo.setSiteId(obj.optString("siteId"));
                                            // Only the exact string "2" sets skip; "1", "" or a
                                            // missing key all give false.
                                            siteInfo.setSkip(TextUtils.equals("2", obj.optString("siteSkip")));
                                            siteInfos.add(siteInfo);
                                        }
                                        detail.setSites(siteInfos);
                                    }
                                } else if (object.has("volumeInfo")) {
                                    // allSetsType and title come from the element itself, not from
                                    // volumeInfo, and optInt gives 0 when allSetsType is absent.
                                    detail.setAllSetsType(object.optInt("allSetsType"));
                                    detail.setSetsTitle(object.optString("title"));
                                    JSONObject volumeInfo = object.optJSONObject("volumeInfo");
                                    // A missing volumeInfo yields an empty tip instead of
                                    // throwing.
                                    detail.setUpdateTips(volumeInfo == null ? "" : volumeInfo.optString("updateTips"));
                                } else if (object.has("positionContent")) {
                                    JSONArray volume = object.optJSONArray("positionContent");
                                    if (volume != null && volume.length() > 0) {
                                        ArrayList<VideoItem> items = new ArrayList<>();
                                        for (int i1 = 0; i1 < volume.length(); i1++) {
                                            JSONObject obj = volume.getJSONObject(i1);
                                            VideoItem videoItem = new VideoItem();
                                            videoItem.setUuid(obj.optString("uuid"));
                                            videoItem.setIcon(obj.optString("iconImg"));
                                            videoItem.setImg(obj.optString("img"));
                                            videoItem.setTag(obj.optString("desc"));
                                            videoItem.setTitle(obj.optString("title"));
                                            items.add(videoItem);
                                        }

                                        // The element's title becomes recommendTitle, and only
                                        // together with a non-empty item list.
                                        detail.setRecommendTitle(object.optString("title"));
                                        detail.setPositionList(items);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    detail = null;
                }
                // Called exactly once per requestDetail, whether parsing succeeded or threw.
                if (listener != null) {
                    listener.onDetailReturn(detail);
                }
            }
        });
    }


    /**
     * The listener is replaced outright, and a request in flight reports to whichever listener is
     * set when it finishes.
     */
    public void setCallback(Callback listener) {
        this.listener = listener;
    }

    public interface Callback {
        void onDetailReturn(DetailInfo detail);
    }
}
