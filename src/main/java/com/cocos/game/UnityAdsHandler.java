/*
 * Wraps the Unity Ads SDK for one ad slot of a Cocos game. initAds starts the SDK once per
 * process. loadAds records the slot's ad type and unit id, then creates a banner view or requests
 * a full-screen ad. showAds either attaches the banner to the activity's content view or plays the
 * loaded full-screen ad. Load, show and hide work is posted to the UI thread, while rewarded
 * results go back to script on the game thread through the JavaScript bridge; loadAds and showAds
 * do nothing until the SDK reports it is initialized.
 */
package com.cocos.game;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * initAds passes its own anonymous initialization listener to the SDK rather than this instance,
 * so the interface methods below only log when something else registers this object.
 */
public class UnityAdsHandler implements IUnityAdsInitializationListener{
    private String adUnitId;
    /**
     * Set true only when a full-screen load succeeds, and cleared as soon as that ad is shown or
     * any show callback fires; banners never touch it.
     */
    public Boolean isLoaded = false;
    /**
     * Set when the banner is attached in showAds and cleared in hideAds; nothing in this class
     * reads it.
     */
    public Boolean isEnabled = false;
    /**
     * Passed to UnityAds.initialize, so it must be set before the UI task posted by initAds runs.
     */
    public Boolean isTestModeEnabled = false;
    /**
     * Stays null until loadAds runs; every branch in load, show, hide and the SDK callbacks reads
     * the current value, not the value at request time.
     */
    public  AdsManager.AdType _type;
    /**
     * Reward result sent to script: reset to 0 when a rewarded ad starts and set to 1 only on a
     * completed view.
     */
    private int rewardFlag;
    /**
     * Screen id given to showAds for a rewarded ad, echoed back unchanged with the result.
     */
    private int lastScreenType;
    /**
     * A non-empty key makes the next banner show log one analytics event, after which it is
     * cleared so repeated shows do not log again.
     */
    private String eventKey = "";
    /**
     * Stays null until loadBannerAds runs and is reset to null when loading fails; while it is
     * non-null no new banner is created.
     */
    private BannerView unityBanner = null;

    /**
     * Keeps at most one full-screen load in flight; either load callback clears it.
     */
    private boolean isInterstitialRequested = false;

    private int adIndex = -1;
    /**
     * Static, so every handler shares it. Nothing in this class clears it, so after the first
     * attempt any later initAds call returns early, whether that attempt succeeded or failed.
     */
    public static Boolean isInitStarted = false;

    public UnityAdsHandler() {
        super();
    }

    // Reports the rewarded video result back to the game
    public static void rewardVideoAdsFinished(final int screenType, final int flag){
        AppActivity.printDebug("cocos unity rewardVideoAdsFinished"+ " screenType "+screenType + "  flag "+flag);
        // SDK callbacks arrive off the game thread, so the script call is posted to it. For
        // example, screenType 3 and flag 1 evaluate "NativeInstance().rewardVideoAdsFinished(3,
        // 1);".
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("NativeInstance().rewardVideoAdsFinished("+screenType+", "+flag + ");");
            }
        });
    }

    // hideAds
    public void hideAds() {
        // Before initialization there is nothing to hide, so no UI task is posted.
        if(!UnityAds.isInitialized()) return;
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                  AppActivity.printDebug("cocos unity hideAds type "+_type);
                // Only banner slots, or a slot whose type was never set, have a view to detach;
                // interstitial and rewarded slots are left alone.
                if(_type == AdsManager.AdType.BANNER || _type == AdsManager.AdType.BANNER_RECT || _type == null) {
                    if(unityBanner != null) {
                        // The banner is detached but kept, so a later showAds can re-attach it
                        // without loading again.
                        isEnabled = false;
                        if(unityBanner.getParent() != null) {
                            ((ViewGroup)unityBanner.getParent()).removeView(unityBanner);
                        }
                    }
               }
            }
        });

    }

    // initAds
    public void initAds(String gameId, int adIndex) {
        AppActivity.printDebug("Cocos UnityAdsHandler initAds 111");
        // Stored before the UI post, so log lines from later loads carry the index even when
        // another handler already started initialization.
        this.adIndex = adIndex;
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.printDebug("Cocos UnityAdsHandler UnityAdsHandler initAds 222");
                
                // Both the check and the set run on the UI thread, so handlers calling initAds at
                // the same time are handled one after another and only the first one initializes.
                if (isInitStarted) return;
                
                AppActivity.printDebug("Cocos UnityAdsHandler UnityAdsHandler initAds 333");
                isInitStarted = true;

                // On an unsupported device the flag is still set but the SDK never initializes, so
                // every later load, show and hide returns at its isInitialized check.
                if (UnityAds.isSupported()) {
                    AppActivity.printDebug("Cocos UnityAdsHandler UnityAdsHandler initAds 444");
                    if (!UnityAds.isInitialized()) {
                        AppActivity.printDebug("[ADS] Cocos UnityAdsHandler initAds called" + " | gameId: " + gameId);

                        UnityAds.initialize(AppActivity.getAppActivity().getApplicationContext(), gameId, isTestModeEnabled, new IUnityAdsInitializationListener() {
                            @Override
                            public void onInitializationComplete() {
                                AppActivity.printDebug("[Ads] Cocos UnityAdsHandler initAds onInitializationComplete");
                                AdsManager.onUnityAdsInitialized();
                            }

                            @Override
                            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                                AppActivity.printDebug("[ADS] Cocos UnityAdsHandler initAds onInitializationFailed" +
                                    " | isInitialized: " + UnityAds.isInitialized() + ", message: " + message);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * A banner counts as loaded as soon as its view exists, even before onBannerLoaded fires.
     * Full-screen types report isLoaded, and a null type gives false.
     */
    public boolean isAdsLoaded() {
        if(_type == AdsManager.AdType.BANNER || _type == AdsManager.AdType.BANNER_RECT) {
            if(unityBanner != null) {
                return true;
            }
        } else if(_type == AdsManager.AdType.INTERSTITIAL) {
            return isLoaded;
        } else if(_type == AdsManager.AdType.REWARDED_VIDEO) {
            return isLoaded;
        }
        return false;
    }

    // Load Ads
    public void loadAds(final int adFramework, final int adTypeIndex, final String adUnitId) {
        // Calls made before initialization finishes are dropped, not queued; the type and unit id
        // are not even recorded.
        if(!UnityAds.isInitialized()) return;

        // adTypeIndex is an AdType ordinal; an index outside the enum throws
        // ArrayIndexOutOfBoundsException on the caller's thread, before anything is posted.
        this._type = AdsManager.AdType.values()[adTypeIndex];
        this.adUnitId = adUnitId;
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_type == AdsManager.AdType.BANNER || _type == AdsManager.AdType.BANNER_RECT) {
                    AppActivity.printDebug("cocos unity loadAds BANNER");
                    _type = AdsManager.AdType.values()[adTypeIndex];
                     

                    loadBannerAds();
                } else if(_type == AdsManager.AdType.INTERSTITIAL) {
                    AppActivity.printDebug("cocos unity loadAds INTERSTITIAL");

                    loadInterstitialsAds();
                } else if(_type == AdsManager.AdType.REWARDED_VIDEO) {
                     
                    // Rewarded ads use the same load path as interstitials; they differ only in
                    // showAds and in the show callbacks.
                    loadInterstitialsAds();
                }
                
            }
        });
    }

    public void loadBannerAds() {
        // One banner per handler: while a banner exists, whether loading, loaded or hidden, a new
        // loadAds keeps it even if the unit id changed.
        if(!UnityAds.isInitialized() || unityBanner != null) return;

        AppActivity.printDebug("[Ads] Cocos UnityAdsHandler new banner ad request created"+ " adIndex: " + adIndex + ", adUnitId: " + adUnitId);
        // Uses the same fixed 240 by 38 size for both BANNER and BANNER_RECT slots.
        unityBanner = new BannerView(AppActivity.getAppActivity(), adUnitId, new UnityBannerSize(240, 38));

        // The listener is attached before load() so that no load callback can fire without it.
        setBannerListener();

        // Load the banner
        unityBanner.load();
    }

    public void loadInterstitialsAds() {
        AppActivity.printDebug("cocos UnityAdsHandler loadInterstitialsAds called" + " adUnityId: " + adUnitId + ", isInterstitialRequested: " + isInterstitialRequested);
        // A second request while one is pending returns here. A request made after a success is
        // not blocked, because the guard was already cleared.
        if(isInterstitialRequested) {
            AppActivity.printDebug("cocos UnityAdsHandler loadInterstitialsAds interstitial request already created");
            return;
        }

        AppActivity.printDebug("[Ads] Cocos UnityAdsHandler new ad request created"+ " adIndex: " + adIndex + ", adUnitId: " + adUnitId);
        isInterstitialRequested = true;
        UnityAds.load(adUnitId, new IUnityAdsLoadListener() {
            public void onUnityAdsAdLoaded(String placementId) {
                AppActivity.printDebug("cocos unity onUnityAdsAdLoaded Interstitial " + _type);
                AppActivity.printDebug("[Ads] Cocos UnityAdsHandler onUnityAdsAdLoaded" + " adIndex: " + adIndex + ", adUnitId: " + adUnitId);
                
                // showAds and isAdsLoaded both read this flag to decide whether a full-screen ad
                // can be played.
                isLoaded = true;
                isInterstitialRequested = false;
            }
            public void onUnityAdsFailedToLoad(
                String placementId,
                UnityAds.UnityAdsLoadError error,
                String message
            ) {
                AppActivity.printDebug("cocos unity onUnityAdsFailedToLoad Interstitial " + _type);
                AppActivity.printDebug("[Ads] Cocos UnityAdsHandler onUnityAdsFailedToLoad" + " adIndex: " + adIndex + ", adUnitId: " + adUnitId);

                // A failure leaves isLoaded as it was and only reopens the guard, so the next
                // loadAds retries.
                isInterstitialRequested =false;
            }
        });
    }

    @Override
    public void onInitializationComplete() {
        AppActivity.printDebug("cocos unity onInitializationComplete");
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
        AppActivity.printDebug("cocos unity onInitializationFailed");
    }

    public void setBannerListener() {
        unityBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                AppActivity.printDebug("cocos unity onBannerLoaded " + _type);
                AppActivity.printDebug("[Ads] Cocos UnityAdsHandler onBannerLoaded adIndex: " + adIndex + ", adUnitId: " + adUnitId);
                // Keeps the view the SDK reports, which is what showAds attaches.
                unityBanner = bannerAdView;
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {
                AppActivity.printDebug("cocos unity onBannerClick " + _type);

            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                AppActivity.printDebug("cocos unity onBannerFailedToLoad " + _type + " with error: [" + errorInfo.errorCode + "] " + errorInfo.errorMessage);
                AppActivity.printDebug("[Ads] Cocos UnityAdsHandler onBannerFailedToLoad adIndex: " + adIndex + ", adUnitId: " + adUnitId);
                // The failed banner is dropped, so it is not shown or counted as loaded and the
                // next loadAds creates a new one.
                if(bannerAdView.getParent() != null) {
                    ((ViewGroup)bannerAdView.getParent()).removeView(bannerAdView);
                }
                unityBanner = null;
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerAdView) {
                AppActivity.printDebug("cocos unity onBannerLeftApplication " + _type);

            }

            @Override
            public void onBannerShown(BannerView bannerAdView) {
              
            }
        });
    }
    // show ads
    public void showAds(final int screenType, String eventKey) {
        if(!UnityAds.isInitialized()) return;

        this.eventKey = eventKey;
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_type == AdsManager.AdType.BANNER || _type == AdsManager.AdType.BANNER_RECT) {
                    if(unityBanner != null) {
                        // Here isAdsLoaded is true whenever the banner exists, so the event is
                        // logged on the first show that carries a key.
                        if(!UnityAdsHandler.this.eventKey.equals("")) {
                            if(isAdsLoaded()) {
                                FirebaseManager.logEvent("banner_ads", UnityAdsHandler.this.eventKey, "banner_ads");
                                UnityAdsHandler.this.eventKey = "";
                            }
                        }

                        AppActivity.printDebug("[Ads] Cocos UnityAdsHandler banner showAds"+ " adIndex: " + adIndex + ", adUnitId: " + adUnitId);
                        isEnabled = true;
                        // Wrap-content size aligned to the parent's left edge; addContentView
                        // places the banner on top of the game's existing content.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        // Android throws IllegalStateException when a view that already has a
                        // parent is added again, so repeated shows detach it first.
                        if(unityBanner.getParent() != null) {
                            ((ViewGroup)unityBanner.getParent()).removeView(unityBanner);
                        }
                        AppActivity.getAppActivity().addContentView(unityBanner, params);
                    }
                } else if(_type == AdsManager.AdType.INTERSTITIAL) {
                    // The flag is cleared before showing, so a second call cannot play the same
                    // ad. If nothing is loaded the call does nothing and no result is reported.
                    if(isLoaded) {
                        isLoaded = false;
                        setInterstitialListener();
                    }
                } else if(_type == AdsManager.AdType.REWARDED_VIDEO) {
                    if(isLoaded) {
                        // Cleared first, as for interstitials, so a second call does not show it
                        // again.
                        isLoaded = false;
                        lastScreenType = screenType;
                        // Starts at 0, so any path other than a completed view reports "no
                        // reward".
                        rewardFlag = 0;
                        setInterstitialListener();
                    }
                }
            }
        });
    }

    public void setInterstitialListener() {
        AppActivity.printDebug("[Ads] Cocos UnityAdsHandler showAds"+ " adIndex: " + adIndex + ", adUnitId: " + adUnitId);
        // Passes the platform's NEVER display-cutout constant to the activity before the
        // full-screen ad starts.
        AppActivity.getAppActivity().setCutoutMode(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
        UnityAds.show(AppActivity.getAppActivity(), adUnitId, new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                AppActivity.printDebug("cocos unity onUnityAdsShowFailure");
                isLoaded = false;
                // A rewarded show that fails still reports a result, with flag 0, so script gets
                // an answer.
                if(_type == AdsManager.AdType.REWARDED_VIDEO) {
                    rewardVideoAdsFinished(lastScreenType, rewardFlag);
                }
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                AppActivity.printDebug("cocos unity onUnityAdsShowStart");
                isLoaded = false;
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                AppActivity.printDebug("cocos unity onUnityAdsShowClick");
                isLoaded = false;
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                AppActivity.printDebug("cocos unity onUnityAdsShowComplete");
                isLoaded = false;
                // Interstitials send nothing to script. Rewarded ads always report: COMPLETED sets
                // the flag to 1 before sending, so a skipped ad on screen 3 sends (3, 0) and a
                // completed one sends (3, 1).
                if(_type == AdsManager.AdType.REWARDED_VIDEO) {
                    if(unityAdsShowCompletionState.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED )) {
                        rewardFlag = 1;
                        rewardVideoAdsFinished(lastScreenType, rewardFlag);
                        // Ad completed
                    } else {
                        // Ad skipped or not completed
                        rewardVideoAdsFinished(lastScreenType, rewardFlag);
                    }
                }
            }
        });
    }

}
