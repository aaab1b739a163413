/*
 * Drives the rewarded adapter under Robolectric through initialization, load and show, then checks
 * three ordered logs: the host events in host.events, the calls recorded on the OMID AdSession
 * stub and the calls on the Moat video tracker that AdSessionManager holds. In each flow the
 * helper load runs first: it initializes with padded extras and waits for the first host event.
 * loadAndShow then opens the ad's dialog and starts its video view by hand. The tests cover a
 * missing key, no fill, a full view with reward, a skip without reward and withheld consent.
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

import com.iab.omid.library.pokkt.adsession.AdSession;
import com.mopub.common.MoPub;
import com.mopub.mobileads.AdData;
import com.mopub.mobileads.PokktMoPubCustomRewardedVideo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import ads.tracking.AdSessionManager;
import example.Host;
import layout.VideoAdLayout;

public class RewardedTest extends AdTest {
    /**
     * JUnit 4 builds a new test instance for every test method, so each test starts with a fresh
     * adapter and a Host bound to it.
     */
    private final PokktMoPubCustomRewardedVideo rewarded = new PokktMoPubCustomRewardedVideo();
    private final Host host = new Host(rewarded);

    private void load(String screen) throws InterruptedException {
        Map<String, String> extras = Host.extras(screen);
        // Both values are padded with spaces, yet later tests expect "reward coins 5" and
        // skipOffset=3.0, so the adapter must trim them before use.
        extras.put("POKKT_REWARD_NAME", " coins ");
        extras.put("POKKT_SKIP_TIME", " 3 ");
        // The SDK is initialized with the same extras before load, in the order a host uses.
        rewarded.checkAndInitializeSdk(activity, new AdData(extras));
        rewarded.load(activity, new AdData(extras));
        // Load answers asynchronously, so this waits until the Host has recorded its first event,
        // which is either loaded or a load failure.
        Host.await(() -> !host.events.isEmpty());
    }

    private VideoAdLayout loadAndShow() throws InterruptedException {
        load("rewarded");
        rewarded.show();
        // show opens the ad in a dialog, and the VideoAdLayout is the first child of that dialog's
        // content view.
        VideoAdLayout layout = (VideoAdLayout) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The shadow video view has no real media, so the test gives it an 8000 ms duration and
        // fires onPrepared itself. The quartiles then fall at 2000, 4000 and 6000 ms.
        shadowOf(layout.getPokktVideoView()).setDuration(8000);
        shadowOf(layout.getPokktVideoView()).getOnPreparedListener().onPrepared(null);
        return layout;
    }

    @Test
    public void initializesOnlyWithBothKeys() {
        Map<String, String> extras = Host.extras("rewarded");
        extras.remove("POKKT_SEC_KEY");
        // With the secret key missing, the call still answers true but leaves the SDK unusable.
        // The load then reports a configuration error followed by a cancel.
        assertTrue(rewarded.checkAndInitializeSdk(activity, new AdData(extras)));
        rewarded.load(activity, new AdData(extras));
        assertEquals(List.of("load failed ADAPTER_CONFIGURATION_ERROR", "load failed CANCELLED"), host.events);

        // With both keys the SDK initializes and the call answers true. A second call answers
        // false because initialization is already done.
        assertTrue(rewarded.checkAndInitializeSdk(activity, new AdData(Host.extras("rewarded"))));
        assertFalse(rewarded.checkAndInitializeSdk(activity, new AdData(Host.extras("rewarded"))));
    }

    @Test
    public void unknownScreenFailsToLoad() throws Exception {
        // No campaign exists for this screen, so the load ends with a single no-fill failure and
        // no loaded event.
        load("nosuch");
        assertEquals(List.of("load failed NETWORK_NO_FILL"), host.events);
    }

    @Test
    public void completedVideoRewardsThenDismissesAndIsMeasured() throws Exception {
        VideoAdLayout layout = loadAndShow();
        // Moves the playhead to 1000, 2000 and so on up to 8000 ms, and lets the main looper run
        // one second after each step. The layout's timed checks therefore see every position and
        // send each quartile once.
        for (int position = 1000; position <= 8000; position += 1000) {
            layout.getPokktVideoView().seekTo(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Completion is fired by hand because the shadow video view never plays to its end.
        shadowOf(layout.getPokktVideoView()).getOnCompletionListener().onCompletion(null);

        // The reward comes before the dismissal, with the trimmed label and an amount of 5.
        assertEquals(List.of("loaded", "shown", "reward coins 5", "dismissed"), host.events);
        // The OMID order: the view is registered and the controls are marked as an obstruction
        // before start. loaded carries the 3 s skip offset, and the media start gives 8000 ms as
        // 8.0 s with volume 0.0. finish comes last.
        assertEquals(List.of("registerAdView", "addFriendlyObstruction VIDEO_CONTROLS", "start",
                "loaded skippable=true skipOffset=3.0", "impressionOccurred",
                "start duration=8.0 volume=0.0", "playerStateChange FULLSCREEN", "firstQuartile", "midpoint",
                "thirdQuartile", "complete", "finish"), AdSession.sessions.get(0).calls);
        // Moat events carry the playhead in ms. trackVideoAd follows AD_EVT_START, and
        // stopTracking ends the list.
        assertEquals(List.of("AD_EVT_START 8000", "trackVideoAd {moatClientLevel1=video-1}",
                "AD_EVT_FIRST_QUARTILE 2000", "AD_EVT_MID_POINT 4000", "AD_EVT_THIRD_QUARTILE 6000",
                "AD_EVT_COMPLETE 8000", "stopTracking"), AdSessionManager.getInstance().delegate.videoTracker.calls);
    }

    @Test
    public void skipShowsAfterSkipTimeAndGivesNoReward() throws Exception {
        VideoAdLayout layout = loadAndShow();
        // At 2900 ms the 3 s skip time has not passed, so the skip button must still be gone. The
        // next 100 ms brings it in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, layout.skipButton.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        layout.skipButton.performClick();
        assertEquals(List.of("loaded", "shown", "dismissed"), host.events);

        // Once dismissed the ad is used up, so a second show fails. The failure is the fourth
        // event, after loaded, shown and dismissed.
        rewarded.show();
        assertEquals("failed FULLSCREEN_SHOW_ERROR", host.events.get(3));
    }

    @Test
    public void withoutConsentNothingIsMeasured() throws Exception {
        // Consent is withdrawn before the load, so neither an OMID session nor a manager delegate
        // may come into being.
        MoPub.setCanCollectPersonalInformation(false);
        loadAndShow();
        assertTrue(AdSession.sessions.isEmpty());
        assertNull(AdSessionManager.getInstance().delegate);
    }
}
