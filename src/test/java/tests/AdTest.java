/*
 * Base for Robolectric ad tests. Before each test it clears the SDK and session singletons and the
 * shared ad maps, and allows personal-information collection. It then starts a fresh local ad
 * server, points the SDK at it and builds a live activity. After each test it stops the server.
 */
package tests;

import android.app.Activity;

import com.iab.omid.library.pokkt.adsession.AdSession;
import com.mopub.common.MoPub;
import com.mopub.mobileads.PokktMoPubStaticNativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import adserver.AdServer;
import ads.tracking.AdSessionManager;
import core.SdkManager;

@RunWith(RobolectricTestRunner.class)
public abstract class AdTest {
    protected AdServer server;
    protected Activity activity;

    @Before
    public void setUp() throws IOException {
        SdkManager.instance = null;
        AdSessionManager.instance = null;
        PokktMoPubStaticNativeAd.adMap.clear();
        AdSession.sessions.clear();
        MoPub.setCanCollectPersonalInformation(true);
        server = new AdServer();
        // Set before any SDK call in a test, so requests reach this server.
        System.setProperty("pokkt.server.url", server.baseUrl);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }
}
