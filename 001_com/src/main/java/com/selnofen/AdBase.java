/*
 * Abstract base for ad providers that draw into one shared RelativeLayout host. The constructor
 * measures the display once, and the banner strip and the centre ad area are sized from the
 * shorter screen side. Subclasses implement the abstract add, close and clear methods. They must
 * call createBottomContainer or createCenterContainer before addCloseButton, because the button is
 * attached to that container. Outcomes reach listener as numbered SimpleEvent codes. The shared
 * Handler drives the banner cycle: hideBannerRunnable closes the banner and schedules
 * showBannerRunnable ten minutes later, which sends event 25.
 */
package com.selnofen;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selnofen.event.SimpleEvent;
import com.selnofen.resource.DResources;
import com.selnofen.sdk.abs.event.EventBusListener;

import sdk.ads.model.AdUnit;

public abstract class AdBase {
    protected Context context;
    protected Handler handler;

    //核对屏幕的尺寸
    protected int screenMinSize;
    protected int screenMaxSize;
    protected RelativeLayout container;
    protected RelativeLayout bottomContainer;
    protected RelativeLayout centerContainer;

    //视频播放回调
    protected EventBusListener listener;
    /**
     * listener is dereferenced without a null check in the notify helpers and both runnables, so
     * setListener must run before any ad callback reaches them.
     */
    protected EventBusListener adListener;

    public AdBase(Context context, Handler handler, View container) {
        this.context = context;
        this.handler = handler;
        // The cast requires the host view to be a RelativeLayout, because the layout rules below
        // depend on it; any other view type throws ClassCastException here.
        this.container = (RelativeLayout) container;
        initScreenSize();
    }

    public void setListener(EventBusListener listener) {
        this.listener = listener;
    }

    public void setAdListener(EventBusListener listener) {
        this.adListener = listener;
    }

    protected void createBottomContainer() {
        bottomContainer = new RelativeLayout(context);
        // On a 1080x1920 screen the strip is 1080*6/8 = 810 px wide and 1080/8 = 135 px tall. It
        // sits at the parent bottom with a 20dp left margin and a 60dp bottom margin.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((this.screenMinSize) * 6 / 8, this.screenMinSize / 8);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.setMargins(DensityUtil.dipToPx(context, 20.0F), 0, 0, DensityUtil.dipToPx(context, 60.0F));
        container.addView(bottomContainer, params);
        // The strip starts GONE and stays hidden until a subclass shows it once an ad arrives.
        // Each call adds a new strip and overwrites the field.
        bottomContainer.setVisibility(View.GONE);
    }

    /***
     * 广告区域
     */
    protected void createCenterContainer() {
        centerContainer = new RelativeLayout(context);
        // With a shorter side of 1080 px the area is 972 x 810 px, centred in the host.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.screenMinSize * 9 / 10, this.screenMinSize * 3 / 4);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.addView(centerContainer, params);
        centerContainer.setVisibility(View.GONE);
    }

    /***
     * 关闭广告 图片
     */
    protected void addCloseButton(final boolean isBottom) {
        ImageView closeButton = new ImageView(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setImageAlpha exists only from API 16, so older devices show the button fully
            // opaque. 75 of 255 makes it faint.
            closeButton.setImageAlpha(75);
        }
        closeButton.setImageDrawable(DResources.getDrawable("ad_close.png"));
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, 15.0F), DensityUtil.dipToPx(context, 15.0F));
        closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (isBottom) {
            // The matching container must already exist, otherwise this throws
            // NullPointerException.
            bottomContainer.addView(closeButton, closeBtnParams);
        } else {
            centerContainer.addView(closeButton, closeBtnParams);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isBottom) {
                    closeBanner();
                    // closeBanner runs before the post because an implementation that clears
                    // pending runnables, as GdtAd does, would otherwise cancel the new re-show.
                    // 10*60*1000 is 600000 ms.
                    handler.postDelayed(showBannerRunnable, 10 * 60 * 1000);
                } else {
                    closeInterstitialAd();
                }
            }

        });
        // Raises the button above the ad view already in the container, so it stays clickable.
        closeButton.bringToFront();
    }

    protected void reportAdData(String url) {
        AdLog.debug("adbase_sdk", "[reportAdData] url:" + url);
        HttpReporter.report(url, 0, null, null, null, false, null);
    }

    protected void reportAdEvent(AdUnit appInfo, int event) {
        CmsApiClient.getInstance(context).reportAdEvent(appInfo, event);
    }

    protected void openUrl(String clickUrl, String appName) {
        // The app name is sent to the listener as event 21 before the browser or handler activity
        // starts.
        notifyAppName(appName);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = Uri.parse(clickUrl);
        intent.setData(uri);
        // No FLAG_ACTIVITY_NEW_TASK is set, so context must be an Activity for this start to
        // succeed.
        context.startActivity(intent);
    }

    protected void downloadApp(String apkDownUrl, String apkName) {
        AdLog.info("adbase_sdk", "apk name:" + apkName);
        AdLog.info("adbase_sdk", "apk url:" + apkDownUrl);
        // An empty name is derived from the URL with the APK MIME type. For example, a URL ending
        // in /game.apk yields game.apk.
        apkName = TextUtils.isEmpty(apkName) ? URLUtil.guessFileName(apkDownUrl, null, "application/vnd.android.package-archive") : apkName;
        AdLog.info("adbase_sdk", "[downloadApp] download apk:" + apkName);
        DownloadManager _downloadManager = DownloadManager.getInstance(context);
        // A file already present under the same name and sub-directory is installed directly,
        // without downloading it again.
        if (_downloadManager.isDownloaded(apkDownUrl, apkName, "ThinkoSdk/thirdapp")) {
            _downloadManager.installApk(apkName, "ThinkoSdk/thirdapp");
        } else {
            ApkDownloadTask task = new ApkDownloadTask(context, apkDownUrl, apkName, true);
            _downloadManager.prepare();
            // prepare must run before download. The id that download returns is stored on the task
            // that was passed in as its callback.
            task.setDownloadId(_downloadManager.download(apkDownUrl, apkName, "ThinkoSdk/thirdapp", task));
        }
    }

    protected void notifyAppName(String name) {
        listener.onEvent(new SimpleEvent(21, name));
    }

    protected void notifyAdEnd() {
        AdLog.debug("adbase_sdk", "[adEndNotify]");
        listener.onEvent(new SimpleEvent(17));
    }

    protected void notifyAdShown() {
        listener.onEvent(new SimpleEvent(18));
    }

    public abstract void addBannerAd(String id, AdUnit adInfo);

    public abstract void closeBanner();

    public abstract void addInterstitialAd(String id, AdUnit adInfo);

    public abstract void closeInterstitialAd();

    public abstract void addNativeAd(String id, AdUnit adInfo);

    public abstract void clearAdViews();

    protected void initScreenSize() {
        AdLog.debug("adbase_sdk", "[getScreenSize]");
        DisplayMetrics dm = new DisplayMetrics();
        // The application context must be an Application instance, otherwise the cast fails.
        WindowManager wm = (WindowManager) ((Application) context.getApplicationContext()).getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // For 1080x1920 this gives screenMinSize 1080 and screenMaxSize 1920, whatever the
        // orientation.
        this.screenMinSize = width < height ? width : height;
        this.screenMaxSize = width < height ? height : width;
    }

    /***
     * 轮询显示 banner广告
     */
    protected Runnable showBannerRunnable = new Runnable() {

        @Override
        public void run() {
            AdLog.debug("adbase_sdk", "[banner mRunnableShowBannerAd]");
            // This runnable draws nothing itself. A new banner appears only if the listener acts
            // on event 25.
            listener.onEvent(new SimpleEvent(25));
        }
    };

    /***
     * 隐藏Banner广告
     */
    protected Runnable hideBannerRunnable = new Runnable() {

        @Override
        public void run() {
            AdLog.debug("adbase_sdk", "[banner mRunnableHideBannerAd]");
            closeBanner();
            // Same order as the close button: close first, then schedule, so closeBanner cannot
            // remove the fresh post.
            handler.postDelayed(showBannerRunnable, 10 * 60 * 1000);
        }
    };
}
