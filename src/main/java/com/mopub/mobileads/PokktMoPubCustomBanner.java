/*
 * Adapts the Pokkt SDK's banner ads to MoPub's BaseAd lifecycle. checkAndInitializeSdk starts the
 * SDK under a class-wide lock. load then reads the screen and size extras, builds a
 * PokktBannerView sized in pixels, and asks PokktAds.showAd to fill it, with this object as the
 * delegate. The delegate callbacks turn Pokkt events into MoPub load and interaction listener
 * calls. getAdView hands out the view that load created, and onInvalidate destroys it and drops
 * the reference.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.LifecycleListener;
import com.pokkt.PokktAds;
import com.pokkt.sdk.banners.PokktBannerView;

import sdk.PokktSdk;

import util.StringUtils;

import log.PokktLogger;

public class PokktMoPubCustomBanner extends BaseAd implements PokktAds.BannerAdDelegate {
    /**
     * Set from the "SCREEN" extra in load and stays "" when that key is absent; the same value
     * goes to PokktAds.showAd and getAdNetworkId.
     */
    public String screenId = "";
    private PokktBannerView pokktBannerView;
    /**
     * Set after the first successful display and never reset here, so one instance reports
     * onAdLoaded at most once.
     */
    private boolean callbackSent = false;

    @Override
    public void load(Context context, AdData adData) {
        try {
            PokktLogger.log("loadWithSdkInitialized ");
            // Load does not wait for initialization: until the SDK reports ready, every load fails
            // at once with CANCELLED.
            if (!MoPubWrapper.isSDKInitialized()) {
                if (mLoadListener != null)
                    mLoadListener.onAdLoadFailed(MoPubErrorCode.CANCELLED);
                PokktLogger.log("SDK Init Error ");
                return;
            }

            if (adData.getExtras().containsKey("SCREEN"))
                screenId = adData.getExtras().get("SCREEN");
            // The banner fills the parent's width unless a parseable width extra is present.
            int width = RelativeLayout.LayoutParams.MATCH_PARENT;
            try {
                if (adData.getExtras().containsKey("com_mopub_ad_width")) {
                    String widthExtra = adData.getExtras().get("com_mopub_ad_width");
                    if (StringUtils.isNotEmpty(widthExtra)) {
                        // A non-numeric value makes parseInt throw; the catch below logs it and
                        // the width stays MATCH_PARENT.
                        width = Integer.parseInt(widthExtra);
                    }
                }
            } catch (Throwable t) {
                PokktLogger.logError("failed to parse width ", t);
            }


            // Sizes are in dp. When the height extra is missing or bad, it stays at 50.
            int height = 50;
            try {
                if (adData.getExtras().containsKey("com_mopub_ad_height")) {
                    String heightExtra = adData.getExtras().get("com_mopub_ad_height");
                    if (StringUtils.isNotEmpty(heightExtra)) {
                        height = Integer.parseInt(heightExtra);
                    }
                }
            } catch (Throwable t) {
                PokktLogger.logError("failed to parse height ", t);
            }

            pokktBannerView = new PokktBannerView(context);
            // Extras are in dp and the layout needs pixels. With width 320, height 50 and density
            // 2.0, the view is 640 by 100 pixels.
            float density = context.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    width > 0 ? (int) (width * density) : width, (int) (height * density));
            pokktBannerView.setLayoutParams(layoutParams);
            // The load outcome arrives later through adDisplayedResult, not from this call.
            PokktAds.showAd(screenId, this, pokktBannerView);
        } catch (Throwable e) {
            PokktLogger.logError("Failed to load Ad", e);
            if (mLoadListener != null)
                mLoadListener.onAdLoadFailed(MoPubErrorCode.INLINE_LOAD_ERROR);
        }

    }

    @Override
    public boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull AdData adData) {
        Log.d("PokktMoPubBanner", "checkAndInitializeSdk");
        // The lock serializes initialization across all banner instances. The rewarded adapter
        // locks on its own class, so it is not covered.
        synchronized (PokktMoPubCustomBanner.class) {
            try {
                if (MoPubWrapper.isSDKInitialized()) {
                    // Returns false only when the SDK is already initialized. Every other path
                    // returns true, including a bad configuration and a caught exception.
                    return false;
                }

                if (!MoPubWrapper.checkParameters(launcherActivity, adData.getExtras())) {
                    if (mLoadListener != null)
                        mLoadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                    return true;
                }

                PokktSdk.getInstance().initialize(
                        MoPubWrapper.appId,
                        MoPubWrapper.secKey, launcherActivity,
                        null);

            } catch (Throwable t) {
                PokktLogger.logError("Failed to load banner", t);
                if (mLoadListener != null)
                    mLoadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
            return true;
        }
    }

    @Nullable
    @Override
    public View getAdView() {
        return pokktBannerView;
    }

    @Override
    public void onInvalidate() {
        PokktLogger.log(" Destroy banner ad");
        if (pokktBannerView != null) {
            // Clearing the field makes getAdView return null afterwards and makes a second
            // invalidate a no-op.
            PokktAds.destroyBanner(pokktBannerView);
            pokktBannerView = null;
        }
    }


    @Override
    public LifecycleListener getLifecycleListener() {
        return null;
    }

    @NonNull
    @Override
    public String getAdNetworkId() {
        PokktLogger.log("get AdNetwork Id");
        return screenId;
    }

    /**
     * Banners report loading through adDisplayedResult, so caching results are ignored.
     */
    @Override
    public void adCachingResult(String screenId, boolean isSuccess, double reward, String errorMessage) {
    }

    @Override
    public void adClicked(String screenId) {
        PokktLogger.log("bannerClicked " + screenId);
        if (mInteractionListener != null)
            mInteractionListener.onAdClicked();
    }

    @Override
    public void adClosed(String screenId, boolean adCompleted) {
    }

    @Override
    public void adDisplayedResult(String screenId, boolean isSuccess, String errorMessage) {
        PokktLogger.log(isSuccess ? "bannerLoaded " : ("bannerLoadFailed " + errorMessage));
        if (isSuccess) {
            // Repeated successes are dropped. Failures are not deduplicated: each one reaches
            // onAdLoadFailed with NO_FILL, even after an earlier success.
            if (callbackSent)
                return;

            if (mLoadListener != null)
                mLoadListener.onAdLoaded();
            callbackSent = true;
        } else {
            if (mLoadListener != null)
                mLoadListener.onAdLoadFailed(MoPubErrorCode.NO_FILL);
        }
    }

    @Override
    public void adGratified(String screenId, double reward) {
    }

    @Override
    public void bannerCollapsed(String screenId) {
        PokktLogger.log("bannerCollapsed ");
        if (mInteractionListener != null)
            mInteractionListener.onAdCollapsed();
    }

    @Override
    public void bannerExpanded(String screenId) {
        PokktLogger.log("bannerExpanded ");
        if (mInteractionListener != null)
            mInteractionListener.onAdExpanded();
    }

    @Override
    public void bannerResized(String screenId) {
        PokktLogger.log("bannerResized ");
        // A resize is reported to MoPub the same way as an expansion.
        if (mInteractionListener != null)
            mInteractionListener.onAdExpanded();
    }
}
