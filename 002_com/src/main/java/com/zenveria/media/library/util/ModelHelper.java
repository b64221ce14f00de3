/*
 * Turns JSON responses from the video service into player model objects: play-link lists keyed by
 * quality, paged episode listings with their sets, and site entries with banned fragments. The
 * network entry points fetch text through ParseModel or HttpHelper and pass it to the matching
 * parse method, so each fetch-and-parse pair shares one JSON shape. Parsers read fields with the
 * org.json opt accessors, so absent keys become 0, false or an empty string rather than errors.
 * Most failures are swallowed and come back as null or a partly filled result, which callers must
 * check.
 */
package com.zenveria.media.library.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.player.media.VideoUrl;
import com.zenveria.media.library.player.model.BanFragment;
import com.zenveria.media.library.player.model.VideoPlayInfo;
import com.zenveria.media.library.player.model.VideoSetInfo;
import com.zenveria.media.library.player.model.VideoSiteInfo;
import com.zenveria.media.library.player.parse.ParseModel;
import com.zenveria.media.library.upgrade.SmallUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelHelper {

    /**
     * Returns null for empty input or unparseable JSON, and an empty array when "playlinkmap" is
     * missing or empty; otherwise it holds one VideoUrl per entry, keyed by that entry's "qxd"
     * quality.
     */
    public static SparseArray<VideoUrl> parseVideoUrlList(String json) {
        SparseArray<VideoUrl> urls = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray playlinkmap = jsonObject.optJSONArray("playlinkmap");
                // Created before the loop, so an exception inside the loop makes the catch return
                // the entries gathered so far instead of null.
                urls = new SparseArray<>();
                if (playlinkmap == null || playlinkmap.length() <= 0) {
                    return urls;
                }
                for (int i = 0; i < playlinkmap.length(); i++) {
                    // A non-object element yields null here and the next line throws, which ends
                    // the parse with the partial result.
                    JSONObject playObj = playlinkmap.optJSONObject(i);
                    int qxd = playObj.optInt("qxd");
                    int start = playObj.optInt("start");
                    int end = playObj.optInt("end");
                    String name = playObj.optString("name");
                    JSONArray urllist = playObj.optJSONArray("urllist");
                    // Only the first link of "urllist" is kept; with no list or no first object
                    // the url stays null.
                    JSONObject jsonObject1 = urllist != null ? urllist.optJSONObject(0) : null;
                    String ulr = null;
                    if (jsonObject1 != null) {
                        ulr = jsonObject1.optString("link");
                    }
                    VideoUrl videoUrl = new VideoUrl();
                    videoUrl.quality = qxd;
                    videoUrl.start = start;
                    videoUrl.end = end;
                    videoUrl.url = ulr;
                    videoUrl.name = name;
                    // Keying by quality means a later entry with the same "qxd", say two entries
                    // both with 2, replaces the earlier one.
                    urls.put(qxd, videoUrl);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return urls;
    }

    /**
     * ParseModel.play supplies the raw JSON for the link; an empty reply gives null rather than an
     * empty array, so callers see two different empty cases.
     */
    public static SparseArray<VideoUrl> getVideoUrlsFromNet(String link) {
        String json = ParseModel.play(link);
        LogUtil.i("url", "Serverjson =" + json + ",link=" + link);
        SparseArray<VideoUrl> videoUrls = null;
        if (!TextUtils.isEmpty(json)) {
            videoUrls = parseVideoUrlList(json);
        }
        return videoUrls;
    }


    /**
     * Fetches the URL with HttpHelper and parses the reply; an empty URL returns null without any
     * request.
     */
    public static VideoPlayInfo getPlayInfoFromNet(String
                                                           url) {
        VideoPlayInfo
                videoPlayInfo = null;
        if (!TextUtils.isEmpty(url)) {
            String json = HttpHelper.getJsonContent(url);
            videoPlayInfo = parsePlayInfo(json);
        }
        return videoPlayInfo;
    }

    /**
     * Builds the volume-listing request from the common parameter map. An idx above 0 asks for
     * that video id, otherwise the page number is sent, and a scanModel of 1 or more selects the
     * "innervideovolume" action instead of "videovolume". Returns null when uuid is empty or every
     * attempt fails.
     */
    public static VideoPlayInfo getPlayInfoFromNet(String uuid, int idx, int page,
                                                   int scanModel, int pageSize, String siteId) {
        VideoPlayInfo videoPlayInfo = null;
        if (!TextUtils.isEmpty(uuid)) {
            HashMap<Object, Object> objectMap = VstRequestHelper.getCommonHashMap();
            objectMap.put("uuid", uuid);
            // Reports the installed version of the main plugin package with each request.
            objectMap.put("pluginVer", "" + SmallUtil.getPluginVersion(ComponentContext.getContext(), "com.zenveria.media.main"));
            if (idx <= 0) {
                objectMap.put("pageNo", page);
            } else {
                objectMap.put("vid", idx);
            }
            objectMap.put("pageSize", "" + pageSize);
            if (!TextUtils.isEmpty(siteId)) {
                objectMap.put("site", "" + siteId);
            }
            String urlPath;
            if (scanModel >= 1) {
                urlPath = VstRequestHelper.getRequestUrl(objectMap, "innervideovolume");
            } else {
                urlPath = VstRequestHelper.getRequestUrl(objectMap, "videovolume");
            }
            LogUtil.i("urlPath:" + urlPath);
            // try the request up to three times
            for (int i = 0; i < 3; i++) {
                videoPlayInfo = getPlayInfoFromNet(urlPath);
                if (videoPlayInfo != null) {
                    // The caller's uuid overwrites whatever uuid the response carried, so the
                    // returned info matches the request.
                    videoPlayInfo.uuid = uuid;
                    return videoPlayInfo;
                }
            }
        }
        return videoPlayInfo;
    }


    /**
     * Accepts only responses whose "code" is 100; any other code, including a missing one read as
     * 0, gives null. The fields then come from the "info" object, and the sets come from the
     * top-level "data" array.
     */
    public static VideoPlayInfo
    parsePlayInfo(String json) {
        VideoPlayInfo videoPlayInfo = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.optInt("code");
                if (code != 100) {
                    return videoPlayInfo;
                }
                // A missing "info" makes the next line throw; the catch below then returns null
                // because nothing was built yet.
                JSONObject datainfo = jsonObject.optJSONObject("info");
                int currPage = datainfo.optInt("currPage");
                videoPlayInfo = new VideoPlayInfo
                        (datainfo.optString("uuid"), datainfo.optString("title"));
                videoPlayInfo.total = datainfo.optInt("total");
                videoPlayInfo.totalResults = datainfo.optInt("totalResults");
                videoPlayInfo.order = datainfo.optInt("order");
                videoPlayInfo.realTotal = datainfo.optInt("realTotal");
                videoPlayInfo.pic = datainfo.optString("pic");
                videoPlayInfo.calcTag = datainfo.optString("calcTag");
                videoPlayInfo.cid = datainfo.optString("cid");
                videoPlayInfo.totalPage = datainfo.optInt("totalPages");
                videoPlayInfo.isAllVip = datainfo.optBoolean("isAllVip");
                videoPlayInfo.maxVolume = datainfo.optInt("maxVolume");
                videoPlayInfo.isDate = datainfo.optBoolean("isDate");


                // Each "pageInfo" entry is appended as a string to the list the info object
                // already holds.
                JSONArray p = datainfo.optJSONArray("pageInfo");
                videoPlayInfo.currPage = datainfo.optInt("currPage");
                if (p != null) {
                    for (int i = 0; i < p.length(); i++) {
                        String s = p.getString(i);
                        videoPlayInfo.getPageInfo().add(s);

                    }
                }
                JSONArray volume = jsonObject.optJSONArray("data");
                ArrayList<VideoSetInfo> setInfos = new ArrayList<VideoSetInfo>();
                VideoSetInfo setinfo;
                JSONObject obj;
                if (volume != null && volume.length() > 0) {
                    for (int i = 0; i < volume.length(); i++) {
                        obj = volume.optJSONObject(i);
                        // Each set object is turned back into text and reparsed by parseSetInfo,
                        // and every set is stamped with the response's current page, so a page-2
                        // reply with three items gives three sets with page 2.
                        setinfo = parseSetInfo(obj.toString());
                        // If parseSetInfo returned null this throws, and the catch returns the
                        // info built so far without any sets.
                        setinfo.page = currPage;
                        setInfos.add(setinfo);
                    }
                }
                if (setInfos.size() > 0) {
                    videoPlayInfo.setSetsInfo(setInfos);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return videoPlayInfo;
    }

    /**
     * Returns null for empty or invalid JSON; otherwise the VideoSetInfo constructor reads the
     * fields from the parsed object.
     */
    public static VideoSetInfo parseSetInfo(String
                                                     json) {
        VideoSetInfo setInfo = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                setInfo = new VideoSetInfo
                        (jsonObject, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return setInfo;
    }

    /**
     * Missing strings become empty and missing numbers 0, and "suburl" is stored as srtUrl. A null
     * jsonObject throws here, since nothing in this method catches it.
     */
    public static VideoSiteInfo parseSiteInfo(JSONObject jsonObject) {

        String link = jsonObject.optString("link");
        String site = jsonObject.optString("site");
        String siteName = jsonObject.optString("siteName");
        int isVip = jsonObject.optInt("isVip");
        String suburl = jsonObject.optString("suburl");
        String siteLogo = jsonObject.optString("siteLogo");
        int skipHead = jsonObject.optInt("skipHead");
        int skipTail = jsonObject.optInt("skipTail");
        VideoSiteInfo siteInfo = new VideoSiteInfo(site, link);
        siteInfo.siteLogo = siteLogo;
        siteInfo.srtUrl = suburl;
        siteInfo.isVip = isVip;
        siteInfo.siteName = siteName;
        siteInfo.skipHead = skipHead;
        siteInfo.skipTail = skipTail;

        // Ban fragments are set only when the array is present, so an absent key leaves the site
        // info's own list untouched, while an empty array sets an empty list.
        JSONArray jsonArray = jsonObject.optJSONArray("banFragment");
        if (jsonArray != null) {
            ArrayList<BanFragment> banFragments = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                banFragments.add(parseBanFragment(jsonArray.optJSONObject
                        (i)));
            }
            siteInfo.setBanFragments(banFragments);
        }

        return siteInfo;
    }

    /**
     * Copies the time range, size, type, position and picture of one fragment object; absent
     * fields read as 0 or empty, and a null object throws.
     */
    public static BanFragment parseBanFragment(JSONObject obj) {
        BanFragment ban = new BanFragment();
        ban.setStartTime(obj.optLong("startTime"));
        ban.setEndTime(obj.optLong("endTime"));
        ban.setHeight(obj.optInt("height"));
        ban.setWidht(obj.optInt("width"));
        ban.setType(obj.optInt("type"));
        ban.setX(obj.optInt("x"));
        ban.setY(obj.optInt("y"));
        ban.setPic(obj.optString("pic"));
        return ban;
    }
}
