/*
 * Checks AdSessionManager's per-campaign rules on campaigns parsed from JSON that org.json reads
 * with unquoted keys and single quotes. A campaign with tracking disabled gets no session and no
 * delegate. The partner macro in a tracking URL is filled only for a campaign that has a session.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

import ads.tracking.AdSessionManager;
import model.AdCampaign;

public class TrackingTest extends AdTest {
    private final AdSessionManager manager = AdSessionManager.getInstance();

    private static AdCampaign campaign(String json) throws Exception {
        return new AdCampaign(new JSONObject(json));
    }

    @Test
    public void disabledTrackingStartsNoSession() throws Exception {
        AdCampaign disabled = campaign("{id: 'd', omid_enabled: true, tracking_disabled: true}");
        // Even though omid_enabled is true, tracking_disabled must win and start nothing.
        manager.handleAdAction(disabled, activity, 3);
        assertNull(manager.getSession(disabled));
        assertNull(manager.delegate);
    }

    @Test
    public void trackingUrlGetsPartnerOnlyWithSession() throws Exception {
        AdCampaign measured = campaign("{id: 'm', omid_enabled: true}");
        manager.handleAdAction(measured, activity, 2);
        String url = "http://127.0.0.1/track?partner=[OMIDPARTNER]";
        // [OMIDPARTNER] is replaced by the partner name and version joined by a slash.
        assertEquals("http://127.0.0.1/track?partner=ExampleAds/8.1.0", manager.getTrackingValue(measured, url));
        // Campaign n never went through handleAdAction, so it has no session and the URL comes
        // back unchanged.
        assertEquals(url, manager.getTrackingValue(campaign("{id: 'n'}"), url));
    }
}
