/*
 * Lazily created singleton that holds server addresses and request descriptors parsed from a JSON
 * config. The constructor prefers JSON saved in preferences under "server_url_config_json". It
 * falls back to the bundled asset via ServerDataHelper when the saved text is empty, has a nonzero
 * retCode, or fails to parse. ServerDataHelper.saveUrlConfigJson stores new JSON and calls
 * clearDefaultData(null), so the next getInstance rebuilds from it. Some getters substitute fixed
 * defaults when a field is empty. getServerOfficial and getServerLottery also write that default
 * back into the field.
 */
package com.zenveria.media.library.remote.server;

import android.content.Context;
import android.text.TextUtils;

import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.library.remote.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigEntity {
    /**
     * Volatile so that the double-checked read in getInstance sees a fully constructed instance.
     */
    private static volatile ServerConfigEntity sInstance;

    private String serverLive;  // 直播服务器地址

    private String serverLiveConfig;    // 直播播放配置地址

    private String serverVod;   // 点播服务器地址

    private String serverVodConfig;     // 点播播放配置地址

    private String liveConfig;     //  直播列表 配置地址

    private String serverImg;   // 图片服务器地址

    private String serverMy;    // 我的列表数据的服务器地址

    private String serverRecord;    // 录像服务器地址

    private String serverStat;

    private String serverTest;

    private String serverUpload;    // 上传服务器地址

    private String serverlottery; // 彩票服务器地址

    private String serverOfficial;    // 官网地址

    public String getServerOfficial() {
        // isEmpty covers both null (nothing parsed) and "" (optString on a missing key).
        if(TextUtils.isEmpty(serverOfficial)){
            serverOfficial = "http://www.portal.example";
        }
        return serverOfficial;
    }

    public void setServerOfficial(String serverOfficial) {
        this.serverOfficial = serverOfficial;
    }

    /**
     * parseJson is the only place that adds to this list, always three entries per parse, and its
     * order decides the fallback order in updateServerConfig.
     */
    private ArrayList<UrlRequestEntity> serverUrlList = new ArrayList<>();

    private UrlRequestEntity defaultHead;

    private int version;





    /**
     * The context is used only to read the asset fallback.
     */
    private ServerConfigEntity(Context ctx) {
        LogUtil.i("HttpHelper", "ServerConfigEntity");
        try {
            String json = PreferenceUtil.getString("server_url_config_json");
            LogUtil.i("HttpHelper", "SharedPreHelper json = " + json);
            // If both the saved text and the asset are empty, construction ends with every field
            // null or 0 and an empty list, yet getInstance still returns this object.
            if (TextUtils.isEmpty(json)) { // 本地没有那就读默认配置的
                json = ServerDataHelper.readServerDataFromAssets(ctx); // 这个方法本身就有try catch
                LogUtil.i("HttpHelper", "getResources json = " + json);
                if (TextUtils.isEmpty(json)) {
                    return;
                }
            } else {
                // Unparseable saved JSON throws JSONException here and is handled by reading the
                // asset in the catch block.
                JSONObject jsonObject = new JSONObject(json);
                // optInt yields 0 when the key is missing, so saved JSON without retCode is
                // accepted.
                int retCode = jsonObject.optInt("retCode");
                if (retCode != 0) { // 保存的配置是错误的   那就读取默认配置

                    json = ServerDataHelper.readServerDataFromAssets(ctx); // 这个方法本身就有try catch
                    LogUtil.i("HttpHelper", "getResources json = " + json);
                    if (TextUtils.isEmpty(json)) {
                        return;
                    }
                }
            }
            parseJson(json);

        } catch (Exception e) {
            LogUtil.i("HttpHelper", "getserverData error");
            // This path parses the asset without the empty check used above.
            String json = ServerDataHelper.readServerDataFromAssets(ctx); // 这个方法本身就有try catch
            parseJson(json);
        }
    }

    /**
     * ctx matters only when the instance is first built. Later calls ignore it.
     */
    public static ServerConfigEntity getInstance(Context ctx) {
        if (sInstance == null) {
            synchronized (ServerConfigEntity.class) {
                if (sInstance == null) {
                    // Preference and asset reads run while holding the class lock.
                    sInstance = new ServerConfigEntity(ctx);
                }
            }
        }
        return sInstance;
    }

    /**
     * Missing string keys become "", a missing version becomes 0, and a missing object becomes an
     * entity with null fields and GET. The only JSONException comes from the first line, and it
     * leaves every field untouched.
     */
    private void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            version = jsonObject.optInt("version");
            serverLive = jsonObject.optString("server_live");
            serverLiveConfig = jsonObject.optString("server_live_play");
            serverVod = jsonObject.optString("server_vod");
            serverVodConfig = jsonObject.optString("server_vod_play");
            serverImg = jsonObject.optString("server_img");
            serverMy = jsonObject.optString("server_my");
            serverRecord = jsonObject.optString("server_record");
            serverStat = jsonObject.optString("server_stat");
            serverTest = jsonObject.optString("server_test");
            serverUpload = jsonObject.optString("server_upload");
            serverOfficial = jsonObject.optString("server_official");
            liveConfig = jsonObject.optString("server_live_config");
            // defaultHead is never null after a successful parse, even when "default_param" is
            // absent.
            defaultHead = new UrlRequestEntity(jsonObject.optJSONObject("default_param"));
            serverUrlList.add(new UrlRequestEntity(jsonObject.optJSONObject("server_conf_ext_1")));
            serverUrlList.add(new UrlRequestEntity(jsonObject.optJSONObject("server_conf_ext_2")));
            serverUrlList.add(new UrlRequestEntity(jsonObject.optJSONObject("server_conf_ext_3")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getServerLive() {
        return serverLive;
    }

    public void setServerLive(String serverLive) {
        this.serverLive = serverLive;
    }

    public String getServerLiveConfig() {
        return serverLiveConfig;
    }

    public void setServerLiveConfig(String serverLiveConfig) {
        this.serverLiveConfig = serverLiveConfig;
    }

    public String getServerVod() {
        // The fixed host is returned but not stored, so getServerVod keeps substituting it while
        // the field stays empty.
        return TextUtils.isEmpty(serverVod) ? "https://api.vodhost.example" : serverVod;
    }

    public void setServerVod(String serverVod) {
        this.serverVod = serverVod;
    }

    public String getServerVodConfig() {
        return serverVodConfig;
    }

    public void setServerVodConfig(String serverVodConfig) {
        this.serverVodConfig = serverVodConfig;
    }

    public String getServerImg() {
        return serverImg;
    }

    public void setServerImg(String serverImg) {
        this.serverImg = serverImg;
    }

    public String getServerMy() {
        return serverMy;
    }

    public void setServerMy(String serverMy) {
        this.serverMy = serverMy;
    }

    public String getServerRecord() {
        return serverRecord;
    }

    public void setServerRecord(String serverRecord) {
        this.serverRecord = serverRecord;
    }

    public String getServerStat() {
        return serverStat;
    }

    public void setServerStat(String serverStat) {
        this.serverStat = serverStat;
    }

    public String getServerTest() {
        return serverTest;
    }

    public void setServerTest(String serverTest) {
        this.serverTest = serverTest;
    }

    public String getServerUpload() {
        return serverUpload;
    }

    public void setServerUpload(String serverUpload) {
        this.serverUpload = serverUpload;
    }


    public UrlRequestEntity getDefaultHead() {
        return defaultHead;
    }

    public void setDefaultHead(UrlRequestEntity defaultHead) {
        this.defaultHead = defaultHead;
    }

    /**
     * Returns the live list, so changes by callers affect this instance.
     */
    public ArrayList<UrlRequestEntity> getServerUrlList() {
        return serverUrlList;
    }

    public void setServerUrlList(ArrayList<UrlRequestEntity> serverUrlList) {
        this.serverUrlList = serverUrlList;
    }

    /**
     * Replaces the singleton with the argument. Passing null makes the next getInstance rebuild
     * from preferences or the asset.
     */
    public static void clearDefaultData(ServerConfigEntity defaultData) {
        sInstance = defaultData;
    }


    public String getServerLottery(){
        if(TextUtils.isEmpty(serverlottery)){
            // Unlike getServerVod, the default is written into the field, so later calls return it
            // directly.
            serverlottery = "http://lottery.portal.example";
        }
        return serverlottery;
    }

    public String getLiveConfig() {
        return TextUtils.isEmpty(liveConfig)  ? getServerVod() + "/xwys-api/dllivelist/type_1.dat" : liveConfig;
    }
}
