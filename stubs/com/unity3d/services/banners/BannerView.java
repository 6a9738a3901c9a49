// Stand-in for the Unity Ads SDK, which is not served here.
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

/** A banner view: load() reports it loaded, or failed for an empty placement id. */
public class BannerView extends View {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Without a listener nothing loads; Unity Ads loads anyway.
        if (listener == null) {
            return;
        }
        if (placementId == null || placementId.isEmpty()) {
            listener.onBannerFailedToLoad(this, new BannerErrorInfo("NO_FILL", "Placement id is empty"));
        } else {
            listener.onBannerLoaded(this);
        }
    }
}
