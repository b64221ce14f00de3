/*
 * Wraps the SDK's calls to the CMS server: the play URL for one channel, the full channel list, ad
 * configuration, ad event reports and area info. A lazily created single instance builds a common
 * query string and a matching parameter map once from device and app data. Most requests append
 * the query string to the URL, while getAdConfig sends the map instead. Response listeners store
 * results in fields, adConfig for the classified configuration and mPlayUrlList for the channel
 * list. getVideoUrl checks that list before going to the network and posts event 1048577 with the
 * play URL, or null on error.
 */
package com.selnofen;

import android.content.Context;
import android.text.TextUtils;

import com.selnofen.event.SimpleEvent;
import com.selnofen.sdk.abs.event.EventBusListener;
import com.selnofen.sdk.player.ThinkoEnvironment;
import com.selnofen.volley.Response;
import com.selnofen.volley.VolleyError;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CmsApiClient {
    private static final boolean debugEnabled = SdkConfig.DEBUG;
    private static CmsApiClient instance = null;
    /**
     * Starts with "?", so callers append further parameters with "&", as getVideoUrl does with
     * "&id=".
     */
    public StringBuilder commonQuery;
    public Map<String, Object> commonParams;
    public AdConfig adConfig;
    private Context context;
    private EventBusListener mEventBusListener;
    private PlayUrlResponse mPlayUrlList;

    /**
     * An NPE keeps whatever was built so far. If ThinkoEnvironment.getInstance() returns null, the
     * query ends with "&app_key=" and no bundle_id, and the map stays empty because it is filled
     * after the query.
     */
    private CmsApiClient(Context context) {
        commonQuery = new StringBuilder();
        commonParams = new HashMap<>();
        this.context = context;
        try {
            commonQuery.append("?os_type=1")
                    .append("&os_version=").append(DeviceInfo.getOsVersion())
                    .append("&app_version=").append(DeviceInfo.getAppVersion(this.context))
                    .append("&app_key=").append(ThinkoEnvironment.getInstance().mAppToken)
                    .append("&bundle_id=").append(this.context.getPackageName());

            commonParams.put("os_type", 1);
            commonParams.put("os_version", DeviceInfo.getOsVersion());
            commonParams.put("app_version", DeviceInfo.getAppVersion(this.context));
            commonParams.put("app_key", ThinkoEnvironment.getInstance().mAppToken);
            commonParams.put("bundle_id", this.context.getPackageName());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static CmsApiClient getInstance(Context context) {
        if (instance == null)
            instance = new CmsApiClient(context);
        return instance;
    }

    /**
     * Must be set before getVideoUrl, because the cache-hit path and eventErrorListener call it
     * without a null check.
     */
    public void setEventListener(EventBusListener eventBusListener) {
        mEventBusListener = eventBusListener;
    }

    /**
     * Get video url of one channel by id
     * @param id of channel
     */
    public void getVideoUrl(String id) {
        Log.d("sdk", "[getVideoUrl]");
        // Hits only after getAllChannelsLinks has filled mPlayUrlList; otherwise every call goes
        // to the network.
        PlayUrl playUrl = findCachedPlayUrl(id);
        if (playUrl != null) {
            Log.d("sdk", "[getVideoUrl] from cache");
            // A cache hit posts the event synchronously, inside this call.
            mEventBusListener.onEvent(new SimpleEvent(1048577, playUrl));
        } else {
            Log.d("sdk", "[getVideoUrl] from net");
            try {
                // The id is appended as given. Success posts the first play URL, and failure posts
                // null through eventErrorListener.
                HttpReporter.request(SdkConfig.HOST + "/cms/sdk/v1.0/playurl" + commonQuery + "&id=" + id,
                        0, null, playUrlListener(), eventErrorListener, false, new PlayUrlParser(), "sdk_getVideoUrl");
            } catch (NullPointerException e) {
                Log.e("sdk", "url is null!");
            }
        }
    }

    /**
     * Get all channel links
     */
    public void getAllChannelsLinks() {
        // The parsed list replaces mPlayUrlList on success; errors are only printed.
        HttpReporter.request(SdkConfig.HOST + "/cms/sdk/v1.0/stream/playurls" + commonQuery,
                0, null, allChannelsListener(), printErrorListener, false, new PlayUrlParser(), "sdk_getAllChannelsLinks");
    }

    /**
     * Report Ad Event
     * @param adUnit belongs to
     * @param type of event
     */
    public void reportAdEvent(final AdConfigResponse.AdSlot.AdSlotGroup.AdUnit adUnit, final int type) {
        Log.i("sdk", "adReport eventType:" + type);
        // A new client is built for each report. The POST has an empty body, and ad_id, unit_id
        // and type all travel in the query string.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        RequestBody emptyBody = RequestBody.create(null, "");
        Request adRequest = new Request.Builder().url(SdkConfig.HOST + "/cms/sdk/v1.0/ad/report" + commonQuery + "&ad_id=" + adUnit.getAdId() + "&unit_id=" + adUnit.getUnitId() + "&type=" + type).post(emptyBody).build();

        // enqueue runs asynchronously, so this method returns before the report is sent; failures
        // are only printed.
        okHttpClient.newCall(adRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                Log.i("sdk", "adReport response code:" + response.code());
                // Closing the response releases its connection back to OkHttp.
                response.close();
            }
        });
    }

    /**
     * Get ad config
     */
    public void getAdConfig() {
        Log.i("sdk", "get adConfig");
        // The parser records the report weight and then classifies the units, so adConfig receives
        // already classified lists.
        HttpReporter.request(SdkConfig.HOST + "/cms/sdk/v1.0/config",
                1, commonParams, configResponseListener(), printErrorListener, true, new ResponseParser() {
                    @Override
                    public Object parse(String response) {
                        return parseAdConfig(response);
                    }

                    AdConfig parseAdConfig(String response) {
                        Log.i("sdk", "adConfig parse");
                        AdConfig adConfig = AdConfig.parse(response);
                        setUmengReportWeight(adConfig.getData().getSettings().getUmengReportWeight());
                        return classifyAdConfig(adConfig);
                    }
                }, "sdk_getConfig");
    }

    /**
     * Set weight of Report to umeng
     * @param weight of report
     */
    private void setUmengReportWeight(int weight) {
        Log.i("sdk", "setUmengReportWeight:" + weight);
        // Runs at most once per 5 minutes (300000 ms) since the stored timestamp, which is written
        // only when a new decision is made.
        long lastTime = (long) SharedPrefs.get(this.context, "Long", "umeng_time", (long) 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime > (lastTime + 5 * 60 * 1000)) {
            // nextInt(100) gives 0 to 99, and the flag is true when weight exceeds it. Weight 30
            // is true for 0 to 29, a 30% chance; 0 is never true and 100 or more is always true.
            int randomNum = new Random().nextInt(100);
            Log.i("sdk", "random num:" + randomNum);
            Log.i("sdk", "weight:" + weight);
            SharedPrefs.put(this.context, "Boolean", "UmengReport", weight > randomNum);
            SharedPrefs.put(this.context, "Long", "umeng_time", currentTime);
        }
    }

    /**
     * Refresh Ad Config
     */
    public void refreshAdConfig() {
        Log.i("sdk", "get refreshAdConfig");
        HttpReporter.request(SdkConfig.HOST + "/cms/sdk/v1.0/ad/config" + commonQuery,
                0, null, configResponseListener(), printErrorListener, false, new ResponseParser() {
                    @Override
                    public Object parse(String response) {
                        return parseAdConfig(response);
                    }

                    AdConfig parseAdConfig(String response) {
                        Log.i("sdk", "adConfig parse");
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            AdConfigResponse adConfigResponse = AdConfigResponse.parse(jsonObject.optJSONObject("data"));
                            if (adConfigResponse != null) {
                                // Creates the config or its data holder when none exists yet, so
                                // the merge works before any full config has loaded.
                                if (adConfig == null)
                                    adConfig = new AdConfig();

                                if (adConfig.getData() == null) {
                                    AdConfig.AdConfigData adConfigData = new AdConfig.AdConfigData();
                                    adConfig.setData(adConfigData);
                                }
                                adConfig.getData().setAdConfig(adConfigResponse);
                                // The three lists are cleared before reclassifying so units from
                                // the previous config are not appended twice.
                                adConfig.loadingUnits.clear();
                                adConfig.overlayUnits.clear();
                                adConfig.overlayBannerUnits.clear();
                                return classifyAdConfig(adConfig);
                            }
                        } catch (JSONException ignored) {
                        }
                        // Bad JSON or an unparsed data object returns null.
                        return null;
                    }
                }, "sdk_refreshAdConfig");
    }


    /**
     * Classifies the ad units of every slot by the slot's space sign
     * @param adConfig object
     * @return classified object, or null if classification failed
     */
    private AdConfig classifyAdConfig(AdConfig adConfig) {
        // Returns the same object it received. Units in slots with any other space sign are left
        // out of all three lists.
        Log.i("sdk", "adClassify");
        try {
            List<AdConfigResponse.AdUnitInfo> adUnitInfoList = adConfig.getData().getAdConfig().getUnitInfos();
            List<AdConfigResponse.AdSlot> adSlotList = adConfig.getData().getAdConfig().getSlots();
            for (AdConfigResponse.AdSlot adSlot : adSlotList) {
                if (adSlot.getSpaceSign().equals("loading")) {
                    List<AdConfigResponse.AdSlot.AdSlotGroup.AdUnit> adUnitList = adSlot.getGroup().getUnits();
                    for (AdConfigResponse.AdSlot.AdSlotGroup.AdUnit adUnit : adUnitList) {
                        adConfig.loadingUnits.add(applyUnitInfo(adSlot, adUnit, adUnitInfoList));
                    }
                } else if (adSlot.getSpaceSign().equals("overlay")) {
                    List<AdConfigResponse.AdSlot.AdSlotGroup.AdUnit> adUnitList = adSlot.getGroup().getUnits();
                    for (AdConfigResponse.AdSlot.AdSlotGroup.AdUnit adUnit : adUnitList) {
                        adConfig.overlayUnits.add(applyUnitInfo(adSlot, adUnit, adUnitInfoList));
                    }
                } else if (adSlot.getSpaceSign().equals("overlaybanner")) {
                    List<AdConfigResponse.AdSlot.AdSlotGroup.AdUnit> adUnitList = adSlot.getGroup().getUnits();
                    for (AdConfigResponse.AdSlot.AdSlotGroup.AdUnit adUnit : adUnitList) {
                        adConfig.overlayBannerUnits.add(applyUnitInfo(adSlot, adUnit, adUnitInfoList));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a missing slot list or a null space sign, turns the result
            // into null; lists filled before the failure stay filled in the object.
            adConfig = null;
        }

        return adConfig;
    }

    /**
     * Apply the matching unit info and the slot group values to an ad unit
     * @param adSlot belongs to
     * @param adUnit to fill in
     * @param adUnitInfoList to search for the unit's info
     * @return adUnit applied with AdUnitInfo
     */
    private AdConfigResponse.AdSlot.AdSlotGroup.AdUnit applyUnitInfo(AdConfigResponse.AdSlot adSlot, AdConfigResponse.AdSlot.AdSlotGroup.AdUnit adUnit, List<AdConfigResponse.AdUnitInfo> adUnitInfoList) {
        // The first info whose id equals the unit's info id wins. With no match, the unit keeps
        // its previous placement id, app key and source.
        for (AdConfigResponse.AdUnitInfo adUnitInfo : adUnitInfoList) {
            if (adUnit.getInfoId() == adUnitInfo.getId()) {
                adUnit.setPlacementId(adUnitInfo.getPlacementId());
                adUnit.setAppKey(adUnitInfo.getAppKey());
                adUnit.setSource(adUnitInfo.getSource());
                break;
            }
        }
        // The ad id and extra always come from the slot group, whether or not an info matched.
        adUnit.setAdId(adSlot.getGroup().getAdId());
        adUnit.setExtra(adSlot.getGroup().getExtra());
        return adUnit;
    }

    /**
     * Get Area Info
     */
    public void getAreaInfo() {
        Log.i("sdk", "[getAreaInfo]");
        // A plain string listener is used with no parser; errors are only logged.
        HttpReporter.request(SdkConfig.HOST + "/cms/sdk/v1.0/ip/area" + commonQuery,
                0, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        refreshAreaInfo(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("sdk", "[getAreaInfo] error:" + error.getMessage());
                    }
                }, true, null, "getAreaInfo");
    }

    /**
     * Refresh Area Info from cms
     * @param data of area
     */
    private void refreshAreaInfo(String data) {
        // optString returns "" for a missing key and TextUtils.isEmpty then skips saving, so
        // previously stored values survive an incomplete response.
        Log.e("sdk", "[refreshAreaInfo] data:" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
                JSONObject areaInfo = jsonObject.optJSONObject("data");
                // The substring test runs on the whole raw response, before the value is read from
                // the data object.
                if (data.contains("areaCode")) {
                    String areaCode = areaInfo.optString("areaCode");
                    if (!TextUtils.isEmpty(areaCode)) {
                        DeviceInfo.saveAreaCode(context, areaCode);
                    }
                }
                if (data.contains("ip")) {
                    String ip = areaInfo.optString("ip");
                    if (!TextUtils.isEmpty(ip)) {
                        DeviceInfo.saveIp(context, ip);
                    }
                }
                if (data.contains("province")) {
                    String province = areaInfo.optString("province");
                    if (!TextUtils.isEmpty(province)) {
                        DeviceInfo.saveProvince(context, province);
                    }
                }
                if (data.contains("city")) {
                    String city = areaInfo.optString("city");
                    if (!TextUtils.isEmpty(city)) {
                        DeviceInfo.saveCity(context, city);
                    }
                }
                if (data.contains("county")) {
                    String county = areaInfo.optString("county");
                    if (!TextUtils.isEmpty(county)) {
                        DeviceInfo.saveCounty(context, county);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Response.Listener<AdConfig> configResponseListener() {
        return new Response.Listener<AdConfig>() {
            @Override
            public void onResponse(AdConfig response) {
                // The listener replaces adConfig with whatever the parser returned, which for
                // refreshAdConfig is the same instance it already held.
                handleConfig(response);
            }

            void handleConfig(AdConfig response) {
                Log.i("sdk", "config response");
                adConfig = response;
            }
        };
    }

    private Response.ErrorListener printErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }
    };

    private Response.ErrorListener eventErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The status code is logged only when a network response exists. Event 1048577 with
            // null is posted for every error, matching the event a successful lookup posts.
            if (error != null && error.networkResponse != null) {
                Log.e("sdk", "get link error response code:" + error.networkResponse.statusCode);
                error.printStackTrace();
            }
            mEventBusListener.onEvent(new SimpleEvent(1048577,
                    null));
        }
    };

    private Response.Listener<PlayUrlResponse> playUrlListener() {
        return new Response.Listener<PlayUrlResponse>() {
            @Override
            public void onResponse(PlayUrlResponse response) {
                handlePlayUrl(response);
            }

            void handlePlayUrl(PlayUrlResponse response) {
                // Only the first play URL is delivered. A null or empty response, or no listener,
                // posts nothing, and the result is not added to the cache.
                if (response != null && response.playUrls.size() > 0 && mEventBusListener != null) {
                    mEventBusListener.onEvent(new SimpleEvent(1048577,
                            response.playUrls.get(0)));
                }
            }
        };
    }

    private Response.Listener<PlayUrlResponse> allChannelsListener() {
        return new Response.Listener<PlayUrlResponse>() {
            @Override
            public void onResponse(PlayUrlResponse response) {
                handleAllChannels(response);
            }

            void handleAllChannels(PlayUrlResponse response) {
                // A null response leaves the previous list in place.
                if (response != null) {
                    mPlayUrlList = response;
                }
            }
        };
    }

    private PlayUrl findCachedPlayUrl(String pid) {
        if (mPlayUrlList != null) {
            for (PlayUrl playUrl : mPlayUrlList.playUrls) {
                // Compares the id's string form with pid, so id 42 matches "42" but not "042".
                if (String.valueOf(playUrl.id).equals(pid)) {
                    return playUrl;
                }
            }
        }
        return null;
    }

    class PlayUrlParser implements ResponseParser {

        @Override
        public Object parse(String content) {
            return parsePlayUrls(content);
        }

        /**
         * Empty content or invalid JSON yields null, which the listeners above treat as no data.
         */
        PlayUrlResponse parsePlayUrls(String content) {
            PlayUrlResponse playUrlResponse = null;
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject != null) {
                        playUrlResponse = PlayUrlResponse.parse(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return playUrlResponse;
        }
    }
}
