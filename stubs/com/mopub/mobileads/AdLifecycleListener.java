// Stand-in for the MoPub mediation host's listeners, which the host implements.
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

public interface AdLifecycleListener {
    interface LoadListener {
        void onAdLoaded();

        void onAdLoadFailed(MoPubErrorCode errorCode);
    }

    interface InteractionListener {
        /**
         * MoPub's InteractionListener also has impression and auto-refresh callbacks.
         */
        void onAdFailed(MoPubErrorCode errorCode);

        void onAdShown();

        void onAdClicked();

        void onAdDismissed();

        void onAdComplete(MoPubReward reward);

        void onAdExpanded();

        void onAdCollapsed();
    }
}
