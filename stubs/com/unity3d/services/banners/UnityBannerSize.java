// Stand-in for the Unity Ads SDK, which is not served here.
package com.unity3d.services.banners;

public class UnityBannerSize {
    /**
     * Dimensions discarded, unlike Unity's.
     */
    public UnityBannerSize(int width, int height) {
    }
}
