/*
 * Public entry points of the Pokkt SDK. Each static method hands its arguments straight to the
 * SdkManager singleton, and the nested interfaces are the callbacks the app implements.
 */
package com.pokkt;

import com.pokkt.sdk.banners.PokktBannerView;
import com.pokkt.sdk.models.PokktAdViewConfig;
import com.pokkt.sdk.pokktnativead.PokktNativeAd;
import com.pokkt.sdk.pokktnativead.PokktNativeAdConfig;

import core.SdkManager;

public class PokktAds {

    public interface PokktAdDelegate {
        /**
         * On failure the reward is 0 and errorMessage says why; on success errorMessage is null.
         */
        void adCachingResult(String screenId, boolean isSuccess, double reward, String errorMessage);

        void adDisplayedResult(String screenId, boolean isSuccess, String errorMessage);

        /**
         * adCompleted is true after a full video or a banner's own close, and false after a skip.
         */
        void adClosed(String screenId, boolean adCompleted);

        void adClicked(String screenId);

        void adGratified(String screenId, double reward);
    }

    /**
     * Required whenever showAd gets a banner view, since SdkManager casts the delegate to this
     * type.
     */
    public interface BannerAdDelegate extends PokktAdDelegate {
        void bannerExpanded(String screenId);

        void bannerResized(String screenId);

        void bannerCollapsed(String screenId);
    }

    public interface NativeAdsDelegate {
        void adReady(String screenId, PokktNativeAd nativeAd);

        void adFailed(String screenId, String errorMessage);

        /**
         * PokktNativeAd.destroy calls this with false.
         */
        void adClosed(String screenId, boolean adCompleted);
    }

    public static void setAdPlayerViewConfig(PokktAdViewConfig config) {
        // Replaces the whole config; its default skip time applies to ads cached after this call.
        SdkManager.getInstance().playerConfig = config;
    }

    public static void cacheAd(String screenId, PokktAdDelegate delegate) {
        SdkManager.getInstance().cacheAd(screenId, delegate);
    }

    /**
     * Shows a banner in the given view, or, without one, plays the ad cached for the screen.
     */
    public static void showAd(String screenId, PokktAdDelegate delegate, PokktBannerView bannerView) {
        SdkManager.getInstance().showAd(screenId, delegate, bannerView);
    }

    public static void destroyBanner(PokktBannerView bannerView) {
        SdkManager.getInstance().destroyBanner(bannerView);
    }

    public static void requestNativeAd(String screenId, NativeAdsDelegate delegate, PokktNativeAdConfig config) {
        SdkManager.getInstance().requestNativeAd(screenId, delegate, config);
    }
}
