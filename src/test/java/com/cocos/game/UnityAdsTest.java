/*
 * Follows a Unity rewarded video through AdsManager. Load, show, hide and loaded checks before
 * initFramework are expected to do nothing. After init and the consent popup, the game is asked to
 * load all Unity ads. A video can then be loaded, and showing it reports the reward and clears its
 * loaded state.
 */
package com.cocos.game;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(GameRunner.class)
public class UnityAdsTest {
    /**
     * The values passed as the first argument (network) and as the ad id in every AdsManager call.
     */
    private static final int UNITY = 1;
    private static final int RV_1 = 12;

    @Test
    public void consentStartsUnityThenARewardedVideoIsLoadedShownAndRewarded() {
        Robolectric.buildActivity(AppActivity.class).setup();
        int rewarded = AdsManager.AdType.REWARDED_VIDEO.ordinal();

        // Before the framework is started, calls for it are ignored.
        AdsManager.loadAds(UNITY, rewarded, RV_1, "rewardedVideo");
        AdsManager.showAds(UNITY, RV_1, 4, "");
        AdsManager.hideAds(UNITY, RV_1);
        assertFalse(AdsManager.isAdsLoaded(UNITY, RV_1));
        assertEquals(0, CocosJavascriptJavaBridge.evaluated.size());

        AdsManager.initFramework(UNITY, "1234567");
        // initFramework alone does not ask the game to load Unity ads; only requestConsentPopup
        // does.
        assertFalse(CocosJavascriptJavaBridge.evaluated.contains("NativeInstance().loadAllUnityAds();"));
        AdsManager.requestConsentPopup();
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("NativeInstance().loadAllUnityAds();"));

        AdsManager.loadAds(UNITY, rewarded, RV_1, "rewardedVideo");
        assertTrue(AdsManager.isAdsLoaded(UNITY, RV_1));

        // Showing with 4 is expected to report rewardVideoAdsFinished(4, 1), after which the ad no
        // longer counts as loaded.
        AdsManager.showAds(UNITY, RV_1, 4, "");

        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("NativeInstance().rewardVideoAdsFinished(4, 1);"));
        assertFalse(AdsManager.isAdsLoaded(UNITY, RV_1));
    }
}
