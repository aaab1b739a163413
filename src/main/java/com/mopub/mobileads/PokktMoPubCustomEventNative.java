/*
 * Adapts Pokkt native ads to MoPub's CustomEventNative. loadNativeAd validates the configuration,
 * starts the SDK if needed (failing that request), splits the SCREEN extra into a list of screen
 * names and requests an ad for the first one. adFailed moves on to the next name until the list
 * runs out. adReady wraps the Pokkt ad in a PokktMoPubStaticNativeAd and stores it in that class's
 * static adMap. While the map is not empty, new loads and extra ready ads are refused, which keeps
 * at most one wrapped ad alive across instances. onInvalidate and the static destroyAd destroy
 * every entry and empty the map.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.ImpressionTracker;
import com.mopub.nativeads.NativeClickHandler;
import com.mopub.nativeads.NativeErrorCode;
import com.pokkt.PokktAds;
import com.pokkt.sdk.pokktnativead.PokktNativeAd;
import com.pokkt.sdk.pokktnativead.PokktNativeAdConfig;

import sdk.PokktSdk;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import log.PokktLogger;

public class PokktMoPubCustomEventNative extends CustomEventNative implements PokktAds.NativeAdsDelegate {

    public static final String TAG = "PokktMoPubNative";
    /**
     * Stored only after validation passes; adFailed and adReady report through it.
     */
    private CustomEventNativeListener customEventNativeListener = null;
    /**
     * Replaced on load by a fixed-size list from Arrays.asList and only read afterwards.
     */
    private List<String> screenNames = new ArrayList<>();
    /**
     * Set by onInvalidate and never reset, so any ad that becomes ready later on this instance is
     * dropped.
     */
    private boolean isInvalidated = false;
    private Context context;
    /**
     * Index of the screen currently being requested; reset to 0 on each load.
     */
    private int screenIndex = 0;
    /**
     * Shared by the first request and every fallback request from this instance.
     */
    private PokktNativeAdConfig pokktNativeAdConfig = new PokktNativeAdConfig();


    @Override
    public void loadNativeAd(@NonNull final Context context,
                                @NonNull final CustomEventNativeListener customEventNativeListener,
                                @NonNull final Map<String, Object> localExtras,
                                @NonNull final Map<String, String> serverExtras) {

        Log.d(TAG, "loadNativeAd");
        // The class lock makes the adMap check and the request that follows atomic with respect to
        // other native loads.
        synchronized (PokktMoPubCustomEventNative.class) {
            try {
                if (!MoPubWrapper.checkParameters(context, serverExtras)) {
                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                    return;
                }


                if (!MoPubWrapper.isSDKInitialized()) {
                    // The cast requires an Activity; any other context throws, and the catch
                    // reports a configuration error. Otherwise initialization starts but this
                    // request still fails with UNSPECIFIED.
                    PokktSdk.getInstance().initialize(MoPubWrapper.appId, MoPubWrapper.secKey, (Activity) context, null);
                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
                    PokktLogger.log("SDK Init Error ");
                    return;
                }

                if (serverExtras.containsKey("SCREEN")) {
                    String screenName = serverExtras.get("SCREEN");
                    if (StringUtils.isNotEmpty(screenName)) {
                        // "home,level" becomes ["home", "level"]. Parts are not trimmed, so "home,
                        // level" keeps the leading space in the second name.
                        screenNames = Arrays.asList(screenName.split(","));
                    }
                }

                // Empty when SCREEN is missing or empty, and also when it is only commas, since
                // "," splits into no elements.
                if (screenNames.isEmpty()) {
                    PokktLogger.logError("Invalid Pokkt app details.invalid Screen");
                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
                    return;
                }
                this.customEventNativeListener = customEventNativeListener;
                screenIndex = 0;
                MoPubWrapper.setGDPR();

                // Checked after the listener and index are set, so a refused load still replaces
                // the stored listener.
                if (PokktMoPubStaticNativeAd.adMap.size() > 0) {
                    PokktLogger.logError("ad already showing ");
                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_INVALID_STATE);
                    return;
                }

                this.context = context;

                pokktNativeAdConfig.mainImageRequired = 1;
                pokktNativeAdConfig.videoRequired = -1;
                // The answer comes back through adReady or adFailed.
                PokktAds.requestNativeAd(screenNames.get(screenIndex), this, pokktNativeAdConfig);
            } catch (Throwable t) {
                PokktLogger.logError("Failed to load Ad", t);
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            }
        }
    }

    @Override
    public void onInvalidate() {
        super.onInvalidate();
        isInvalidated = true;
        Hashtable<String, PokktMoPubStaticNativeAd> map = PokktMoPubStaticNativeAd.adMap;
        PokktLogger.log("destroy " + map.size());
        if (map.size() > 0) {
            for (PokktMoPubStaticNativeAd pokktMoPubStaticNativeAd : map.values()) {
                if (pokktMoPubStaticNativeAd != null) {
                    pokktMoPubStaticNativeAd.destroy();
                }
            }

            map.clear();
        }
    }

    /**
     * Static, so the shared ad can be released without an instance. Unlike onInvalidate, it
     * neither calls super nor sets isInvalidated.
     */
    public static void destroyAd() {
        Hashtable<String, PokktMoPubStaticNativeAd> map = PokktMoPubStaticNativeAd.adMap;
        PokktLogger.log("destroy force" + map.size());
        if (map.size() > 0) {
            for (PokktMoPubStaticNativeAd pokktMoPubStaticNativeAd : map.values()) {
                if (pokktMoPubStaticNativeAd != null) {
                    pokktMoPubStaticNativeAd.destroy();
                }

            }

            map.clear();
        }

    }

    @Override
    public void adClosed(String screenId, boolean adCompleted) {
        PokktLogger.log("ad closed " + PokktMoPubStaticNativeAd.adMap.size());
    }

    @Override
    public void adFailed(String screenId, String errorMessage) {
        PokktLogger.log(errorMessage);
        // Fall back to the next configured screen, if any
        if (screenIndex + 1 < screenNames.size()) {
            screenIndex++;
            PokktAds.requestNativeAd(screenNames.get(screenIndex), this, pokktNativeAdConfig);
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
        }
    }

    @Override
    public void adReady(String screenId, PokktNativeAd nativeAd) {
        try {
            PokktLogger.log("ad loaded check show " + PokktMoPubStaticNativeAd.adMap.size());
            // An ad arriving while another is stored, or after invalidation, is dropped without
            // any listener callback.
            if (PokktMoPubStaticNativeAd.adMap.size() == 0 && !isInvalidated) {
                PokktLogger.log("ad loaded");
                PokktMoPubStaticNativeAd moPubStaticNativeAd = new PokktMoPubStaticNativeAd(nativeAd, new ImpressionTracker(context), new NativeClickHandler(context));
                // The map entry marks an ad as live and blocks further loads until it is
                // destroyed.
                PokktMoPubStaticNativeAd.adMap.put(screenId, moPubStaticNativeAd);
                customEventNativeListener.onNativeAdLoaded(moPubStaticNativeAd);
            }
        } catch (Throwable t) {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
        }
    }
}
