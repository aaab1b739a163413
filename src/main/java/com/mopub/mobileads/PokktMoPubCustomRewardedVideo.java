/*
 * Adapts Pokkt rewarded video to MoPub's BaseAd. checkAndInitializeSdk starts the SDK under a
 * class lock. load reads the screen, reward-name and skip-time extras, applies the skip time
 * through the static PokktAds player config, and caches an ad with a new RewardedAdListener. show
 * plays that screen through the same listener, so load must run first to set screenId and
 * pokktListener. RewardedAdListener is an inner class: at callback time it reads the outer
 * mLoadListener, mInteractionListener and rewardCurrency, and turns caching, display, click, close
 * and reward events into MoPub calls.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;
import com.pokkt.PokktAds;
import com.pokkt.sdk.models.PokktAdViewConfig;

import sdk.PokktSdk;

import util.StringUtils;

import log.PokktLogger;

public class PokktMoPubCustomRewardedVideo extends BaseAd {

    public static final String TAG = "PokktMoPubVideo";
    public String screenId = "";
    /**
     * Replaced on every load and passed to showAd by show; it is null if show runs before any
     * load.
     */
    public RewardedAdListener pokktListener;
    /**
     * Taken from POKKT_REWARD_NAME and trimmed; stays "" when absent. It becomes the reward label
     * in adGratified.
     */
    public String rewardCurrency = "";
    /**
     * Starts at 10 and keeps its previous value whenever a skip-time extra fails to parse.
     */
    public int skipTime = 10;


    @Override
    public void load(@NonNull final Context context, @NonNull AdData adData) {
        try {

            PokktLogger.log("loadWithSdkInitialized ");

            if (!MoPubWrapper.isSDKInitialized()) {
                if (mLoadListener != null)
                    mLoadListener.onAdLoadFailed(MoPubErrorCode.CANCELLED);
                PokktLogger.log("SDK Init Error ");
                return;
            }

            if (adData.getExtras().containsKey("SCREEN"))
                screenId = adData.getExtras().get("SCREEN");

            if (adData.getExtras().containsKey("POKKT_REWARD_NAME"))
                rewardCurrency = adData.getExtras().get("POKKT_REWARD_NAME");

            // TextUtils.isEmpty also covers a null from get, which would otherwise make trim
            // throw.
            if (!TextUtils.isEmpty(rewardCurrency))
                rewardCurrency = rewardCurrency.trim();

            String skip_time = "";
            if (adData.getExtras().containsKey("POKKT_SKIP_TIME"))
                skip_time = adData.getExtras().get("POKKT_SKIP_TIME");


            // A missing or empty extra becomes "10". " 15 " trims to 15; "abc" throws, is logged,
            // and skipTime keeps its old value.
            if (!StringUtils.isNotEmpty(skip_time))
                skip_time = "10";
            skip_time = skip_time.trim();
            try {
                skipTime = Integer.parseInt(skip_time);
            } catch (Throwable t) {
                PokktLogger.logError(" invalid skip time " + skip_time);
            }
            PokktAdViewConfig pokktConfig = new PokktAdViewConfig();
            pokktConfig.setDefaultSkipTime(skipTime);
            PokktAds.setAdPlayerViewConfig(pokktConfig);

            MoPubWrapper.setGDPR();
            // Cache an ad
            pokktListener = new RewardedAdListener();
            // Caching success or failure arrives through RewardedAdListener.adCachingResult.
            PokktAds.cacheAd(screenId, pokktListener);
        } catch (Throwable e) {
            PokktLogger.logError("Failed to load Ad", e);
            if (mLoadListener != null)
                mLoadListener.onAdLoadFailed(MoPubErrorCode.FULLSCREEN_LOAD_ERROR);
        }

    }

    @Override
    public void onInvalidate() {
        PokktLogger.log("Ad destroyed");
    }

    @Override
    public void show() {
        try {
            PokktLogger.log("showVideo");
            if (!MoPubWrapper.isSDKInitialized()) {
                // An uninitialized SDK at show time is reported through the load listener as
                // CANCELLED, not through the interaction listener.
                if (mLoadListener != null)
                    mLoadListener.onAdLoadFailed(MoPubErrorCode.CANCELLED);
                PokktLogger.log("SDK Init Error ");
                return;
            }
            MoPubWrapper.setGDPR();
            // No view is passed because the ad plays fullscreen.
            PokktAds.showAd(screenId, pokktListener, null);
        } catch (Throwable e) {
            PokktLogger.logError("Failed to load Ad", e);
            if (mInteractionListener != null)
                mInteractionListener.onAdFailed(MoPubErrorCode.FULLSCREEN_SHOW_ERROR);
        }
    }

    @Override
    public boolean checkAndInitializeSdk(@NonNull final Activity activity,
                                            @NonNull final AdData adData) {
        Log.d(TAG, "checkAndInitializeSdk");
        // Serializes initialization across rewarded instances only; the banner adapter locks on
        // its own class.
        synchronized (PokktMoPubCustomRewardedVideo.class) {
            try {
                if (MoPubWrapper.isSDKInitialized()) {
                    return false;
                }

                if (!MoPubWrapper.checkParameters(activity, adData.getExtras())) {
                    if (mLoadListener != null)
                        mLoadListener.onAdLoadFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                    return true;
                }

                PokktSdk.getInstance().initialize(
                        MoPubWrapper.appId,
                        MoPubWrapper.secKey, activity,
                        null);

            } catch (Throwable t) {
                PokktLogger.logError("Failed to load ad", t);
                if (mLoadListener != null)
                    mLoadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
            }
            // True on every path except an already-initialized SDK.
            return true;
        }
    }

    @Nullable
    @Override
    public LifecycleListener getLifecycleListener() {
        return null;
    }

    @NonNull
    @Override
    public String getAdNetworkId() {
        PokktLogger.log("get AdNetwork Id: " + screenId);
        return screenId;
    }

    public class RewardedAdListener implements PokktAds.PokktAdDelegate {

        @Override
        public void adCachingResult(String screenId, boolean isSuccess, double reward, String errorMessage) {
            PokktLogger.log(isSuccess ? "Ad caching completed" : ("Ad caching failed " + errorMessage));

            // Copied into a local so that the null check and the call use the same reference.
            AdLifecycleListener.LoadListener loadListener = mLoadListener;
            if (isSuccess) {
                if (loadListener != null)
                    loadListener.onAdLoaded();
            } else {
                if (loadListener != null)
                    loadListener.onAdLoadFailed(MoPubErrorCode.NETWORK_NO_FILL);
            }
        }

        @Override
        public void adClicked(String screenId) {
            PokktLogger.log("Ad clicked");
            AdLifecycleListener.InteractionListener interactionListener = mInteractionListener;
            if (interactionListener != null) {
                interactionListener.onAdClicked();
            }
        }

        @Override
        public void adClosed(String screenId, boolean adCompleted) {
            PokktLogger.log(adCompleted ? "Ad completed" : "Ad skipped");
            PokktLogger.log("Ad closed");
            AdLifecycleListener.InteractionListener interactionListener = mInteractionListener;
            if (interactionListener != null) {
                // Dismissal is reported whether or not the ad completed; the reward comes only
                // through adGratified.
                interactionListener.onAdDismissed();
            }
        }

        @Override
        public void adDisplayedResult(@NonNull String screenId, boolean isSuccess, String errorMessage) {
            PokktLogger.log(isSuccess ? "Ad displayed" : "Ad failed to show " + errorMessage);
            AdLifecycleListener.InteractionListener interactionListener = mInteractionListener;
            if (isSuccess) {
                if (interactionListener != null) {
                    interactionListener.onAdShown();
                }
            } else {
                if (interactionListener != null) {
                    interactionListener.onAdFailed(MoPubErrorCode.FULLSCREEN_SHOW_ERROR);
                }
            }
        }


        @Override
        public void adGratified(String screenId, double reward) {
            PokktLogger.log("Ad gratified");
            // The cast truncates: a reward of 2.9 pays 2, and 0.5 passes the > 0 test but pays 0.
            if (reward > 0 && mInteractionListener != null) {
                mInteractionListener.onAdComplete(MoPubReward.success(rewardCurrency, (int) reward));
            }
        }
    }
}
