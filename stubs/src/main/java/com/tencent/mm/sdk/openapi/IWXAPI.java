// Stand-in for the WeChat open SDK's IWXAPI (com.tencent.mm.sdk.openapi). WeChat and its share
// service are not rebuilt.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * Returns whether WeChat took the request.
     */
    boolean sendReq(SendMessageToWX.Req req);
}
