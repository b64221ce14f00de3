/*
 * Reads the bundled config asset and refreshes the server config over the network.
 * updateServerConfig runs on ThreadManager and builds a versioned URL from sDEFALUT_CONFIG and the
 * current config version. It fetches that URL with the headers and method from defaultHead. If the
 * response is not accepted, it tries each serverUrlList entry in order until one is. Responses
 * with retCode 0 or 1 are accepted, but only retCode 0 is saved and triggers a rebuild of the
 * ServerConfigEntity singleton.
 */
package com.zenveria.media.library.remote.server;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.http.NetWorkHelper;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.remote.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class ServerDataHelper {

    private static final String TAG = "ServerDataHelper";
    /**
     * The %s is filled with the config version, for example version 3 gives ".../version_3.dat".
     */
    private static String sDEFALUT_CONFIG = "https://api.vodhost.example/cibnvst-api/in/version_%s.dat";

    // 逻辑 先从本地读取本地配置服务器的地址
    // 使用本地配置的服务器地址调用接口更新服务器地址
    public static String readServerDataFromAssets(Context ctx) {
        InputStream is = null;
        try {
            is = ctx.getApplicationContext().getResources().getAssets().open("server_config.json");
            if (is != null) {
                // The asset is copied in 1024-byte chunks into an in-memory buffer.
                byte[] bytes = new byte[1024];
                int num = 0;
                ByteArrayOutputStream sb = new ByteArrayOutputStream();
                while ((num = is.read(bytes, 0, bytes.length)) != -1) {
                    sb.write(bytes, 0, num);
                }
                // toString decodes the bytes with the platform default charset.
                return sb.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            Utils.closeIO(is);
        }
        return null;
    }

    public static void updateServerConfig(final Context ctx) {
        // Without a context or an available network nothing is scheduled, and the call returns at
        // once.
        if (ctx != null && NetWorkHelper.isNetworkAvailable(ctx)) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This may be the call that first constructs the singleton.
                        int version = ServerConfigEntity.getInstance(ctx).getVersion();
                        String versionUrl = String.format(sDEFALUT_CONFIG, "" + version);
                        // defaultHead is null only when no config was parsed, and then neither the
                        // default URL nor the fallback list is tried.
                        if (ServerConfigEntity.getInstance(ctx).getDefaultHead() != null) {
                            boolean isSuccess = saveUrlConfigJson(HttpHelper.getJsonContent(versionUrl.toString(), getHeaders(ServerConfigEntity.getInstance(ctx).getDefaultHead()), ServerConfigEntity.getInstance(ctx).getDefaultHead().getQuestMethod()));
                            if (!isSuccess) {
                                // 默认地址失败时依次尝试备用地址
                                ArrayList<UrlRequestEntity> urlList = ServerConfigEntity.getInstance(ctx).getServerUrlList();
                                if (urlList != null && !urlList.isEmpty()) {
                                    // Entries without a URL are skipped, and the loop stops at the
                                    // first accepted response.
                                    for (int i = 0; i < urlList.size(); i++) {
                                        UrlRequestEntity bean = urlList.get(i);
                                        if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                                            isSuccess = saveUrlConfigJson(HttpHelper.getJsonContent(bean.getUrl(), getHeaders(bean), bean.getQuestMethod()));
                                            if (isSuccess)
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

    }


    public static Header[] getHeaders(UrlRequestEntity bean) { // 获取头部  设置 cookie  设置 referer  设置 user_agent
        // A null bean gives null. Otherwise there are always three headers, whose values are null
        // when the entity had no "cookie" key.
        Header[] headers = null;
        if (bean != null) {
            headers = new Header[3];
            String mCookie = bean.getCookie();
            String mReferer = bean.getReferer();
            String mUserAgent = bean.getUserAgent();

            headers[0] = new BasicHeader("cookie", mCookie);
            headers[1] = new BasicHeader("referer", mReferer);
            headers[2] = new BasicHeader("user_agent", mUserAgent);
        }
        return headers;
    }

    /**
     * 保存服务器配置
     * retCode == 0     存到本地并重新加载配置
     * retCode == 0 或 1 返回 true
     *
     * @param json
     * @return
     */
    private static boolean saveUrlConfigJson(String json) {
        boolean isSuccess = false;

        // A cheap substring check rejects text that cannot carry retCode before any parsing.
        if (TextUtils.isEmpty(json) || !json.contains("retCode")) { // 为空也不行   不包含那个字段也不行
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            int retCode = jsonObject.optInt("retCode");

            if (retCode == 0) {  // 存到本地里面

                // The raw response is stored as-is and read back by the ServerConfigEntity
                // constructor.
                PreferenceUtil.putString("server_url_config_json", json); // 存储到本地的

                // 清除内存中的配置
                ServerConfigEntity.clearDefaultData(null);

                // Calling getInstance right after clearing rebuilds the singleton at once from the
                // JSON just saved.
                String str = ServerConfigEntity.getInstance(ComponentContext.getContext()).getServerVod();
                Log.d(TAG, "-----url = "+str);

            }

            // retCode 1 counts as success without saving, so the fallback loop stops and the
            // current config is kept.
            if (retCode == 0) {
                isSuccess = true;
            } else if (retCode == 1) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }

        } catch (Exception e) {
            // If saving or the rebuild throws after retCode 0, the JSON is already stored but
            // false is returned.
            e.printStackTrace();
        }

        return isSuccess;
    }
}
