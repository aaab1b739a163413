/*
 * Drives the MoPub native adapter with a comma-separated list of screens and checks the events
 * Host records, the ad's fields and the local server's hits. Each load hands the list on through
 * Host.extras. loadInitialized waits for exactly two events, one for each load, before a test goes
 * on.
 */
package tests;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mopub.mobileads.PokktMoPubCustomEventNative;
import com.mopub.nativeads.StaticNativeAd;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;

import example.Host;

public class NativeTest extends AdTest {
    /**
     * No banner is given; the loaded native ad reaches the test through host.nativeAd.
     */
    private final Host host = new Host(null);

    private void load(String screens) {
        new PokktMoPubCustomEventNative().loadNativeAd(activity, host, new HashMap<>(), Host.extras(screens));
    }

    // The first load only starts the SDK, and fails.
    private void loadInitialized(String screens) throws InterruptedException {
        load(screens);
        load(screens);
        Host.await(() -> host.events.size() == 2);
    }

    private void showAndClick(String screens) throws InterruptedException {
        loadInitialized(screens);
        TextView view = new TextView(activity);
        activity.setContentView(view);
        // prepare attaches the ad to a view on screen, which leads to the impression awaited next.
        host.nativeAd.prepare(view);
        Host.await(() -> host.events.contains("impressed"));
        view.performClick();
    }

    @Test
    public void fallsBackToNextScreenAndTracksImpressionAndClick() throws Exception {
        // The unknown first screen is passed over for "native"; the failure in the events comes
        // from the initializing load.
        showAndClick("nosuch,native");
        StaticNativeAd ad = host.nativeAd;
        // One impression hit and one click hit.
        Host.await(() -> server.hits.size() == 2);

        assertEquals(List.of("native failed UNSPECIFIED", "native loaded", "impressed", "clicked"), host.events);
        assertEquals(List.of("Pokkt Native", "A native ad from the ad server", "Install", "Pokkt",
                server.baseUrl + "/media/icon.png", server.baseUrl + "/media/main.png"), List.of(ad.title, ad.text,
                ad.callToAction, ad.sponsored, ad.iconImageUrl, ad.mainImageUrl));
        assertEquals(List.of("GET /track/impression?campaign=native-1", "GET /track/click?campaign=native-1"),
                server.hits);
    }

    @Test
    public void adWithoutIconStillCountsImpressionAndClick() throws Exception {
        showAndClick("native_no_icon");
        // Index 3 follows the failure, "native loaded" and "impressed" events.
        assertEquals("clicked", host.events.get(3));
    }

    @Test
    public void onlyOneNativeAdLivesAtATime() throws Exception {
        loadInitialized("native");
        load("native");
        // A second load while the first ad lives is refused at once, without waiting.
        assertEquals("native failed NETWORK_INVALID_STATE", host.events.get(2));
        // Destroying the live ad frees the slot for the next load.
        host.nativeAd.destroy();
        load("native");
        Host.await(() -> host.events.size() == 4);
        assertEquals("native loaded", host.events.get(3));
    }

    @Test
    public void refusesBadScreensAndAdsWithoutMainImage() throws Exception {
        loadInitialized("banner");
        // The "banner" screen gives EMPTY_AD_RESPONSE, and a list made only of empty screens gives
        // a configuration error.
        load(",,");
        assertEquals(List.of("native failed UNSPECIFIED", "native failed EMPTY_AD_RESPONSE",
                "native failed NATIVE_ADAPTER_CONFIGURATION_ERROR"), host.events);
    }
}
