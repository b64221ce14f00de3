/*
 * Builds and shows three kinds of ad over the container view handed to the base class: a full-size
 * native ad with a countdown badge, a centred floating interstitial, and a banner in a bottom
 * container. Each add method fills AdRequestParams from the ad unit and attaches a load listener.
 * That listener reports impression URLs and notifies listeners once material arrives. Each add
 * method also wires click handlers that report click URLs and open or download the landing target,
 * then starts the load and reports event type 1. The native and banner sessions and the
 * interstitial ready flag are kept in fields, so the clear and close methods can later detach the
 * views and release the sessions. Interstitial state lives in the FloatAdSession returned by
 * getInstance, which closeInterstitialAd fetches again rather than storing.
 */
package com.selnofen;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnofen.adkit.AdContentView;
import com.selnofen.adkit.DraweeContentView;
import com.selnofen.event.SimpleEvent;

/**
 * Ad Display Controller
 */

public class AdDisplayController extends AdBase {

    /**
     * Loading ad session
     */
    private AdSession loadingAd;

    /**
     * If preinsert ad ready
     */
    private boolean preinsertReady = false;

    /**
     * Banner ad
     */
    private AdSession bannerAd;

    /**
     * Countdown textview
     */
    private TextView countdownView;

    /**
     * The context, handler and container go straight to AdBase, and no field of this class is set
     * here, so the sessions start null and preinsertReady false until an add method runs.
     */
    public AdDisplayController(Context context, Handler handler, View container) {
        super(context, handler, container);
    }

    /**
     * The session is created, configured and given its views, and only then loaded. This order
     * means the callbacks find countdownView and the content view already in place.
     */
    @Override
    public void addNativeAd(String url, AdConfigResponse.AdSlot.AdSlotGroup.AdUnit adUnit) {
        Log.i("sspad_sdk", "[addLoadingAd]");
        // Stored in the field before the listeners are built because every callback reads
        // loadingAd rather than a local; clearAdViews nulls it, which the null check in
        // onReceiveMaterial relies on.
        loadingAd = new AdSession(mContext);
        AdRequestParams adRequestParams = new AdRequestParams();
        Log.i("sspad_sdk", "Loading appkey:" + adUnit.getAppKey());
        Log.i("sspad_sdk", "Loading id:" + adUnit.getPlacementId());
        adRequestParams.appKey = adUnit.getAppKey();
        adRequestParams.placementId = adUnit.getPlacementId();
        adRequestParams.adType = "native";
        adRequestParams.url = url;
        // Countdown is enabled so the session drives onTick, which writes the seconds into the
        // badge.
        adRequestParams.countdownEnabled = true;
        adRequestParams.enabled = true;
        loadingAd.setRequestParams(adRequestParams);
        loadingAd.setListener(new AdLoadListener() {
            @Override
            public void onReceiveData(Object object) {
                Log.i("sspad_sdk", "[addNewLoadingAd] onReceiveData");
                AdData adData = (AdData) object;
                Log.i("sspad_sdk", "[addNewLoadingAd] onReceiveData:" + adData);
                // Overwrites whatever duration the response carried with 5, on the same object the
                // session delivered.
                adData.duration = 5;
            }

            /**
             * Called when the ad material has been received
             * @param aspect ratio of the material
             */
            @Override
            public void onReceiveMaterial(float aspect) {
                Log.i("sspad_sdk", "[addLoadingAd] onReceiveMaterial");
                // Guards the case where clearAdViews has already released and nulled the session
                // before material arrived.
                if (loadingAd != null) {
                    // The badge was created hidden, so it appears only once material is ready and
                    // a failed load never shows a countdown.
                    countdownView.setVisibility(View.VISIBLE);
                    Log.i("sspad_sdk", "[addLoadingAd] onReceiveMaterial");
                    AdData adData = (AdData) loadingAd.getAdData();
                    // Each impression URL is sent once through reportAdData; a null or empty list
                    // skips that step, but the type 2 report and notifyAdShown still run.
                    if (adData.impressionUrls != null && adData.impressionUrls.size() > 0) {
                        for (int i = 0; i < adData.impressionUrls.size(); i++) {
                            Log.i("sspad_sdk", "[addLoadingAd] onReceiveMaterial:" + adData.impressionUrls.get(i));
                            reportAdData(adData.impressionUrls.get(i)); //ss report;
                        }
                    }
                    // Type 2 marks material received, between type 1 sent when loading starts and
                    // type 3 sent on click.
                    reportAdEvent(adUnit, 2); //sdk report;
                    notifyAdShown();
                }
            }

            @Override
            public void onTick(int secondLeft) {
                Log.i("sspad_sdk", "[addNewLoadingAd] onTick:" + secondLeft);
                // Concatenating with an empty string turns the int into text; passing the int to
                // setText directly would be taken as a string resource id.
                countdownView.setText("" + secondLeft);
            }

            @Override
            public void onFinish(String msg) {
                Log.i("sspad_sdk", "[addNewLoadingAd] onFinish:" + msg);
                // The views are removed and the session released on every finish, successful or
                // not.
                clearAdViews();

                // The two literal messages mark a failed load, which raises event 22 on mListener
                // instead of notifyAdEnd. For example, msg "volley error" gives event 22, while
                // any other message gives notifyAdEnd.
                if (!msg.equals("null response") && !msg.equals("volley error")) {
                    notifyAdEnd();
                } else {
                    mListener.onEvent(new SimpleEvent(22));
                }
            }
        });

        DraweeContentView draweeContentView = new DraweeContentView(mContext);
        // Click handling is attached twice: here on the view's own click listener, and below
        // through AdContentView.setClickListener. Both paths run the same report-and-open steps.
        draweeContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sspad_sdk", "[addNewLoadingAd] onClick");
                AdData adData = (AdData) loadingAd.getAdData();
                if (adData != null) {
                    // Every click URL is reported before any navigation happens.
                    for (int i = 0; i < adData.clickUrls.size(); i++) {
                        Log.i("sspad_sdk", "[addNewLoadingAd] OnClick:" + adData.clickUrls.get(i));
                        reportAdData(adData.clickUrls.get(i));
                    }
                    Log.i("sspad_sdk", "[addNewLoadingAd] landingType:" + adData.landingType);
                    // With an empty landing URL the ad stays on screen. Otherwise it is torn down
                    // before the URL opens, and because adData is a local, the type 3 report below
                    // still works after loadingAd is nulled.
                    if (!TextUtils.isEmpty(adData.landingUrl)) {
                        clearAdViews();
                        openUrl(adData.landingUrl, "native");
                    }
                    reportAdEvent(adUnit, 3); //sdk report;
                }
            }
        });

        loadingAd.setContentView(draweeContentView);
        // The web click listener goes on whatever view the session returns after setContentView,
        // not on draweeContentView directly.
        AdContentView nativeView = loadingAd.getContentView();
        nativeView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sspad_sdk", "[addNewLoadingAd] web onClick");
                AdData adData = (AdData) loadingAd.getAdData();
                if (adData != null) {
                    for (int i = 0; i < adData.clickUrls.size(); i++) {
                        Log.i("sspad_sdk", "[addNewLoadingAd] OnClick:" + adData.clickUrls.get(i));
                        reportAdData(adData.clickUrls.get(i));
                    }
                    Log.i("sspad_sdk", "[addNewLoadingAd] landingType:" + adData.landingType);
                    if (!TextUtils.isEmpty(adData.landingUrl)) {
                        clearAdViews();
                        openUrl(adData.landingUrl, "native");
                    }
                    reportAdEvent(adUnit, 3); //sdk report;
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The ad view fills the whole container.
        mContainer.addView(loadingAd.getContentView(), params);

        // The badge is a 35 dp square, 10 dp from the top and right edges, with white text on
        // half-transparent black. It is added inside the drawee view so it leaves together with
        // the ad view.
        countdownView = new TextView(mContext);
        countdownView.setTextSize(16f);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setBackgroundColor(Color.parseColor("#7f000000"));
        RelativeLayout.LayoutParams countdownViewParams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(mContext, 35), DensityUtil.dpToPx(mContext, 35));
        countdownViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        countdownViewParams.setMargins(0, DensityUtil.dpToPx(mContext, 10), DensityUtil.dpToPx(mContext, 10), 0);
        countdownView.setGravity(Gravity.CENTER);
        countdownView.setVisibility(View.GONE);
        draweeContentView.addView(countdownView, countdownViewParams);
        // Loading starts only after the whole view tree is built, and type 1 is reported right
        // after the request is issued, before any result.
        loadingAd.load();
        reportAdEvent(adUnit, 1); //sdk report;
    }

    /**
     * Clicks and the ready event are gated by preinsertReady, which turns true only after material
     * arrives and false again in closeInterstitialAd.
     */
    @Override
    public void addInterstitialAd(String url, AdConfigResponse.AdSlot.AdSlotGroup.AdUnit adUnit) {
        Log.i("sspad_sdk", "[addPreinsertAd]");
        final FloatAdSession floatAdSession = FloatAdSession.getInstance(mContext);
        AdRequestParams adRequestParams = new AdRequestParams();
        Log.i("sspad_sdk", "Preinsert appkey:" + adUnit.getAppKey());
        Log.i("sspad_sdk", "Preinsert id:" + adUnit.getPlacementId());
        adRequestParams.appKey = adUnit.getAppKey();
        adRequestParams.placementId = adUnit.getPlacementId();
        adRequestParams.adType = "float";
        adRequestParams.url = url;
        adRequestParams.countdownEnabled = true;
        adRequestParams.enabled = true;
        floatAdSession.setRequestParams(adRequestParams);
        floatAdSession.setListener(new AdLoadListener() {
            @Override
            public void onReceiveData(Object object) {
                Log.i("sspad_sdk", "[addNewPreinsertAd] onReceiveData");
                AdData adData = (AdData) object;
                // Overwrites the delivered duration with 15, longer than the native ad's 5.
                adData.duration = 15;
            }

            @Override
            public void onReceiveMaterial(float aspect) {
                Log.i("sspad_sdk", "[addNewPreinsertAd] onReceiveMaterial");

                AdData adData = (AdData) floatAdSession.getAdData();

                if (adData.impressionUrls != null && adData.impressionUrls.size() > 0) {
                    for (int i = 0; i < adData.impressionUrls.size(); i++) {
                        Log.i("sspad_sdk", "[addNewPreinsertAd] onReceiveMaterial:" + adData.impressionUrls.get(i));
                        reportAdData(adData.impressionUrls.get(i)); //ss report;
                    }
                }
                // Set before event 18 is raised, so anything reacting to that event already sees
                // clicks enabled.
                preinsertReady = true;
                if (mAdListener != null) {
                    mAdListener.onEvent(new SimpleEvent(18));
                }
                // Type 2 is reported only after listeners have been told the interstitial is
                // ready.
                reportAdEvent(adUnit, 2); //sdk report;
            }

            @Override
            public void onTick(int secondLeft) {
                // Ticks are only logged, since this ad has no countdown view.
                Log.i("sspad_sdk", "[addNewPreinsertAd] onTick:" + secondLeft);
            }

            @Override
            public void onFinish(String msg) {
                Log.i("sspad_sdk", "[addNewPreinsertAd] onFinish:" + msg);
                // A failed load also posts event 23 on mListener. Every finish, failed or not,
                // closes the interstitial and posts event 17 on mAdListener when one is set.
                if (msg.equals("null response") || msg.equals("volley error")) {
                    mListener.onEvent(new SimpleEvent(23));
                }
                closeInterstitialAd();
                if (mAdListener != null) {
                    mAdListener.onEvent(new SimpleEvent(17));
                }
            }
        });

        // initScreenSize sets screenMinSize before the sizes below use it.
        initScreenSize();

        // The box is 9/10 of screenMinSize wide and 3/4 of it tall, centred; for example,
        // screenMinSize 1080 gives 972 by 810.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(9 * screenMinSize / 10, 3 * screenMinSize / 4);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Everything already in mContainer is detached first, so the interstitial is its only
        // child. Sessions held in fields are not released by this step.
        mContainer.removeAllViews();
        mContainer.addView(floatAdSession.getContentView(), params);
        floatAdSession.load();
        reportAdEvent(adUnit, 1); //sdk report;
        // Listeners are attached after load starts; early clicks are ignored anyway until
        // preinsertReady is true.
        floatAdSession.getContentView().setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sspad_sdk", "[addNewPreinsertAd] web onClick");

                if (preinsertReady) {
                    AdData adData = (AdData) floatAdSession.getAdData();

                    if (adData != null) {
                        // landingType 1 opens the URL tagged "float", and 2 downloads it. Any
                        // other value only reports the click.
                        if (adData.landingType == 1) {
                            openUrl(adData.landingUrl, "float");
                        } else if (adData.landingType == 2) {
                            downloadApp(adData.landingUrl, "");
                        }

                        // Click URLs are reported only when the list exists and is non-empty.
                        if (adData.clickUrls != null && adData.clickUrls.size() > 0)
                            for (int i = 0; i < adData.clickUrls.size(); i++) {
                                Log.i("sspad_sdk", "[addNewPreinsertAd] OnClick:" + adData.clickUrls.get(i));
                                reportAdData(adData.clickUrls.get(i));
                            }
                        reportAdEvent(adUnit, 3); //sdk report;
                    }
                    // Once ready, any click closes the interstitial, even when no ad data is
                    // available.
                    closeInterstitialAd();
                }
            }
        });

        // Second click path with the same ready check, landing handling, reporting and close.
        floatAdSession.getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sspad_sdk", "[addNewPreinsertAd] onClick");

                if (preinsertReady) {
                    AdData adData = (AdData) floatAdSession.getAdData();

                    if (adData != null) {
                        if (adData.landingType == 1) {
                            openUrl(adData.landingUrl, "float");
                        } else if (adData.landingType == 2) {
                            downloadApp(adData.landingUrl, "");
                        }

                        if (adData.clickUrls != null && adData.clickUrls.size() > 0)
                            for (int i = 0; i < adData.clickUrls.size(); i++) {
                                Log.i("sspad_sdk", "[addNewPreinsertAd] OnClick:" + adData.clickUrls.get(i));
                                reportAdData(adData.clickUrls.get(i));
                            }
                        reportAdEvent(adUnit, 3); //sdk report;
                    }
                    closeInterstitialAd();
                }
            }
        });
    }

    /**
     * createBottomContainer runs first because the banner view is added to bottomContainer and
     * later resized there.
     */
    @Override
    public void addBannerAd(String url, AdConfigResponse.AdSlot.AdSlotGroup.AdUnit adUnit) {
        Log.i("sspad_sdk", "[addBannerAd]");

        createBottomContainer();

        // Callbacks read the bannerAd field; closeBanner nulls it, so their null checks stop work
        // after the banner is closed.
        bannerAd = new AdSession(mContext);
        DraweeContentView draweeContentView = new DraweeContentView(mContext);
        draweeContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sspad_sdk", "[addBannerAd] onClick");
                if (bannerAd != null) {
                    AdData adData = (AdData) bannerAd.getAdData();
                    if (adData != null) {
                        for (int i = 0; i < adData.clickUrls.size(); i++) {
                            reportAdData(adData.clickUrls.get(i));
                        }

                        Log.i("sspad_sdk", "[addBannerAd] url:" + adData.landingUrl);
                        Log.i("sspad_sdk", "[addBannerAd] landingType:" + adData.landingType);
                        if (adData.landingType == 1) {
                            openUrl(adData.landingUrl, "banner");
                        } else if (adData.landingType == 2) {
                            downloadApp(adData.landingUrl, "");
                        }

                        reportAdEvent(adUnit, 3); //sdk report;
                    }
                }
            }
        });
        // bannerView is the same object as draweeContentView, so both listener kinds sit on one
        // view.
        AdContentView bannerView = draweeContentView;
        bannerView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sspad_sdk", "[addBannerAd] web onClick");
                if (bannerAd != null) {
                    AdData adData = (AdData) bannerAd.getAdData();
                    if (adData != null) {
                        for (int i = 0; i < adData.clickUrls.size(); i++) {
                            reportAdData(adData.clickUrls.get(i));
                        }

                        Log.i("sspad_sdk", "[addBannerAd] url:" + adData.landingUrl);
                        Log.i("sspad_sdk", "[addBannerAd] landingType:" + adData.landingType);
                        if (adData.landingType == 1) {
                            openUrl(adData.landingUrl, "banner");
                        } else if (adData.landingType == 2) {
                            downloadApp(adData.landingUrl, "");
                        }

                        reportAdEvent(adUnit, 3); //sdk report;
                    }
                }
            }
        });

        // Sets screenMinSize, which the sizing in onReceiveMaterial uses.
        initScreenSize();
        AdRequestParams adRequestParams = new AdRequestParams();
        adRequestParams.appKey = adUnit.getAppKey();
        adRequestParams.placementId = adUnit.getPlacementId();
        Log.i("sspad_sdk", "banner appkey:" + adRequestParams.appKey);
        Log.i("sspad_sdk", "banner id:" + adRequestParams.placementId);
        adRequestParams.adType = "banner";
        adRequestParams.url = url;
        // Countdown is off, and the banner listener overrides no tick callback.
        adRequestParams.countdownEnabled = false;
        adRequestParams.enabled = true;

        // The view is placed in bottomContainer and set as the session's content before load
        // starts.
        bottomContainer.addView(bannerView);
        bannerAd.setContentView(bannerView);
        bannerAd.setRequestParams(adRequestParams);
        bannerAd.setListener(new BannerAdSession<AdData>() {
            @Override
            public void onReceiveMaterial(float aspectRatio) {
                Log.d("sspad_sdk", "[banner onReceiveMaterial]");
                if (bannerAd != null) {
                    // Schedules hideBannerRunnable 20000 ms after material arrives; closeBanner
                    // removes it.
                    handler.postDelayed(hideBannerRunnable, 20000);

                    ViewGroup.LayoutParams bodyParams = bottomContainer.getLayoutParams();
                    bodyParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    // Material wider than 3:1 gets 6/8 of screenMinSize; anything else, including
                    // exactly 3, gets 1/3. Height is width divided by the ratio, truncated. With
                    // screenMinSize 1080, ratio 6.4 gives 810 by 126, and ratio 2 gives 360 by
                    // 180.
                    if (aspectRatio > 3) {
                        bodyParams.width = 6 * screenMinSize / 8;
                        bodyParams.height = (int) (bodyParams.width / aspectRatio);
                    } else {
                        bodyParams.width = screenMinSize / 3;
                        bodyParams.height = (int) (bodyParams.width / aspectRatio);
                    }

                    bottomContainer.setLayoutParams(bodyParams);

                    AdData adData = (AdData) bannerAd.getAdData();

                    Log.d("sspad_sdk", "[banner onReceiveMaterial] landingType:" + (adData != null ? adData.landingType : -1));
                    if (adData != null && adData.impressionUrls != null && adData.impressionUrls.size() > 0) {
                        for (int i = 0; i < adData.impressionUrls.size(); i++) {
                            Log.d("sspad_sdk", "[banner onReceiveMaterial] url:" + adData.impressionUrls.get(i));
                            reportAdData(adData.impressionUrls.get(i)); //ss report;
                        }
                    }
                    // The container is shown and the close button added only after sizing,
                    // followed by the type 2 report.
                    bottomContainer.setVisibility(View.VISIBLE);
                    addCloseButton(true);
                    reportAdEvent(adUnit, 2); //sdk report;
                }
            }

            @Override
            public void onFinish(String msg) {
                // Only the two failure messages act, posting event 24; any other finish is
                // ignored.
                if (msg.equals("null response") || msg.equals("volley error")) {
                    Log.i("sspad_sdk", "banner finish:" + msg);
                    mListener.onEvent(new SimpleEvent(24));
                }
            }
        });
        // Type 1 is reported as soon as the load is requested.
        bannerAd.load();
        reportAdEvent(adUnit, 1); //sdk report;
    }

    /**
     * Affects only the native ad. It removes the view when attached, releases the session and
     * nulls the field, so a second call does nothing.
     */
    @Override
    public void clearAdViews() {
        if (loadingAd != null) {
            AdContentView nativeView = loadingAd.getContentView();
            if (nativeView != null && nativeView.getParent() != null)
                mContainer.removeView(nativeView);
            loadingAd.release();
            loadingAd = null;
        }
    }

    @Override
    public void closeInterstitialAd() {
        // Fetches the shared session again instead of keeping it in a field.
        final FloatAdSession floatAdSession = FloatAdSession.getInstance(mContext);
        // Removes the view only when it is attached, but the flag reset and release always run,
        // even if nothing was shown.
        if (floatAdSession.getContentView().getParent() != null)
            mContainer.removeView(floatAdSession.getContentView());
        preinsertReady = false;
        floatAdSession.release();
    }

    /**
     * Teardown happens only when the banner view is attached to a parent. Both runnables are
     * removed in every case, so a pending show or hide never fires after this call.
     */
    @Override
    public void closeBanner() {
        Log.i("sspad_sdk", "[removeBannerAd]");

        if (bannerAd != null && bannerAd.getContentView() != null && bannerAd.getContentView().getParent() != null) {
            bottomContainer.removeView(bannerAd.getContentView());
            bottomContainer.setVisibility(View.GONE);
            // This message matches neither failure string checked in the banner's onFinish.
            bannerAd.finish("remove ad");
            bannerAd = null;
        }
        handler.removeCallbacks(showBannerRunnable);
        handler.removeCallbacks(hideBannerRunnable);
    }
}
