/*
 * Shares a fixed web page to QQ or WeChat, using title and description text cached in preferences.
 * getShareData fetches that text from the server on a background thread and stores it under
 * share_title, share_desc and share_img. The share methods read the same keys and fall back to
 * built-in defaults until a fetch has succeeded. The WeChat API is created and registered once per
 * instance in the constructor, while the QQ client is created on first use.
 */
package com.zenveria.media.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.LogUtil;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.library.remote.server.ServerConfigEntity;
import com.zenveria.media.library.remote.util.PreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

public class ShareUtil {
    public static final String WxApp_ID = "YOUR_WX_APP_ID";
    private IWXAPI mWxApi;
    private Tencent mTencent;

    public ShareUtil() {
        mWxApi = WXAPIFactory.createWXAPI(ComponentContext.getContext(), WxApp_ID, true);

        mWxApi.registerApp(WxApp_ID);

    }


    /**
     * 获取分享数据
     */

    public static void getShareData() {

        // Runs off the calling thread; any network or JSON error is printed and leaves the stored
        // values unchanged.
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String serverSub = ServerConfigEntity.getInstance(ComponentContext.getContext()).getServerVod();
                    StringBuilder sb = new StringBuilder();
                    sb.append(serverSub);
                    sb.append("/xwys-api/getshare.dat");


                    String json = HttpHelper.getJsonContent(sb.toString());
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.optJSONObject("data");

                    // Preferences are written only when the reply has a "data" object, and then
                    // all three keys are replaced together.
                    if (data != null) {

                        PreferenceUtil.putString("share_title", data.optString("title"));
                        PreferenceUtil.putString("share_desc", data.optString("desc"));
                        PreferenceUtil.putString("share_img", data.optString("img"));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 分享到QQ
     */
    public void ShareToQQ(Context context) {
        // Created lazily and reused for later QQ shares from this instance.
        if (null == mTencent) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ComponentContext.getContext());
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        String title = PreferenceUtil.getString("share_title", "想看世界杯？");
        String desc = PreferenceUtil.getString("share_desc", "拥有最多免费影视资源，同步电视直播，2018世界杯，快来星河视频看看吧~");
        String img = PreferenceUtil.getString("share_img", "");

        params.putString("title", title);
        params.putString("summary", desc);

        // The cached image URL is sent only when it is non-empty; the WeChat path never uses it.
        if (!TextUtils.isEmpty(img)) {
            params.putString("imageUrl", img);
        }

        params.putString("targetUrl", "http://www.video-share.example");
        // The context is cast to Activity, so callers must pass one.
        mTencent.shareToQQ((Activity) context, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                LogUtil.e("ShareToQQ---->onComplete");
            }

            @Override
            public void onError(UiError uiError) {
                LogUtil.e("ShareToQQ---->onError");
            }

            @Override
            public void onCancel() {
                LogUtil.e("ShareToQQ---->onCancel");
            }
        });
    }


    /**
     * 判断微信是否安装
     */
    public static boolean isWxInstall(Context context) {
        PackageManager packageManager = context.getPackageManager();
        //获取已经安装的所有包的信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // Scans every installed package for the WeChat package name and returns true on the first
        // match.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 分享到微信
     */
    public void shareToWx(Context context, int flag) {

        // When WeChat is missing, the user only sees a toast and nothing is sent.
        if (!isWxInstall(context)) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_LONG).show();
        } else {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = "http://www.video-share.example";

            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            String title = PreferenceUtil.getString("share_title", "想看世界杯？");
            String desc = PreferenceUtil.getString("share_desc", "拥有最多免费影视资源，同步电视直播，2018世界杯，快来星河视频看看吧~");
            msg.title = title;
            msg.description = desc;

            Bitmap thumbBmp = BitmapFactory.decodeResource(context.getResources(), 2130837631);
            // The thumbnail is shrunk to fit under 32 KB by bitmapBytes before it is attached.
            msg.thumbData = bitmapBytes(thumbBmp, 32);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // A flag of 0 shares to a chat session; any other value posts to the timeline.
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            if (mWxApi != null) {
                mWxApi.sendReq(req);
            }
        }

    }

    /**
     * Puts the share type in front of the current time in milliseconds to form a time-based
     * transaction tag; a null type yields just the time.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Starts with a lossless PNG. While the bytes exceed maxkb times 1024 (32768 for 32), it
     * recompresses as JPEG at quality 100, then 90, and so on down to 20. The result can still be
     * over the limit after the last pass.
     */
    private byte[] bitmapBytes(Bitmap bitmap, int maxkb) {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        int options = 100;
        // The loop ends when options reaches 10, so quality 10 itself is never tried.
        while (output.toByteArray().length > maxkb * 1024 && options != 10) {
            output.reset(); //清空output
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);
            options -= 10;
        }
        return output.toByteArray();
    }
}
