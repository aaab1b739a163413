/*
 * Records every callback a mediated ad sends to its host as a plain string in events, so the run
 * can print them in order. The constructor makes one instance both the load listener and the
 * interaction listener of a banner or rewarded ad. The native path instead passes the instance to
 * the native adapter, and onNativeAdLoaded then subscribes it to that ad's impression and click
 * events. await drives the main looper, where SdkManager delivers ad-server answers, until a check
 * on events or nativeAd succeeds.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.AdLifecycleListener;
import com.mopub.mobileads.BaseAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.CustomEventNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The MoPub host's part: its listeners, which record each callback the host receives.
 */
public class Host implements AdLifecycleListener.LoadListener, AdLifecycleListener.InteractionListener,
        CustomEventNative.CustomEventNativeListener, StaticNativeAd.NativeEventListener {
    /**
     * Entries are appended in callback order. Each is a fixed word, or that word followed by the
     * error code's string form or the reward label and amount.
     */
    public final List<String> events = new ArrayList<>();
    public StaticNativeAd nativeAd;

    public Host(BaseAd ad) {
        // Native ads pass null here, because they get their listener through loadNativeAd instead.
        if (ad == null) return;
        ad.mLoadListener = this;
        ad.mInteractionListener = this;
    }

    public static Map<String, String> extras(String screen) {
        Map<String, String> extras = new HashMap<>();
        extras.put("POKKT_APP_ID", "example-app");
        extras.put("POKKT_SEC_KEY", "example-key");
        extras.put("SCREEN", screen);
        return extras;
    }

    /**
     * Runs the main looper until the condition holds, as the ad server answers on another thread.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up with an AssertionError once 5000 ms pass without the condition holding.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs the callbacks that SdkManager's request threads posted to the main looper;
            // without this step the condition would never change.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Override
    public void onAdLoaded() {
        events.add("loaded");
    }

    @Override
    public void onAdLoadFailed(MoPubErrorCode errorCode) {
        events.add("load failed " + errorCode);
    }

    @Override
    public void onAdFailed(MoPubErrorCode errorCode) {
        events.add("failed " + errorCode);
    }

    @Override
    public void onAdShown() {
        events.add("shown");
    }

    /**
     * This one method satisfies both InteractionListener and NativeEventListener, which share the
     * signature, so banner, rewarded and native clicks all log "clicked".
     */
    @Override
    public void onAdClicked() {
        events.add("clicked");
    }

    @Override
    public void onAdDismissed() {
        events.add("dismissed");
    }

    @Override
    public void onAdComplete(MoPubReward reward) {
        events.add("reward " + reward.getLabel() + " " + reward.getAmount());
    }

    @Override
    public void onAdExpanded() {
        events.add("expanded");
    }

    @Override
    public void onAdCollapsed() {
        events.add("collapsed");
    }

    @Override
    public void onNativeAdLoaded(StaticNativeAd ad) {
        nativeAd = ad;
        // Subscribes to the ad's own events, so its impression and click arrive here as
        // "impressed" and "clicked".
        ad.setNativeEventListener(this);
        events.add("native loaded");
    }

    @Override
    public void onNativeAdFailed(NativeErrorCode errorCode) {
        events.add("native failed " + errorCode);
    }

    @Override
    public void onAdImpressed() {
        events.add("impressed");
    }
}
