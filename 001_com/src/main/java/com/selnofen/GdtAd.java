/*
 * Implements AdBase with the com.qq.e ad SDK for three formats, all fed by an AdUnit's app and
 * position ids. A banner loads into the bottom strip, is revealed when received, and is hidden 20
 * s later by the base cycle. An interstitial pops up when received and closes itself after 15 s. A
 * native ad stacks a media view, an image and an overlay over the whole host, then runs a
 * countdown of about 5 s before clearing them. Every format reports event 1 when requested, 2 on
 * exposure and 3 on click, and reports failures to the listener as events 22 to 24.
 */
package com.selnofen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;
import com.selnofen.event.SimpleEvent;
import com.selnofen.resource.DResources;

import java.util.List;

import sdk.ads.model.AdUnit;

public class GdtAd extends AdBase {
    private BannerView bannerView;
    private InterstitialAD interstitialAd;
    private NativeMediaAD nativeAd;
    private NativeMediaADData nativeAdData;
    private SimpleDraweeView imageView;
    private MediaView mediaView;
    private RelativeLayout overlayLayout;
    private TextView countdownText;
    /**
     * Value the countdown label shows next. countdownRunnable decrements it on every run and
     * nothing here sets it back to 5.
     */
    private int countdown = 5;

    public GdtAd(Context context, Handler handler, View container) {
        super(context, handler, container);
    }

    @Override
    public void addBannerAd(final String appId, final AdUnit adInfo) {
        AdLog.info("gdtad_sdk", "addBanner");
        createBottomContainer();
        // BannerView needs an Activity, so context must be one here.
        bannerView = new BannerView((Activity) context, ADSize.BANNER, adInfo.getAppId(), adInfo.getPosId());
        // The SDK refresh interval is 30 seconds.
        bannerView.setRefresh(30);
        bannerView.setADListener(new AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError adError) {
                AdLog.info("gdtad_sdk", String.format("Banner onNoAD，eCode = %d, eMsg = %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg()));
                // Event 24 means no banner. Unlike the native callbacks, this path tolerates a
                // missing listener.
                if (listener != null)
                    listener.onEvent(new SimpleEvent(24));
            }

            @Override
            public void onADReceiv() {
                AdLog.info("gdtad_sdk", "ONBannerReceive");
                // The strip was created GONE, so it appears only now. The 20 s hide later closes
                // it and queues the ten-minute re-show.
                handler.postDelayed(hideBannerRunnable, 20 * 1000);
                bottomContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADExposure() {
                AdLog.info("gdtad_sdk", "Banner onADExposure");
                reportAdEvent(adInfo, 2);
                // The close button is added on exposure rather than on creation, so it appears
                // only over a shown banner.
                addCloseButton(true);
            }

            @Override
            public void onADClicked() {
                AdLog.info("gdtad_sdk", "Banner onADClicked");
                reportAdEvent(adInfo, 3);
            }
        });
        // The view is attached before loadAD. Event 1 is reported at request time, before any
        // result is known.
        bottomContainer.addView(bannerView);
        bannerView.loadAD();
        reportAdEvent(adInfo, 1);
    }

    @Override
    public void closeBanner() {
        AdLog.info("gdtad_sdk", "closeBanner");
        if (bannerView != null) {
            if (bannerView.getParent() != null) {
                bottomContainer.removeView(bannerView);
            }
            bottomContainer.setVisibility(View.GONE);
            bannerView.destroy();
            bannerView = null;
        }
        handler.removeCallbacks(hideBannerRunnable);
        handler.removeCallbacks(showBannerRunnable);
    }

    @Override
    public void addInterstitialAd(String appId, final AdUnit adInfo) {
        AdLog.info("gdtad_sdk", "addInterstitialAD");
        // The interstitial also needs an Activity context.
        interstitialAd = new InterstitialAD((Activity) context, adInfo.getAppId(), adInfo.getPosId());
        interstitialAd.setADListener(new AbstractInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                AdLog.info("gdtad_sdk", String.format("InterstitialAD onNoAD，eCode = %d, eMsg = %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg()));
                if (listener != null)
                    listener.onEvent(new SimpleEvent(23));
            }

            @Override
            public void onADReceive() {
                AdLog.info("gdtad_sdk", "onInterstitialADReceive");
                interstitialAd.showAsPopupWindow();
                // The popup closes itself 15 s after it appears unless closeInterstitialAd runs
                // earlier.
                handler.postDelayed(hideInterstitialRunnable, 15 * 1000);
            }

            @Override
            public void onADExposure() {
                AdLog.info("gdtad_sdk", "InterstitialAD onADExposure");
                reportAdEvent(adInfo, 2);
            }

            @Override
            public void onADClicked() {
                AdLog.info("gdtad_sdk", "InterstitialAD onADClicked");
                reportAdEvent(adInfo, 3);
            }
        });
        interstitialAd.loadAD();
        reportAdEvent(adInfo, 1);
    }

    @Override
    public void closeInterstitialAd() {
        AdLog.info("gdtad_sdk", "closeInterstitialAD");
        // The timer is removed first, so a manual close is not followed by a second close later.
        // SDK exceptions from closing or destroying are logged and swallowed.
        handler.removeCallbacks(hideInterstitialRunnable);
        if (interstitialAd != null) {
            try {
                interstitialAd.closePopupWindow();
                interstitialAd.destroy();
            } catch (Exception e) {
                AdLog.warn("gdtad_sdk", e.getMessage());
            }
        }
    }

    Runnable hideInterstitialRunnable = new Runnable() {
        @Override
        public void run() {
            AdLog.debug("gdtad_sdk", "InterstitialADHide");
            closeInterstitialAd();
        }
    };

    @Override
    public void addNativeAd(String appId, final AdUnit adInfo) {
        AdLog.info("gdtad_sdk", "addLoadingAd");
        mediaView = new MediaView(context);
        RelativeLayout.LayoutParams fillParentParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Views are added bottom to top: media view, then image, then overlay, all filling the
        // host. The image therefore covers the video until playNativeVideo hides it.
        container.addView(mediaView, fillParentParam);

        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        imageView = new SimpleDraweeView(context);
        imageView.setHierarchy(hierarchy);
        container.addView(imageView, fillParentParam);

        overlayLayout = new RelativeLayout(context);
        container.addView(overlayLayout, fillParentParam);
        NativeMediaAD.NativeMediaADListener nativeListener = new NativeMediaAD.NativeMediaADListener() {

            @Override
            public void onADLoaded(List<NativeMediaADData> adList) {
                AdLog.info("gdtad_sdk", "NativeAD onADLoaded:" + adList.size());
                if (adList.size() > 0) {
                    // Only the first ad is used. A batch of any size above zero shows exactly one,
                    // and an empty batch shows nothing and sends no event.
                    nativeAdData = adList.get(0); // 默认都会选择第一条数据进行展示

                    // The image and the countdown start at once. For pattern type 2 the video is
                    // also preloaded, and onADVideoLoaded then switches to playback.
                    showNativeAd();
                    if (nativeAdData.getAdPatternType() == 2) {
                        nativeAdData.preLoadVideo();
                        AdLog.info("gdtad_sdk", "NativeAD videoAD");
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                AdLog.info("gdtad_sdk", String.format("NativeAD onNoAD，eCode = %d, eMsg = %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg()));
                // Event 22 covers no ad, a load error and a playback error alike. The listener
                // must be set, as it is not null-checked here.
                listener.onEvent(new SimpleEvent(22));
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {

            }

            @Override
            public void onADError(NativeMediaADData nativeMediaADData, AdError adError) {
                AdLog.error("gdtad_sdk", String.format("NativeAD onADError，eCode = %d, eMsg = %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg()));
                listener.onEvent(new SimpleEvent(22));
            }

            @Override
            public void onADVideoLoaded(NativeMediaADData nativeMediaADData) {
                AdLog.info("gdtad_sdk", "NativeAD onADVideoLoaded");
                playNativeVideo();
            }

            @Override
            public void onADExposure(NativeMediaADData adData) {
                AdLog.info("gdtad_sdk", "NativeAD onADExposure");
                // Exposure sends event 18, the same code notifyAdShown uses, and reports 2.
                listener.onEvent(new SimpleEvent(18));
                reportAdEvent(adInfo, 2);
            }

            @Override
            public void onADClicked(NativeMediaADData adData) {
                AdLog.info("gdtad_sdk", "NativeAD onADClicked");
                reportAdEvent(adInfo, 3);
            }
        };
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the image are forwarded to the SDK only once an ad has loaded; earlier
                // taps do nothing.
                if (nativeAdData != null)
                    nativeAdData.onClicked(v);
            }
        });
        nativeAd = new NativeMediaAD(context.getApplicationContext(), adInfo.getAppId(), adInfo.getPosId(), nativeListener);
        // Requests a single ad. Results arrive in nativeListener.
        nativeAd.loadAD(1);
        reportAdEvent(adInfo, 1);
    }

    private void showNativeAd() {
        // Only pattern types 1 and 2 set the image. Any other type still records exposure, adds
        // the overlay and starts the countdown.
        int patternType = nativeAdData.getAdPatternType();
        AdLog.info("gdtad_sdk", "NativeAD patternType:" + patternType);
        if (patternType == 1 || patternType == 2) {
            AdLog.info("gdtad_sdk", "NativeAD load img:" + nativeAdData.getImgUrl());
            imageView.setImageURI(Uri.parse(nativeAdData.getImgUrl()));
        }

        // Exposure is reported against the whole host container rather than the image view.
        nativeAdData.onExposured(container);
        addOverlayViews();
        // post runs the first countdown tick right away, so 5 is shown immediately.
        handler.post(countdownRunnable);
    }

    private void playNativeVideo() {
        // Returns when clearAdViews has already nulled the views, for example when the video
        // finishes loading after the countdown has ended.
        if (imageView == null || mediaView == null)
            return;
        // The image is hidden so the media view beneath it becomes visible.
        imageView.setVisibility(View.GONE);
        mediaView.setVisibility(View.VISIBLE);

        nativeAdData.bindView(mediaView, false);
        // The media listener is set after play starts. Only completion and error are forwarded, as
        // notifyAdEnd and event 22.
        nativeAdData.play();
        //设置视频播放回调
        nativeAdData.setMediaListener(new MediaListener() {
            @Override
            public void onVideoReady(long duration) {
                AdLog.info("gdtad_sdk", "NativeAD onVideoReady, videoDuration:" + duration);
            }

            @Override
            public void onVideoStart() {
                AdLog.info("gdtad_sdk", "NativeAD onVideoStart");
            }

            @Override
            public void onVideoPause() {
                AdLog.info("gdtad_sdk", "NativeAD onVideoPause");
            }

            @Override
            public void onVideoComplete() {
                AdLog.info("gdtad_sdk", "NativeAD onVideoComplete");
                notifyAdEnd();
            }

            @Override
            public void onVideoError(AdError adError) {
                AdLog.error("gdtad_sdk", String.format("NativeAD onVideoError，eCode = %d, eMsg = %s",
                        adError.getErrorCode(), adError.getErrorMsg()));
                listener.onEvent(new SimpleEvent(22));
            }

            @Override
            public void onReplayButtonClicked() {
                AdLog.info("gdtad_sdk", "NativeAD onReplayButtonClicked");
            }

            @Override
            public void onADButtonClicked() {
                AdLog.info("gdtad_sdk", "NativeAD onADButtonClicked");
            }

            @Override
            public void onFullScreenChanged(boolean showFullScreen) {
                AdLog.info("gdtad_sdk", "NativeAD onFullScreenChanged:" + showFullScreen);
            }

        });
    }

    private void addOverlayViews() {
        // ad logo
        ImageView logoView = new ImageView(context);
        logoView.setImageDrawable(DResources.getDrawable("gdt_logo.png"));
        // The 15x10 dp logo sits bottom-right with a 15dp right margin, leaving the corner to the
        // ad label added next.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, 15.0F), DensityUtil.dipToPx(context, 10.0F));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        logoParams.setMargins(0, 0, DensityUtil.dipToPx(context, 15.0F), 0);
        overlayLayout.addView(logoView, logoParams);

        // ad text
        TextView modeText = new TextView(context);
        modeText.setText("广告");
        modeText.setBackgroundColor(Color.argb(120, 50, 50, 50));
        modeText.setTextColor(0xFFe5e5e5);
        modeText.setGravity(Gravity.CENTER);
        // Size 7 in sp, with a 1dp horizontal padding, gives a small tag in the bottom-right
        // corner.
        modeText.setTextSize(7);
        int padding = DensityUtil.dipToPx(context, 1.0F);
        modeText.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams modeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        modeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        modeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        overlayLayout.addView(modeText, modeParams);

        // countdown
        countdownText = new TextView(context);
        countdownText.setTextSize(16);
        countdownText.setTextColor(0xFFFFFFFF);
        countdownText.setBackgroundColor(Color.parseColor("#7f000000"));

        // The countdown is a 35dp square, 10dp from the top and right edges, on half-transparent
        // black.
        RelativeLayout.LayoutParams skipTextParams = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(context, 35.0F),
                DensityUtil.dipToPx(context, 35.0F));
        skipTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        skipTextParams.setMargins(0, DensityUtil.dipToPx(context, 10.0F), DensityUtil.dipToPx(context, 10.0F), 0);

        countdownText.setGravity(Gravity.CENTER);
        overlayLayout.addView(countdownText, skipTextParams);
    }

    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace from 5: runs show 5, 4, 3, 2, 1, each queueing the next run one second later.
            // The sixth run sees 0, clears the views and notifies the end, queues nothing, and
            // leaves countdown at -1.
            if (countdown == 0) {
                clearAdViews();
                notifyAdEnd();
            }
            if (countdown > 0) {
                handler.postDelayed(countdownRunnable, 1000);
            }
            countdownText.setText(String.valueOf(countdown--));
        }
    };

    @Override
    public void clearAdViews() {
        // Each view is removed and nulled only while still attached, so repeated calls do not
        // touch already-removed views.
        if (mediaView != null && mediaView.getParent() != null) {
            container.removeView(mediaView);
            mediaView = null;
        }
        if (imageView != null && imageView.getParent() != null) {
            container.removeView(imageView);
            imageView = null;
        }
        if (overlayLayout != null && overlayLayout.getParent() != null) {
            container.removeView(overlayLayout);
            overlayLayout = null;
        }
        if (nativeAdData != null) {
            // The field keeps the destroyed data, so a later click on the image, if still
            // attached, would forward to it.
            nativeAdData.destroy();
        }
    }

}
