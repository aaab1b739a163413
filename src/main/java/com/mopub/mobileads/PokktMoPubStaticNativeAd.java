/*
 * Wraps one PokktNativeAd as a MoPub StaticNativeAd. prepare copies the Pokkt ad's text and image
 * URLs into MoPub's fields and registers the view for impression and click tracking.
 * recordImpression and handleClick notify MoPub and forward to the Pokkt ad, clear unregisters a
 * view, and destroy releases the tracker and the Pokkt ad. The static adMap is shared with
 * PokktMoPubCustomEventNative, which treats a non-empty map as an ad being live.
 */
package com.mopub.mobileads;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.nativeads.ImpressionTracker;
import com.mopub.nativeads.NativeClickHandler;
import com.mopub.nativeads.StaticNativeAd;
import com.pokkt.sdk.pokktnativead.PokktNativeAd;

import java.util.Hashtable;

import log.PokktLogger;

public class PokktMoPubStaticNativeAd extends StaticNativeAd {

    /**
     * Hashtable synchronizes each single operation, but not a check followed by a put.
     */
    public static final Hashtable<String, PokktMoPubStaticNativeAd> adMap = new Hashtable<>();
    /**
     * Set to null by destroy; after that, recordImpression and handleClick skip the Pokkt call.
     */
    private PokktNativeAd pokktNativeAd;
    private final ImpressionTracker mImpressionTracker;
    private final NativeClickHandler mNativeClickHandler;

    public PokktMoPubStaticNativeAd(PokktNativeAd pokktNativeAd, ImpressionTracker impressionTracker,
                                    NativeClickHandler nativeClickHandler) {
        this.pokktNativeAd = pokktNativeAd;
        this.mImpressionTracker = impressionTracker;
        this.mNativeClickHandler = nativeClickHandler;
    }

    @Override
    public void clear(@NonNull View view) {
        try {
            mImpressionTracker.removeView(view);
            mNativeClickHandler.clearOnClickListener(view);
        } catch (Throwable t) {
            PokktLogger.log(t);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            PokktLogger.log("PokktMoPubNative destroy");
            mImpressionTracker.destroy();
            if (pokktNativeAd != null) {
                pokktNativeAd.destroy();
            }
            pokktNativeAd = null;
            // Clears the whole map, not only this ad's entry, so destroying any wrapper frees the
            // slot for the next native load.
            adMap.clear();
        } catch (Throwable t) {
            PokktLogger.log(t);
        }
    }

    @Override
    public void prepare(@NonNull View view) {
        super.prepare(view);
        try {
            PokktLogger.log("PokktMoPubNative prepare");
            // After destroy, pokktNativeAd is null and this throws; the catch logs it and no
            // fields or trackers are set.
            setTitle(pokktNativeAd.getTitle());
            setText(pokktNativeAd.getBody());
            setCallToAction(pokktNativeAd.getCTA());
            setSponsored(pokktNativeAd.getSponsored());
            // Icon and main image are optional, so their URLs are set only when present.
            if (pokktNativeAd.getIcon() != null) setIconImageUrl(pokktNativeAd.getIcon().url);
            if (pokktNativeAd.getMainImage() != null) setMainImageUrl(pokktNativeAd.getMainImage().url);
            // Passing this lets MoPub's tracker and click handler call back into recordImpression
            // and handleClick.
            mImpressionTracker.addView(view, this);
            mNativeClickHandler.setOnClickListener(view, this);
            pokktNativeAd.setMediaView(null, view.getContext());
        } catch (Throwable t) {
            PokktLogger.log(t);
        }

    }

    @Override
    public void recordImpression(@NonNull View view) {
        super.recordImpression(view);
        try {
            PokktLogger.log("PokktMoPubNative recordImpression");
            notifyAdImpressed();
            if (pokktNativeAd != null)
                pokktNativeAd.recordDisplayImpression(view);
        } catch (Throwable t) {
            PokktLogger.log(t);
        }
    }

    @Override
    public void handleClick(@Nullable View view) {
        super.handleClick(view);
        try {
            PokktLogger.log("PokktMoPubNative handleClick");
            notifyAdClicked();
            if (pokktNativeAd != null)
                pokktNativeAd.handleClick();
        } catch (Throwable t) {
            PokktLogger.log(t);
        }
    }
}
