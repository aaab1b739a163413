// Stand-in for the MoPub mediation host's native adapter base.
package com.mopub.nativeads;

import android.content.Context;

import java.util.Map;

public abstract class CustomEventNative {
    public interface CustomEventNativeListener {
        /**
         * MoPub's listener takes any BaseNativeAd.
         */
        void onNativeAdLoaded(StaticNativeAd nativeAd);

        void onNativeAdFailed(NativeErrorCode errorCode);
    }

    public abstract void loadNativeAd(Context context, CustomEventNativeListener customEventNativeListener,
                                      Map<String, Object> localExtras, Map<String, String> serverExtras);

    public void onInvalidate() {
    }
}
