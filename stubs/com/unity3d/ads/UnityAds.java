// Stand-in for the Unity Ads SDK, which is not served here.
// Initialization completes at once; a placement id loads unless it is empty, and a loaded
// placement shows once, to its end unless a test has the viewer skip it.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR,
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED,
        INVALID_ARGUMENT,
    }

    public enum UnityAdsShowError {
        NOT_READY,
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED,
        COMPLETED,
    }

    private static boolean initialized = false;
    private static final Set<String> loadedPlacements = new HashSet<>();
    private static final Set<String> skippingPlacements = new HashSet<>();

    /** For tests only: the viewer skips the next showing of this placement. */
    public static void skipNextShow(String placementId) {
        skippingPlacements.add(placementId);
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Any game id works here; Unity Ads fails an invalid one.
     */
    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        initialized = true;
        listener.onInitializationComplete();
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (!initialized) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized");
        } else if (placementId == null || placementId.isEmpty()) {
            listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Placement id is empty");
        } else {
            loadedPlacements.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        }
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!loadedPlacements.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not loaded");
            return;
        }
        listener.onUnityAdsShowStart(placementId);
        // Start and completion arrive before show returns, unlike Unity Ads.
        listener.onUnityAdsShowComplete(placementId, skippingPlacements.remove(placementId)
                ? UnityAdsShowCompletionState.SKIPPED : UnityAdsShowCompletionState.COMPLETED);
    }
}
