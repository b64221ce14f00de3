// Stand-in for the WeChat open SDK's WXAPIFactory (com.tencent.mm.sdk.openapi). The API it makes
// reaches no WeChat app: it registers nothing and takes no share request, only logs it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                Log.i("IWXAPI", "sendReq scene=" + req.scene + " title=" + req.message.title + " description="
                        + req.message.description + " webpageUrl=" + req.message.mediaObject.webpageUrl);
                return false;
            }
        };
    }
}
