/*
 * Fetches version info on a worker thread, stores it in fields and reports success or failure on
 * the UI thread. hasNewVersion, getVersion and showUpgradeDialog read those fields, so they
 * reflect an answer only after onSuccess. The dialog's yes button starts download, which fetches
 * the apk in the background and installs it.
 */
package com.zenveria.media.main.mine.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenveria.media.common.base.ComponentContext;
import com.zenveria.media.common.http.HandlerUtils;
import com.zenveria.media.common.http.HttpHelper;
import com.zenveria.media.common.utils.ThreadManager;
import com.zenveria.media.common.utils.Utils;
import com.zenveria.media.library.remote.server.ServerConfigEntity;
import com.zenveria.media.main.mine.update.UpdateTipDialog;

import org.json.JSONObject;

import java.io.File;

/**
 * Asks the update endpoint for the newest app version and offers it in an UpdateTipDialog. The
 * answer arrives on the UI thread through UpdateCallback.
 */
public class UpdateManager {

    /**
     * Filled, in order, with the server base, the channel and the package name.
     */
    private static final String UPDATE_URL = "%s/demo-api/incrementupdate/uuid_YOUR_UUID_HERE/channel_%s/apkType_%s.dat";

    private Context context;
    private UpdateCallback callback;
    /**
     * Stays 0 until a request succeeds.
     */
    private int versionCode;
    private String version;
    private String content;
    private String apkUrl;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void setCallback(UpdateCallback callback) {
        this.callback = callback;
    }

    /**
     * Answer: {"code":100,"data":{"versionCode":i,"versionName":s,"content":s,"url":s}}. Anything
     * else counts as a failure.
     */
    public void requestUpgradeInfo() {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String url = String.format(UPDATE_URL, ServerConfigEntity.getInstance(context).getServerVod(),
                        Utils.getUmengChannel(context), ComponentContext.getPackageName());
                // ok stays false on an empty body, a code other than 100, missing data or any
                // exception, JSON parse errors included.
                boolean ok = false;
                try {
                    String result = HttpHelper.getJsonContent(url);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        JSONObject data = json.optJSONObject("data");
                        if (json.optInt("code") == 100 && data != null) {
                            versionCode = data.optInt("versionCode");
                            version = data.optString("versionName");
                            content = data.optString("content");
                            apkUrl = data.optString("url");
                            ok = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the UI runnable can read it.
                final boolean success = ok;
                HandlerUtils.runUITask(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read when the answer is delivered, so one set or cleared
                        // meanwhile is the one used.
                        if (callback == null) {
                            return;
                        }
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }

    public boolean hasNewVersion() {
        // Example: a stored 12 against an installed 11 is true; equal codes are false.
        return versionCode > Utils.getVersionCode();
    }

    public String getVersion() {
        return version;
    }

    /**
     * With a newer version the yes button downloads its apk and hands it to the installer. A
     * MODE_FORCE dialog can't be cancelled with back.
     */
    public void showUpgradeDialog(final Context ctx, int mode) {
        UpdateTipDialog dialog = new UpdateTipDialog(ctx, mode);
        if (hasNewVersion()) {
            // The version and, when present, the release notes on a new line make the title.
            dialog.setTitleText("发现新版本" + version + (TextUtils.isEmpty(content) ? "" : "\n" + content));
            dialog.setYesAction("立即升级", new UpdateTipDialog.YesListener() {
                @Override
                public void onYesClick() {
                    // The application context keeps the download from holding the dialog's
                    // context.
                    download(ctx.getApplicationContext());
                }
            });
        } else {
            dialog.setTitleText("已是最新版本");
        }
        dialog.setCancelable(mode != UpdateTipDialog.MODE_FORCE);
        dialog.show();
    }

    private void download(final Context ctx) {
        // apkUrl is read now, on the UI thread, so the download uses the URL current at the click.
        final String url = apkUrl;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // The file name carries the version, e.g. update_12.apk in the temp folder.
                File file = new File(Utils.getTempDir(ctx), "update_" + versionCode + ".apk");
                // Installs only when a URL exists and the download reports success; otherwise
                // nothing happens.
                if (!TextUtils.isEmpty(url) && Utils.downLoadFileFromNet(file, url)) {
                    Utils.installApk(ctx, file);
                }
            }
        });
    }

    public interface UpdateCallback {
        void onSuccess();

        void onFailure();
    }
}
