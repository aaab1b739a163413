/*
 * Drives three adapters in turn (rewarded video, MRAID banner and native) through the Pokkt SDK
 * against a local ad server whose URL is published in the pokkt.server.url property. Each section
 * loads an ad and waits with Host.await for the asynchronous answer. It then acts as the device by
 * calling player, web view and click callbacks by hand, and prints the host's events and the
 * measurement calls. print clears the shared OMID session list after each section, so sections
 * must print in turn, while the server's hit count keeps growing across them.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.iab.omid.library.pokkt.adsession.AdSession;
import com.mopub.common.MoPub;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.PokktMoPubCustomBanner;
import com.mopub.mobileads.PokktMoPubCustomEventNative;
import com.mopub.mobileads.PokktMoPubCustomRewardedVideo;
import com.mopub.nativeads.StaticNativeAd;
import com.pokkt.sdk.userinterface.view.layout.PokktMRAIDViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import adserver.AdServer;
import ads.tracking.AdSessionManager;
import base.BaseAdLayout;
import layout.VideoAdLayout;

/**
 * The start: plays the MoPub host and the device for each adapter against the ad-server stand-in, and
 * prints what the host received and what the ad server and the measurement stand-ins recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        AdServer server = new AdServer();
        // Must be set before any load, since SdkManager reads it for every request URL.
        System.setProperty("pokkt.server.url", server.baseUrl);
        // MoPubWrapper.setGDPR forwards this flag to the Pokkt SDK as data-access consent.
        MoPub.setCanCollectPersonalInformation(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PokktMoPubCustomRewardedVideo rewarded = new PokktMoPubCustomRewardedVideo();
        Host rewardedHost = new Host(rewarded);
        Map<String, String> extras = Host.extras("rewarded");
        extras.put("POKKT_REWARD_NAME", " coins ");
        extras.put("POKKT_SKIP_TIME", " 3 ");
        // Initialization must come first, because SdkManager.fetchCampaign answers "SDK not
        // initialized" while it holds no activity.
        rewarded.checkAndInitializeSdk(activity, new AdData(extras));
        rewarded.load(activity, new AdData(extras));
        Host.await(() -> rewardedHost.events.contains("loaded"));
        rewarded.show();
        // VideoPresenter.show makes its VideoAdLayout the only content of a full-screen dialog, so
        // child 0 of the latest dialog's content is that layout.
        VideoView video = ((VideoAdLayout) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getPokktVideoView();
        shadowOf(video).setDuration(8000);
        // The shadow player never prepares by itself. This call runs VideoPresenter.onPrepared,
        // which reports the ad displayed, starts tracking and starts the quartile poll.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // With an 8000 ms duration the quartile marks fall at 2000, 4000 and 6000 ms. Each
        // one-second idle lets the 250 ms poll see the new position, so one quartile goes out at
        // each of those steps.
        for (int position = 1000; position <= 8000; position += 1000) {
            video.seekTo(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Completion sends the complete event, grants the reward and closes with adClosed(true).
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        print("Rewarded video", rewardedHost, AdSessionManager.getInstance().delegate.videoTracker.calls);

        PokktMoPubCustomBanner banner = new PokktMoPubCustomBanner();
        Host bannerHost = new Host(banner);
        banner.load(activity, new AdData(Host.extras("banner_mraid")));
        // The banner layout is attached only after the ad server's answer reaches the main looper.
        Host.await(() -> ((ViewGroup) banner.getAdView()).getChildCount() > 0);
        WebView web = ((BaseAdLayout) ((ViewGroup) banner.getAdView()).getChildAt(0)).contentView;
        // Pages don't load here, so the finished-page callback is fired by hand to report the
        // banner as loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        PokktMRAIDViewLayout.MraidBridge bridge =
                (PokktMRAIDViewLayout.MraidBridge) shadowOf(web).getJavascriptInterface("mraidBridge");
        // Both calls post to the main looper and run in that order, so close finds the size saved
        // by expand and collapses the banner rather than closing it.
        bridge.expand();
        bridge.close();
        // Any navigation counts as a click: the URL is opened externally and the layout's click
        // handling runs.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl + "/landing/mraid-banner-1");
        // The hit count is cumulative over the whole run; at this point it is one request.
        Host.await(() -> server.hits.size() == 1);
        banner.onInvalidate();
        print("MRAID banner", bannerHost, AdSessionManager.getInstance().tracker.calls);

        PokktMoPubCustomEventNative nativeAdapter = new PokktMoPubCustomEventNative();
        // There is no BaseAd here, since the native adapter receives the listener directly.
        Host nativeHost = new Host(null);
        nativeAdapter.loadNativeAd(activity, nativeHost, new HashMap<>(), Host.extras("nosuch,native"));
        Host.await(() -> nativeHost.nativeAd != null);
        StaticNativeAd ad = nativeHost.nativeAd;
        TextView view = new TextView(activity);
        activity.setContentView(view);
        ad.prepare(view);
        Host.await(() -> nativeHost.events.contains("impressed"));
        view.performClick();
        // Three requests recorded in all, counting the banner's one.
        Host.await(() -> server.hits.size() == 3);
        nativeAdapter.onInvalidate();
        // Null skips the Moat line.
        print("Native ad", nativeHost, null);
        System.out.println("  assets: " + String.join(" | ", ad.title, ad.text, ad.callToAction, ad.sponsored,
                ad.iconImageUrl, ad.mainImageUrl));
        System.out.println("Ad server recorded: " + server.hits);
        server.stop();
    }

    /**
     * Sessions are held in a static list across ads, so clearing it after printing keeps each
     * section to its own sessions.
     */
    private static void print(String title, Host host, Object moatCalls) {
        System.out.println(title + ": the host received " + host.events);
        for (AdSession session : AdSession.sessions) System.out.println("  OMID session: " + session.calls);
        AdSession.sessions.clear();
        if (moatCalls != null) System.out.println("  Moat tracker: " + moatCalls);
    }
}
