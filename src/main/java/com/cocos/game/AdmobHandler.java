/*
 * Wraps the Google Mobile Ads SDK so that each instance serves one ad slot: an adaptive banner, a
 * medium-rectangle banner, an interstitial or a rewarded video, chosen by the type index given to
 * loadAds. initAds starts the SDK once per process through the static flags and tells AdsManager
 * when it is ready. Most public methods return early until that has happened, unless the instance
 * was set up with the non-personalized flag. View work and ad loads are posted to the UI thread,
 * and loaded full-screen ads are held in fields until their show callbacks clear them. A rewarded
 * ad's end is reported to the game script on the game thread, together with the screen type and
 * the reward flag.
 */
package com.cocos.game;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Map;

public class AdmobHandler {
    /**
     * Shared by every handler: isInitStarted is set when MobileAds.initialize is called and
     * isInitialized when its completion callback runs, so the SDK is started only once.
     */
    public static Boolean isInitialized = false;
    public static Boolean isInitStarted = false;

    /**
     * Set by loadAds from an index into AdsManager.AdType.values(), and picks the branch in load,
     * show, hide and isAdsLoaded; it stays null until loadAds runs, and hideAds treats null like a
     * banner.
     */
    public AdsManager.AdType _type;

    /**
     * Records whether the game last asked for the banner to be visible; the banner's onAdLoaded
     * callback reads it to show or hide the view once fill arrives.
     */
    public Boolean isEnabled = false;
    public Boolean isLoaded = false;
    /**
     * Set by showAds and sent to Firebase once, on the first banner show after fill, then reset to
     * empty so later shows don't log it again.
     */
    private String eventKey = "";
    /**
     * lastScreenType and rewardFlag are captured when a rewarded ad is shown and passed back to
     * the game when it is dismissed.
     */
    private int lastScreenType;
    private int rewardFlag;
    private AdView bannerAdView = null;
    private AdRequest adRequest = null;
    private InterstitialAd mInterstitialAd = null;
    private RewardedAd mRewardedAd = null;
    /**
     * In-flight guards, set before each load and cleared in both of its callbacks, so repeated
     * load calls while a request is pending are ignored.
     */
    private boolean isRvRequested = false;
    private boolean isInterstitialRequested = false;
    private boolean isNonPersonalizedAdId = false;
    private String adUnitId;
    /**
     * Appears only in log lines.
     */
    private int adIndex = -1;

    /**
     * Builds a script call and evaluates it on the game thread, where the script engine runs; for
     * example, screenType 3 with rewardFlag 1 evaluates
     * "NativeInstance().rewardVideoAdsFinished(3, 1);".
     */
    static public void rewardVideoAdsFinished(final int screenType, final int rewardFlag) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("NativeInstance().rewardVideoAdsFinished(" + screenType + ", " + rewardFlag + ");");
            }
        });
    }

    /**
     * View changes must run on the UI thread, so the work is posted there. isEnabled is cleared
     * for every type, but only banner views are touched; INVISIBLE hides the banner while keeping
     * its layout space.
     */
    public void hideAds() {
        if (isNonPersonalizedAdId || isInitialized) {
            AppActivity.getAppActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    AppActivity.printDebug("cocos hideAds type " + _type);
                    isEnabled = false;
                    if (_type == AdsManager.AdType.BANNER || _type == AdsManager.AdType.BANNER_RECT || _type == null) {
                        if (bannerAdView != null && bannerAdView.getVisibility() != View.INVISIBLE) {
                            bannerAdView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });


        }
    }

    /**
     * The index and the flag are stored at once, but the SDK start runs on the UI thread and is
     * skipped if any handler has already started or finished it. Because the flags are static, a
     * second handler only records its own values and relies on the first one's initialization.
     */
    public void initAds(final int adId, final boolean isNonPersonalisedAdId) {
        AppActivity.printDebug("Cocos AdmobHandler initAds 111 " + adId);

        this.adIndex = adId;
        this.isNonPersonalizedAdId = isNonPersonalisedAdId;

        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isInitStarted || isInitialized)
                    return;


                AppActivity.printDebug("[Ads] Cocos AdmobHandler initAds called");

                // Set before the asynchronous initialize call, so another initAds runnable queued
                // behind this one returns early instead of initializing twice.
                isInitStarted = true;
                isEnabled = false;

                bannerAdView = null;
                adRequest = new AdRequest.Builder().build();


                // Initialize the Google Mobile Ads SDK.
                MobileAds.initialize(AppActivity.getAppActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        AppActivity.printDebug("[Ads] Cocos AdmobHandler onInitializationComplete");

                        // Logs each mediation adapter's status; isInitialized is set only after
                        // the SDK reports completion, and only then is AdsManager told.
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet()) {
                            AdapterStatus status = statusMap.get(adapterClass);
                            AppActivity.printDebug("Cocos AdmobHandler Adapter name: " + adapterClass + ", Description: "
                                    + status.getDescription() + ", Latency: " + status.getLatency());
                        }
                        isInitialized = true;
                        AdsManager.onAdmobAdsInitialized();
                    }
                });


            }
        });
    }

    /**
     * A banner counts as loaded only after its onAdLoaded callback has tagged the view with true,
     * because the tag is null before that. An interstitial or rewarded ad counts while its field
     * holds an ad, which the show callbacks clear. A null type gives false.
     */
    public boolean isAdsLoaded() {
        if (!(isNonPersonalizedAdId || isInitialized)) {
            return false;
        }

        if (_type == AdsManager.AdType.BANNER || _type == AdsManager.AdType.BANNER_RECT) {
            return (bannerAdView != null && bannerAdView.getTag() != null && (boolean) bannerAdView.getTag());
        }
        if (_type == AdsManager.AdType.INTERSTITIAL) {
            return mInterstitialAd != null;
        }
        return _type == AdsManager.AdType.REWARDED_VIDEO && mRewardedAd != null;
    }

    /**
     * adFramework is unused here. adType indexes AdsManager.AdType.values(), so an index outside
     * the enum's range throws. The type and unit id are stored before the post, so the runnable
     * and the load methods read these values.
     */
    public void loadAds(final int adFramework, final int adType, final String adUnitId) {
        if (!(isNonPersonalizedAdId || isInitialized)) {
            return;
        }

        this._type = AdsManager.AdType.values()[adType];
        this.adUnitId = adUnitId;
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AdmobHandler.this._type == AdsManager.AdType.BANNER || AdmobHandler.this._type == AdsManager.AdType.BANNER_RECT) {
                    AdmobHandler.this._type = AdsManager.AdType.values()[adType];
                    loadBannerAds();

                } else if (AdmobHandler.this._type == AdsManager.AdType.INTERSTITIAL) {
                    AppActivity.printDebug("Cocos INTERSTITIAL loadAds");
                    loadInterstitialsAds();

                } else if (AdmobHandler.this._type == AdsManager.AdType.REWARDED_VIDEO) {

                    loadRewardVideoAds();

                }
            }
        });
    }

    /**
     * The AdView is created only once. While it exists, further calls only log, so a changed unit
     * id or type takes effect only after a failed load has destroyed the view. Construction must
     * run on the UI thread, which loadAds provides.
     */
    public void loadBannerAds() {
        AppActivity.printDebug("Cocos AdmobHandler loadBannerAds called: " + adIndex);
        if (!(isNonPersonalizedAdId || isInitialized)) {
            return;
        }

        if (bannerAdView == null) {
            // Create a new ad view.
            bannerAdView = new AdView(AppActivity.getContext());

            if (_type == AdsManager.AdType.BANNER_RECT) {
                bannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else {
                // Anchored adaptive size for a 240 dp width in the current orientation; the SDK
                // chooses the height.
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(AppActivity.getContext(), 240);
                bannerAdView.setAdSize(adSize);
            }

            bannerAdView.setAdUnitId(adUnitId);

            AppActivity.printDebug("[Ads] Cocos AdmobHandler new banner ad request created " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);

            // Create an ad request.
            bannerAdView.loadAd(new AdRequest.Builder().build());


            // The banner gets its own RelativeLayout wrapper, which is added over the activity
            // content. BANNER is wrap-sized and pinned to the left, while BANNER_RECT is centered
            // in a full-size layout. The failure handler later removes this wrapper through the
            // view's parent.
            RelativeLayout layout = new RelativeLayout(AppActivity.getContext());
            RelativeLayout.LayoutParams adParams = null;

            if (_type == AdsManager.AdType.BANNER) {
                adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else if (_type == AdsManager.AdType.BANNER_RECT) {
                adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            layout.addView(bannerAdView, adParams);
            AppActivity.getAppActivity().addContentView(layout, adParams);

            setBannerListener();

        } else {
            AppActivity.printDebug("loadBannerAds bannerAdView is not null ");
        }
    }

    /**
     * Returns while a request is pending. Reuses the shared request built in initAds and builds
     * one if it is missing, then requires initialization and a live context before loading.
     */
    public void loadInterstitialsAds() {
        AppActivity.printDebug("Cocos AdmobHandler loadInterstitialsAds called: " + adIndex);

        if (isInterstitialRequested) {
            return;
        }

        if (adRequest == null) {
            adRequest = new AdRequest.Builder().build();
        }

        if (!(isNonPersonalizedAdId || isInitialized)) {
            return;
        }

        if (adRequest == null || AppActivity.getContext() == null) {
            return;
        }

        AppActivity.printDebug("[Ads] Cocos AdmobHandler new interstitial ad request created " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);

        // Set before the load call, so a second call made before either callback runs is ignored.
        isInterstitialRequested = true;
        InterstitialAd.load(AppActivity.getContext(), adUnitId,
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        AppActivity.printDebug("[Ads] Cocos AdmobHandler interstitial onAdLoaded " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);

                        isInterstitialRequested = false;
                        // Storing the ad makes isAdsLoaded true for this type, and the show
                        // callback is attached now because showAds may run at any later point.
                        mInterstitialAd = interstitialAd;
                        setInterstitialListener();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AppActivity.printDebug("[Ads] Cocos AdmobHandler interstitial onAdFailedToLoad " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);
                        isInterstitialRequested = false;
                        mInterstitialAd = null;

                    }
                });
    }

    /**
     * Unlike the interstitial path, this method has no initialization check of its own and builds
     * a fresh request each time, so it relies on loadAds for the check.
     */
    public void loadRewardVideoAds() {
        AppActivity.printDebug("Cocos AdmobHandler loadRewardVideoAds called: " + adIndex);

        AppActivity.printDebug("Cocos AdmobHandler loadRewardVideoAds called adUnitId: " + adUnitId + ", isRvRequested: " + isRvRequested);

        if (isRvRequested) {
            AppActivity.printDebug("Cocos AdmobHandler loadRewardVideoAds rv request already created");
            return;
        }


        AppActivity.printDebug("[Ads] Cocos AdmobHandler rv ad request created " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);
        isRvRequested = true;
        // A local request that shadows the shared field.
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(AppActivity.getContext(), adUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AppActivity.printDebug("Cocos AdmobHandler reward onAdFailedToLoad " + loadAdError.getMessage());
                        AppActivity.printDebug("[Ads] Cocos AdmobHandler rv onAdFailedToLoad " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);

                        mRewardedAd = null;
                        isRvRequested = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        AppActivity.printDebug("Cocos AdmobHandler reward onAdLoaded");
                        AppActivity.printDebug("[Ads] Cocos AdmobHandler rv onAdLoaded " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);

                        mRewardedAd = rewardedAd;
                        isRvRequested = false;
                        setRewardVideoListener();
                    }
                });
    }

    /**
     * Requires bannerAdView to be non-null; loadBannerAds calls it right after creating the view.
     */
    public void setBannerListener() {
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                AppActivity.printDebug("Cocos Banner onAdOpened");
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                AppActivity.printDebug("Cocos Banner onAdClicked");
            }

            @Override
            public void onAdLoaded() {
                AppActivity.printDebug("Cocos Banner left onAdLoaded " + "adType : " + _type);
                AppActivity.printDebug("[Ads] Cocos AdmobHandler banner onAdLoaded " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);


                // The tag is what isAdsLoaded reads as fill. Calling showAds or hideAds next
                // applies whatever the game last requested before the ad arrived; showAds receives
                // screen type 0, which the banner branch ignores.
                if (bannerAdView != null) {
                    bannerAdView.setTag(true);
                }

                if (isEnabled) {
                    showAds(0, eventKey);
                } else {
                    hideAds();
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppActivity.printDebug("Cocos Banner left onAdFailedToLoad " + loadAdError.toString());
                AppActivity.printDebug("[Ads] Cocos AdmobHandler banner onAdFailedToLoad " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);
                // On a failed load with no earlier fill, the view is removed with its layout and
                // destroyed. The next loadBannerAds then builds a fresh AdView instead of
                // returning early on a non-null one.
                if (!isAdsLoaded()) {
                    hideAds();
                    View layout = (View) bannerAdView.getParent();
                    ((ViewGroup) layout.getParent()).removeView(layout);
                    bannerAdView.destroy();
                    bannerAdView = null;
                }
            }

            @Override
            public void onAdClosed() {
                AppActivity.printDebug("Cocos Banner onAdClosed");
                //code to be executed when the user is about to return
                //to the app after tapping on an ad.
            }
        });
    }

    /**
     * The ad is cleared only once it has been shown, so isAdsLoaded turns false and a new loadAds
     * is needed for the next one. Dismissal and a failed show change nothing here, so an ad that
     * failed to show stays stored.
     */
    public void setInterstitialListener() {

        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
            }

            @Override
            public void onAdShowedFullScreenContent() {
                mInterstitialAd = null;
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                AppActivity.printDebug("Cocos Ads The ad was shown.");
            }
        });
    }

    /**
     * The ad is cleared when it is shown and again when it is dismissed. Dismissal reports back to
     * the game, while a failed show only logs, so the game gets no callback in that case.
     */
    public void setRewardVideoListener() {
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                mRewardedAd = null;
                AppActivity.printDebug("cocos onAdShowedFullScreenContent");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                AppActivity.printDebug("cocos onAdFailedToShowFullScreenContent");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                // Don't forget to set the ad reference to null so you
                // don't show the ad a second time.
                mRewardedAd = null;
                AppActivity.printDebug("cocos onAdDismissedFullScreenContent");
                // If the user earned the reward, the listener set rewardFlag to 1, so the game
                // receives (lastScreenType, 1); if the ad was closed before that, the flag stays
                // at the 0 set in showAds.
                rewardVideoAdsFinished(lastScreenType, rewardFlag);
            }
        });
    }

    /**
     * eventKey is stored before the post, and the runnable reads the field instead of the
     * parameter.
     */
    public void showAds(final int screenType, String eventKey) {


        AppActivity.printDebug("AdmobHandler showAds called: " + adIndex);
        if (isNonPersonalizedAdId || isInitialized) {
            this.eventKey = eventKey;
            AppActivity.getAppActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (_type == AdsManager.AdType.BANNER || _type == AdsManager.AdType.BANNER_RECT) {
                        if (bannerAdView != null) {

                            // The event is logged only when the key is set and the banner has
                            // fill, and the key is then cleared. If fill hasn't arrived yet, the
                            // key is kept, and onAdLoaded calls showAds with the stored key so it
                            // is logged then.
                            if (!AdmobHandler.this.eventKey.equals("") && isAdsLoaded()) {
                                FirebaseManager.logEvent("banner_ads", AdmobHandler.this.eventKey, "banner_ads");
                                AdmobHandler.this.eventKey = "";
                            }


                            AppActivity.printDebug("[Ads] Cocos AdmobHandler banner showAds " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);

                            // Set even before fill, so the later onAdLoaded callback shows the
                            // banner rather than hiding it.
                            isEnabled = true;
                            bannerAdView.setVisibility(View.GONE);
                            bannerAdView.setVisibility(View.VISIBLE);
                        }
                    } else if (_type == AdsManager.AdType.INTERSTITIAL) {
                        if (mInterstitialAd != null) {

                            AppActivity.printDebug("[Ads] Cocos AdmobHandler interstitial showAds " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);

                            // The cutout mode is set to NEVER before the full-screen ad is shown
                            // and is not restored here.
                            AppActivity.getAppActivity().setCutoutMode(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);

                            mInterstitialAd.show(AppActivity.getAppActivity());

                        }
                    } else if (_type == AdsManager.AdType.REWARDED_VIDEO) {

                        if (mRewardedAd != null) {
                            // The screen type is captured and the flag reset to 0 before the show,
                            // so a reward from an earlier show cannot carry over into this result.
                            AdmobHandler.this.lastScreenType = screenType;
                            rewardFlag = 0;

                            AppActivity.printDebug("[Ads] Cocos AdmobHandler rv showAds " + "adIndex: " + adIndex + ", adUnitId: " + adUnitId);
                            AppActivity.getAppActivity().setCutoutMode(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
                            mRewardedAd.show(AppActivity.getAppActivity(), new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    AppActivity.printDebug("cocos onUserEarnedReward");
                                    rewardFlag = 1;
                                }
                            });


                        } else {
                            // With no ad ready, nothing is shown and the game receives no finished
                            // callback.
                            AppActivity.printDebug("cocos The rewarded ad wasn't ready yet.");
                        }
                    }
                }
            });
        }
    }
}
