// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth). QQ and its share service are not
// rebuilt: it logs what it is asked to share, and reports every share to the listener as an
// error, never as done.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i("Tencent", "shareToQQ title=" + params.getString("title") + " summary=" + params.getString("summary")
                + " targetUrl=" + params.getString("targetUrl"));
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not installed"));
        }
    }
}
