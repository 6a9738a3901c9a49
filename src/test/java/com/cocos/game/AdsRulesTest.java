package com.cocos.game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.android.gms.ads.AdView;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.cocos.game.GameHost.idle;
import static com.cocos.game.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(GameRunner.class)
public class AdsRulesTest {
    /**
     * Framework numbers as AdsManager takes them. Types are passed as AdType ordinals, so the
     * enum's order is fixed.
     */
    private static final int ADMOB = 0;
    private static final int UNITY = 1;
    private static final int BANNER = AdsManager.AdType.BANNER.ordinal();
    private static final int INTERSTITIAL = AdsManager.AdType.INTERSTITIAL.ordinal();
    private static final int REWARDED_VIDEO = AdsManager.AdType.REWARDED_VIDEO.ordinal();

    private Activity activity;

    /** Both frameworks started after consent; the calls are ignored once they have run. */
    @Before
    public void startFrameworks() {
        // Kept so that tests can search the window's content view for banner views.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        AdsManager.initFramework(ADMOB, "");
        AdsManager.initFramework(UNITY, "1234567");
        AdsManager.requestConsentPopup();
        idle();
    }

    /**
     * Depth-first search that returns the first view of the given type, or null when the tree
     * holds none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void interstitialCountsAsLoadedUntilShown() {
        // Slot 4 is an Admob slot and 10 a Unity one. Each framework keeps its own slot list.
        AdsManager.loadAds(ADMOB, INTERSTITIAL, 4, "ca-app-pub-interstitial");
        AdsManager.loadAds(UNITY, INTERSTITIAL, 10, "interstitial");
        idle();
        assertTrue(AdsManager.isAdsLoaded(ADMOB, 4));
        assertTrue(AdsManager.isAdsLoaded(UNITY, 10));

        // Showing an interstitial uses it up. The slot needs another loadAds before it counts as
        // loaded again.
        AdsManager.showAds(ADMOB, 4, 0, "");
        AdsManager.showAds(UNITY, 10, 0, "");

        assertFalse(AdsManager.isAdsLoaded(ADMOB, 4));
        assertFalse(AdsManager.isAdsLoaded(UNITY, 10));
    }

    @Test
    public void bannersShowAndHide() {
        AdsManager.loadAds(ADMOB, BANNER, 0, "ca-app-pub-banner");
        AdsManager.loadAds(UNITY, BANNER, 9, "banner");
        idle();
        View content = activity.findViewById(android.R.id.content);
        AdView admobBanner = find(content, AdView.class);
        assertNotNull(admobBanner);
        assertTrue(AdsManager.isAdsLoaded(ADMOB, 0));
        // The Admob banner is added to the content view while still hidden and is shown only by
        // its visibility. The Unity banner view is attached only on show and removed on hide.
        assertEquals(View.INVISIBLE, admobBanner.getVisibility());
        assertTrue(AdsManager.isAdsLoaded(UNITY, 9));
        assertNull(find(content, BannerView.class));

        AdsManager.showAds(ADMOB, 0, 0, "");
        AdsManager.showAds(UNITY, 9, 0, "");
        assertEquals(View.VISIBLE, admobBanner.getVisibility());
        assertNotNull(find(content, BannerView.class));

        AdsManager.hideAds(ADMOB, 0);
        AdsManager.hideAds(UNITY, 9);
        assertEquals(View.INVISIBLE, admobBanner.getVisibility());
        assertNull(find(content, BannerView.class));
    }

    @Test
    public void bannerThatFailsToLoadIsDroppedAndLoadsAgain() {
        View content = activity.findViewById(android.R.id.content);
        // The empty unit id is loaded twice, each time failing. A failed banner leaves no view
        // behind, and its slot still accepts a new id afterwards.
        AdsManager.loadAds(ADMOB, BANNER, 1, "");
        idle();
        AdsManager.loadAds(ADMOB, BANNER, 1, "");
        AdsManager.loadAds(UNITY, BANNER, 11, "");
        idle();
        assertNull(find(content, AdView.class));
        assertFalse(AdsManager.isAdsLoaded(UNITY, 11));

        AdsManager.loadAds(ADMOB, BANNER, 1, "ca-app-pub-banner-2");
        AdsManager.loadAds(UNITY, BANNER, 11, "banner-2");
        idle();
        assertTrue(AdsManager.isAdsLoaded(ADMOB, 1));
        assertTrue(AdsManager.isAdsLoaded(UNITY, 11));
    }

    @Test
    public void emptyUnitIdNeverLoads() {
        AdsManager.loadAds(ADMOB, REWARDED_VIDEO, 7, "");
        AdsManager.loadAds(UNITY, INTERSTITIAL, 11, "");
        idle();

        assertFalse(AdsManager.isAdsLoaded(ADMOB, 7));
        assertFalse(AdsManager.isAdsLoaded(UNITY, 11));
    }

    @Test
    public void disabledAdsAreNotShown() {
        AdsManager.loadAds(ADMOB, INTERSTITIAL, 5, "ca-app-pub-interstitial-2");
        idle();

        // With false as the first argument, showAds does nothing, and the ad stays loaded for when
        // ads are enabled again.
        AdsManager.applyAdsConfig(false, true);
        AdsManager.showAds(ADMOB, 5, 0, "");
        assertTrue(AdsManager.isAdsLoaded(ADMOB, 5));

        AdsManager.applyAdsConfig(true, true);
        AdsManager.showAds(ADMOB, 5, 0, "");
        assertFalse(AdsManager.isAdsLoaded(ADMOB, 5));
    }

    @Test
    public void adIndexOutsideTheListsDoesNothing() {
        // Maps a slot number to its position in that framework's list, with -1 when it is not
        // there. For example, Unity 11 gives 2, Admob 14 gives 9, and Admob 9 gives -1.
        assertEquals(-1, AdsManager.getIndexFromAdIndex(ADMOB, 9));
        assertEquals(-1, AdsManager.getIndexFromAdIndex(UNITY, 6));
        assertEquals(2, AdsManager.getIndexFromAdIndex(UNITY, 11));
        assertEquals(9, AdsManager.getIndexFromAdIndex(ADMOB, 14));

        // Calls on a slot outside the lists must send no script line at all, so the count taken
        // before them must not change.
        int lines = CocosJavascriptJavaBridge.evaluated.size();
        AdsManager.loadAds(ADMOB, REWARDED_VIDEO, 99, "ca-app-pub-rewarded");
        AdsManager.showAds(UNITY, 99, 0, "");
        AdsManager.hideAds(ADMOB, 99);
        idle();
        assertFalse(AdsManager.isAdsLoaded(ADMOB, 99));
        assertEquals(lines, CocosJavascriptJavaBridge.evaluated.size());
    }

    @Test
    public void unityRewardedVideoThatIsSkippedOrFailsToShowReportsNoReward() {
        // A skipped show reports 0 as the second argument, so no reward is given.
        AdsManager.loadAds(UNITY, REWARDED_VIDEO, 12, "skippedPlacement");
        UnityAds.skipNextShow("skippedPlacement");
        AdsManager.showAds(UNITY, 12, 1, "");
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("NativeInstance().rewardVideoAdsFinished(1, 0);"));

        // Two slots share one placement. The first show consumes it, and the second show then
        // fails.
        AdsManager.loadAds(UNITY, REWARDED_VIDEO, 12, "sharedPlacement");
        AdsManager.loadAds(UNITY, REWARDED_VIDEO, 13, "sharedPlacement");
        AdsManager.showAds(UNITY, 12, 2, "");
        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("NativeInstance().rewardVideoAdsFinished(2, 1);"));

        // The placement was used up by the first slot, so the second one fails to show.
        AdsManager.showAds(UNITY, 13, 3, "");

        assertTrue(CocosJavascriptJavaBridge.evaluated.contains("NativeInstance().rewardVideoAdsFinished(3, 0);"));
        assertFalse(AdsManager.isAdsLoaded(UNITY, 13));
    }

    @Test
    public void privacyOptionsAreNotRequiredHere() {
        // No consent form is required in this environment, so revokePrivacyPolicy only writes its
        // debug line.
        assertFalse(AdsManager.isGDPRCountry());

        AdsManager.revokePrivacyPolicy();

        assertTrue(logged("revokePrivacyPolicy 3333"));
    }
}
