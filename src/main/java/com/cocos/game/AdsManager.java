/*
 * Routes ad requests from the game script to per-slot handler objects for two ad networks, after
 * gathering user consent through Google's User Messaging Platform. Callers pass a framework
 * ordinal and a global ad index, and getIndexFromAdIndex maps that index to a position in the
 * AdMob or Unity handler array that initFramework fills. requestConsentPopup has to run first:
 * until consent allows ads, initFramework only records requests, and initializeMobileAdsSdk
 * replays them a single time. All state is static and shared, and the initialized flags gate
 * hideAds, isAdsLoaded, loadAds and showAds, which do nothing before then.
 */
package com.cocos.game;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdsManager {
    /**
     * Callers pass the ordinal of this enum as adFramework: 0 is ADMOB and 1 is UNITY;
     * values()[adFramework] throws ArrayIndexOutOfBoundsException for any other number.
     */
    enum AdFramework
    {
        ADMOB,
        UNITY,  
    }

    /**
     * The twelve constants size admobHandlers and match the twelve entries of admobAdIndexList
     * position by position.
     */
    enum AdmobAdSlot {
        BANNER_1,
        BANNER_2,
        BANNER_RECT_1,
        BANNER_RECT_2,
        INTERSTITIAL_1,
        INTERSTITIAL_2,
        RV_1,
        RV_2,
        APP_OPEN,
        BANNER_3,
        INTERSTITIAL_3,
        RV_3,
    }

    /**
     * The five constants size unityHandlers and match the five entries of unityAdIndexList.
     */
    enum UnityAdSlot {
        BANNER_1,
        INTERSTITIAL_1,
        INTERSTITIAL_2,
        RV_1,
        RV_2,
    }

    enum AdType
    {
        BANNER,
        BANNER_RECT,
        INTERSTITIAL,
        REWARDED_VIDEO,
        APP_OPEN,
    }

    private static ConsentInformation consentInformation;
    /**
     * Entries stay null until initFramework builds them for the matching framework.
     */
    private static AdmobHandler admobHandlers[]                 = new AdmobHandler[AdmobAdSlot.values().length];
    private static UnityAdsHandler unityHandlers[]              = new UnityAdsHandler[UnityAdSlot.values().length];
    /**
     * Set only by initFramework and never reset, so the handlers are built once per process.
     */
    private static Boolean isAdmobInitialized                   = false;
    private static Boolean isUnityInitialized                   = false;
    /**
     * Atomic so that getAndSet lets only the first caller of initializeMobileAdsSdk replay queued
     * requests, even when both consent paths in requestConsentPopup reach it.
     */
    private static final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    // Framework init requests that arrive before consent allows the SDKs to start
    private static Map<Integer, String> initAdsData         = new HashMap<>();
    /**
     * Position i holds the global ad index served by admobHandlers[i]; for example, global index
     * 14 sits at position 9. Indices 9 to 13 belong to the Unity list, so the two lists do not
     * overlap.
     */
    private static int admobAdIndexList[]                   = new int[] {0,1,2,3,4,5,6,7,8,14,15,16};
    private static int unityAdIndexList[]                   = new int[] {9,10,11,12,13};
    /**
     * These AdMob indices have their handlers initialized as non-personalized.
     */
    private static int nonPersonalizedAdIndexList[]         = new int[] {14,15,16};

    /**
     * Checked only in showAds, so a disabled framework still initializes, loads and hides ads.
     */
    private static boolean isAdmobEnable = true;
    private static boolean isUnityEnable = true;

    public static void applyAdsConfig(boolean admobEnable, boolean unityEnable)
    {
        AppActivity.printDebug("Cocos AdsManager applyAdsConfig called | admobEnable: " + admobEnable + ", unityEnable: " + unityEnable);
        isAdmobEnable = admobEnable;
        isUnityEnable = unityEnable;
    }

    /**
     * Linear search of the framework's index list; returns the array position or -1 when the index
     * is absent. Example: UNITY with adIndex 11 returns 2, while ADMOB with adIndex 11 returns -1.
     * Every framework value other than UNITY searches the AdMob list.
     */
    public static int getIndexFromAdIndex(int adFramework, int adIndex)
    {
        AppActivity.printDebug("AdsManager getIndexFromAdIndex, adFramework: " + adFramework + ", adIndex: " + adIndex);
        int index = -1;
        int adIndexList[] = admobAdIndexList;

        if(AdFramework.UNITY == AdFramework.values()[adFramework])
        {
            adIndexList = unityAdIndexList;
        }

        for(int i = 0; i < adIndexList.length; i++)
        {
            if(adIndexList[i] == adIndex)
            {
                index = i;
                break;
            }
        }

        AppActivity.printDebug("AdsManager getIndexFromAdIndex return index: " + index);
        return index;
    }

    /**
     * Ignored silently when the framework is not initialized or the index has no slot.
     */
    public static void hideAds(int adFramework, int adIndex)
    {
        if (AdFramework.ADMOB == AdFramework.values()[adFramework] && isAdmobInitialized) {
            int index = getIndexFromAdIndex(adFramework, adIndex);
            if(index != -1)
            {
                admobHandlers[index].hideAds();
            }
        } else if(AdFramework.UNITY == AdFramework.values()[adFramework] && isUnityInitialized) {
            int index = getIndexFromAdIndex(adFramework, adIndex);
            if(index != -1)
            {
                unityHandlers[index].hideAds();
            }
        }
    }

    /**
     * Before consent, the request is stored keyed by framework, so a second call for the same
     * framework replaces the earlier adUnitId. AdMob handlers get only their global index and
     * non-personalized flag, while every Unity handler receives the same adUnitId. The initialized
     * flags stop repeat calls from rebuilding handlers.
     */
    public static void initFramework(int adFramework, String adUnitId)
    {
        AppActivity.printDebug("Cocos AdsManager initFramework called adFramework: " + adFramework + ",  adUnitId: " + adUnitId + ",  isMobileAdsInitialized: " + isMobileAdsInitializeCalled.get());
        if (!isMobileAdsInitializeCalled.get()) {
            AppActivity.printDebug("Cocos AdsManager initFramework 111");
            initAdsData.put(adFramework, adUnitId);
            return;
        }

        AppActivity.printDebug("Cocos AdsManager initFramework 222");
        if(!isAdmobInitialized && AdFramework.ADMOB == AdFramework.values()[adFramework]) {
            AppActivity.printDebug("Cocos AdsManager initFramework 333");
            for(int i = 0; i < admobHandlers.length; i++)
            {
                admobHandlers[i] = new AdmobHandler();
                int adIndex = admobAdIndexList[i];
                admobHandlers[i].initAds(adIndex, isNonPersonalizedAdId(adIndex));
            }

            isAdmobInitialized = true;
        }
        if(!isUnityInitialized && AdFramework.UNITY == AdFramework.values()[adFramework]) {
            AppActivity.printDebug("Cocos AdsManager initFramework 444");
            for(int i = 0; i < unityHandlers.length; i++)
            {
                unityHandlers[i] = new UnityAdsHandler();
                unityHandlers[i].initAds(adUnitId, unityAdIndexList[i]);
            }

            isUnityInitialized = true;
        }
    }

    /**
     * The flag is set before the loop, so each replayed initFramework call passes its consent
     * check instead of being queued again.
     */
    private static void initializeMobileAdsSdk() {
        AppActivity.printDebug("Cocos AdsManager initializeMobileAdsSdk 111 " + isMobileAdsInitializeCalled.get());

        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            AppActivity.printDebug("Cocos AdsManager initializeMobileAdsSdk 222");
            return;
        }

        AppActivity.printDebug("Cocos AdsManager initializeMobileAdsSdk 333");
        for (Map.Entry<Integer, String> entry : initAdsData.entrySet()) {
            AdsManager.initFramework(entry.getKey(), entry.getValue());
        }

        // Cleared after replay; later initFramework calls go straight through because the flag
        // stays true.
        initAdsData.clear();
    }

    /**
     * Returns false before initialization or for an index with no slot.
     */
    public static boolean isAdsLoaded(int adFramework, int adIndex)
    {
        boolean loaded = false;

        if (AdFramework.ADMOB == AdFramework.values()[adFramework] && isAdmobInitialized) {
            int index = getIndexFromAdIndex(adFramework, adIndex);
            if(index != -1)
            {
                loaded = admobHandlers[index].isAdsLoaded();
            }
        } else if (AdFramework.UNITY == AdFramework.values()[adFramework] && isUnityInitialized) {
            int index = getIndexFromAdIndex(adFramework, adIndex);
            if(index != -1)
            {
                loaded = unityHandlers[index].isAdsLoaded();
            }
        }

        return loaded;
    }

    /**
     * Requires consentInformation, which only requestConsentPopup assigns; true when the platform
     * reports that a privacy options entry point is required.
     */
    public static boolean isGDPRCountry()
    {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * Membership test over nonPersonalizedAdIndexList; for example, 15 gives true and 8 gives
     * false.
     */
    public static boolean isNonPersonalizedAdId(int adId)
    {
        AppActivity.printDebug("AdsManager isNonPersonalizedId called");

        int index = -1;

        for(int i = 0; i < nonPersonalizedAdIndexList.length; i++)
        {
            if(nonPersonalizedAdIndexList[i] == adId)
            {
                index = i;
                break;
            }
        }

        return (index != -1);
    }

    /**
     * adFramework and adType are forwarded as raw ints to the handler.
     */
    public static void loadAds(int adFramework, int adType, int adIndex, String adUnitId)
    {
        if (AdFramework.ADMOB == AdFramework.values()[adFramework] && isAdmobInitialized) {
            int index = getIndexFromAdIndex(adFramework, adIndex);
            if(index != -1)
            {
                admobHandlers[index].loadAds(adFramework, adType, adUnitId);
            }

        } else if(AdFramework.UNITY == AdFramework.values()[adFramework] && isUnityInitialized) {
            int index = getIndexFromAdIndex(adFramework, adIndex);
            if(index != -1)
            {
                unityHandlers[index].loadAds(adFramework, adType, adUnitId);
            }
        }
    }

    /**
     * Switches to the Cocos game thread before evaluating script, so the script callback runs
     * where the game's JavaScript runs.
     */
    public static void onAdmobAdsInitialized()
    {
        AppActivity.printDebug("Cocos AdsManager onAdmobAdsInitialized");
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("NativeInstance().loadAllAdmobAds();");
            }
        });
    }

    /**
     * Same pattern as onAdmobAdsInitialized, calling the Unity loading function in script.
     */
    public static void onUnityAdsInitialized()
    {
        AppActivity.printDebug("Cocos AdsManager onUnityAdsInitialized onAdmobInitialized");
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("NativeInstance().loadAllUnityAds();");
            }
        });
    }

    /**
     * requestConsentInfoUpdate is asynchronous: on success it shows the consent form if required,
     * then starts the SDKs if ads may be requested. On failure it only logs, leaving queued
     * initFramework requests pending.
     */
    public static void requestConsentPopup()
    {
        AppActivity.printDebug("Cocos AdsManager requestConsentPopup called");
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(AppActivity.getAppActivity().getApplicationContext());
        consentInformation.requestConsentInfoUpdate(
                AppActivity.getAppActivity(),
                params,
                () -> {

                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            AppActivity.getAppActivity(),
                            loadAndShowError -> {
                                // Consent gathering failed.
                                if (loadAndShowError != null) {
                                    AppActivity.printDebug("Cocos AdsManager requestConsentPopup 3333");
                                    AppActivity.printDebug(
                                            String.format("%s: %s",
                                                    loadAndShowError.getErrorCode(),
                                                    loadAndShowError.getMessage()));
                                }

                                AppActivity.printDebug("Cocos AdsManager requestConsentPopup 4444");
                                // Checked after the form closes, or after it fails to load,
                                // because an error does not rule out consent given earlier.
                                if (consentInformation.canRequestAds()) {
                                    AppActivity.printDebug("Cocos AdsManager requestConsentPopup 5555");
                                    AdsManager.initializeMobileAdsSdk();
                                }
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    AppActivity.printDebug("Cocos AdsManager requestConsentPopup 2222");
                    AppActivity.printDebug(
                            String.format("%s: %s",
                                    requestConsentError.getErrorCode(),
                                    requestConsentError.getMessage()));
                });

        AppActivity.printDebug("Cocos AdsManager requestConsentPopup 1111");
        // Runs at once using consent kept from an earlier session, so returning users can start
        // ads without waiting for the update; the atomic flag keeps this and the callback from
        // replaying twice.
        if (consentInformation.canRequestAds()) {
            AppActivity.printDebug("Cocos AdsManager requestConsentPopup 9999");
            AdsManager.initializeMobileAdsSdk();
        }
    }

    /**
     * Shows the privacy options form on the UI thread. Errors are only logged, and canRequestAds
     * is not checked again here, so handlers already built stay in place.
     */
    public static void revokePrivacyPolicy() {
        AppActivity.printDebug("revokePrivacyPolicy 1111");

        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.printDebug("revokePrivacyPolicy 2222");

                UserMessagingPlatform.showPrivacyOptionsForm(
                        AppActivity.getAppActivity(),
                        formError -> {
                            onPrivacyOptionsFormError(formError);
                        }
                );
            }

            private void onPrivacyOptionsFormError(FormError formError) {
                if (formError != null) {
                    AppActivity.printDebug("revokePrivacyPolicy 3333");
                }
            }
        });
    }

    /**
     * Apart from the initialized flag, the enable flag for the chosen framework must also be on.
     * screenType and eventKey are passed unchanged to the slot's handler.
     */
    public static void showAds(int adFramework, int adIndex, int screenType, String eventKey)
    {
        if (AdFramework.ADMOB == AdFramework.values()[adFramework] && isAdmobInitialized) {
            if(!isAdmobEnable)
            {
                AppActivity.printDebug("Cocos AdsManager showAds canceled because admob ads are disabled");
                return;
            }

            int index = getIndexFromAdIndex(adFramework, adIndex);
            if(index != -1)
            {
                admobHandlers[index].showAds(screenType, eventKey);
            }

        } else if (AdFramework.UNITY == AdFramework.values()[adFramework] && isUnityInitialized) {
            if(!isUnityEnable)
            {
                AppActivity.printDebug("Cocos AdsManager showAds canceled because unity ads are disabled");
                return;
            }

            int index = getIndexFromAdIndex(adFramework, adIndex);
            if(index != -1)
            {
                unityHandlers[index].showAds(screenType, eventKey);
            }
        }
    }
}
