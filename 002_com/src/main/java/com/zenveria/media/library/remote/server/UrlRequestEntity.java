package com.zenveria.media.library.remote.server;

import com.zenveria.media.common.http.HttpHelper;

import org.json.JSONObject;

public class UrlRequestEntity {
    private String mCookie;
    private String mReferer;
    private String mUrl;
    private String mUserAgent;
    private int mQuestMethod = HttpHelper.GET;  // 请求方式  GET 获取  POST提交

    public UrlRequestEntity() {
    }

    /**
     * Fields are filled only when the object has a "cookie" key. Otherwise they all stay null and
     * the method stays GET.
     */
    public UrlRequestEntity(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("cookie")) {
            mCookie = jsonObject.optString("cookie");
            mReferer = jsonObject.optString("referer");
            mUrl = jsonObject.optString("url");
            mUserAgent = jsonObject.optString("user_agent");
            String mRequestMethod = jsonObject.optString("requestMethod");
            // Only lowercase "post" selects POST; "POST" or a missing value keeps GET.
            if (mRequestMethod.equals("post")) {
                mQuestMethod = HttpHelper.POST;
            }
        }
    }

    public String getCookie() {
        return mCookie;
    }

    public int getQuestMethod() {
        return mQuestMethod;
    }

    public String getReferer() {
        return mReferer;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public String getUrl() {
        return mUrl;
    }
}
