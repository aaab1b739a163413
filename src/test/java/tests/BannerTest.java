/*
 * Drives the MoPub banner adapter against the local ad server for an MRAID banner and a non-MRAID
 * banner. It checks the events recorded by Host, the server hits and the view tree. load
 * initializes the SDK, requests a banner for a named screen, waits for the layout to attach and
 * fires one page-finished callback.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mopub.mobileads.AdData;
import com.mopub.mobileads.PokktMoPubCustomBanner;
import com.pokkt.sdk.userinterface.view.layout.PokktMRAIDViewLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import base.BaseAdLayout;
import example.Host;
import layout.NonMraidViewLayout;

public class BannerTest extends AdTest {
    private final PokktMoPubCustomBanner banner = new PokktMoPubCustomBanner();
    private final Host host = new Host(banner);

    private BaseAdLayout load(String screen) throws InterruptedException {
        AdData data = new AdData(Host.extras(screen));
        banner.checkAndInitializeSdk(activity, data);
        banner.load(activity, data);
        // Waits until the banner's container holds a child; that first child is the ad layout.
        Host.await(() -> ((ViewGroup) banner.getAdView()).getChildCount() > 0);
        BaseAdLayout layout = (BaseAdLayout) ((ViewGroup) banner.getAdView()).getChildAt(0);
        // Robolectric does not render pages, so the test fires onPageFinished itself.
        shadowOf(layout.contentView).getWebViewClient().onPageFinished(layout.contentView, null);
        return layout;
    }

    @Test
    public void mraidBannerLoadsOnceChangesSizeAndClicks() throws Exception {
        BaseAdLayout layout = load("banner_mraid");
        WebView web = layout.contentView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Fires a second page-finished callback; the expected events hold only one "loaded", so a
        // repeated finish must not report again.
        client.onPageFinished(web, null);
        PokktMRAIDViewLayout.MraidBridge bridge =
                (PokktMRAIDViewLayout.MraidBridge) shadowOf(web).getJavascriptInterface("mraidBridge");
        bridge.expand();
        bridge.resize(300, 250);
        bridge.close();
        // Runs the queued main-looper work so expand, resize and close take effect before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        // True means the layout handles the landing URL instead of the web view loading it.
        assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl + "/landing/mraid-banner-1"));
        Host.await(() -> !server.hits.isEmpty());

        // resize is reported as a second "expanded", and close as "collapsed".
        assertEquals(List.of("loaded", "expanded", "expanded", "collapsed", "clicked"), host.events);
        assertTrue(server.hits.get(0).startsWith("GET /track/click?campaign=mraid-banner-1"));
        banner.onInvalidate();
        assertNull(banner.getAdView());
        assertNull(layout.getParent());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void feedbackChoiceRemovesNonMraidBanner() throws Exception {
        BaseAdLayout layout = load("banner");
        // At xhdpi, density 2, 100 pixels equal 50 density-independent pixels.
        assertEquals(100, banner.getAdView().getLayoutParams().height);
        assertTrue(layout instanceof NonMraidViewLayout);
        // An empty feedback text makes submit return false.
        assertFalse(layout.controls.feedback.submit(activity, "", "tag", "0", null, "0"));

        View info = layout.findViewWithTag("pokkt_tag_trigger_info_button");
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        // Picks the second dialog item, which the posted feedback must name as Inappropriate.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.await(() -> !server.hits.isEmpty());

        assertTrue(server.hits.get(0).startsWith("POST /feedback"));
        assertTrue(server.hits.get(0).contains("Inappropriate"));
        assertNull(layout.getParent());
    }
}
