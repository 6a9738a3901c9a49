/*
 * Drives the AdMob path through AdsManager's static calls and checks the script lines sent to the
 * game. initFramework alone does not send the load-all line, but requestConsentPopup does. A
 * rewarded video is then loaded, shown, reported as rewarded and no longer counted as loaded.
 */
package com.cocos.game;

import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.cocos.game.GameHost.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(GameRunner.class)
public class AdmobAdsTest {
    /**
     * Framework number and ad-slot number, passed as the first and third arguments of the
     * AdsManager calls.
     */
    private static final int ADMOB = 0;
    private static final int RV_1 = 6;

    @Test
    public void consentStartsAdmobThenARewardedVideoIsLoadedShownAndRewarded() {
        Robolectric.buildActivity(AppActivity.class).setup();

        AdsManager.initFramework(ADMOB, "");
        assertFalse(CocosJavascriptJavaBridge.evaluated.contains("NativeInstance().loadAllAdmobAds();"));

        AdsManager.requestConsentPopup();
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("NativeInstance().loadAllAdmobAds();"));
        assertFalse(AdsManager.isGDPRCountry());

        AdsManager.loadAds(ADMOB, AdsManager.AdType.REWARDED_VIDEO.ordinal(), RV_1, "ca-app-pub-rewarded");
        // Runs the main looper's pending work so the load can complete before isAdsLoaded is
        // asserted.
        idle();
        assertTrue(AdsManager.isAdsLoaded(ADMOB, RV_1));

        AdsManager.showAds(ADMOB, RV_1, 5, "");

        // The 5 passed to showAds comes back as the first argument of rewardVideoAdsFinished.
        // After the show, the slot is no longer loaded.
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("NativeInstance().rewardVideoAdsFinished(5, 1);"));
        assertFalse(AdsManager.isAdsLoaded(ADMOB, RV_1));
    }
}
