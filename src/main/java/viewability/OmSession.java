/*
 * Wraps one OMID ad session per instance. activate must run first to set the partner. Then one
 * create method builds and starts the session, sendEvent forwards named player events, and finish
 * and release end it. The session and its event objects are shared fields, so a second create call
 * replaces the stored session.
 */
package viewability;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.pokkt.Omid;
import com.iab.omid.library.pokkt.adsession.AdEvents;
import com.iab.omid.library.pokkt.adsession.AdSession;
import com.iab.omid.library.pokkt.adsession.AdSessionConfiguration;
import com.iab.omid.library.pokkt.adsession.AdSessionContext;
import com.iab.omid.library.pokkt.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.pokkt.adsession.Owner;
import com.iab.omid.library.pokkt.adsession.Partner;
import com.iab.omid.library.pokkt.adsession.VerificationScriptResource;
import com.iab.omid.library.pokkt.adsession.media.InteractionType;
import com.iab.omid.library.pokkt.adsession.media.MediaEvents;
import com.iab.omid.library.pokkt.adsession.media.PlayerState;
import com.iab.omid.library.pokkt.adsession.media.Position;
import com.iab.omid.library.pokkt.adsession.media.VastProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OmSession {
    /**
     * While set, volumes are reported as 0.
     */
    public boolean muted;
    /**
     * Null until activate runs; before that, processContent returns URLs unchanged.
     */
    private Partner partner;
    private AdSession adSession;
    private AdEvents adEvents;
    private MediaEvents mediaEvents;

    public void activate(Context context, String partnerName, String partnerVersion) {
        // Activates the OMID library once per process; later calls only create the partner.
        if (!Omid.isActive()) Omid.activate(context);
        partner = Partner.createPartner(partnerName, partnerVersion);
    }

    public void createVideoSession(View view, List<VerificationScriptResource> resources,
                                   HashMap<View, FriendlyObstructionPurpose> subViews) {
        // Video and native sessions share a native context; only the video flag, which enables
        // media events, tells them apart.
        start(AdSessionContext.createNativeAdSessionContext(partner, resources), true, view, subViews);
    }

    public void createNativeSession(View view, List<VerificationScriptResource> resources,
                                    HashMap<View, FriendlyObstructionPurpose> subViews) {
        start(AdSessionContext.createNativeAdSessionContext(partner, resources), false, view, subViews);
    }

    public void createHtmlSession(WebView view, HashMap<View, FriendlyObstructionPurpose> subViews) {
        createWebViewSession(view, subViews);
    }

    public void createWebViewSession(WebView view, HashMap<View, FriendlyObstructionPurpose> subViews) {
        start(AdSessionContext.createHtmlAdSessionContext(partner, view), false, view, subViews);
    }

    // A video reports loaded and its impression with the "loaded" event, other ads at once.
    private void start(AdSessionContext context, boolean video, View view,
                       HashMap<View, FriendlyObstructionPurpose> subViews) {
        // The native side always owns impressions, and owns media events only for video;
        // verification scripts are not isolated.
        adSession = AdSession.createAdSession(AdSessionConfiguration.createAdSessionConfiguration(Owner.NATIVE,
                video ? Owner.NATIVE : Owner.NONE, false), context);
        adSession.registerAdView(view);
        // A null map means no obstructions are added.
        if (subViews != null) {
            for (Map.Entry<View, FriendlyObstructionPurpose> subView : subViews.entrySet())
                addFriendlyObstruction(subView.getValue(), subView.getKey());
        }
        // mediaEvents stays null for non-video sessions, which makes sendEvent ignore every event
        // for them.
        adEvents = AdEvents.createAdEvents(adSession);
        mediaEvents = video ? MediaEvents.createMediaEvents(adSession) : null;
        adSession.start();
        if (!video) {
            adEvents.loaded();
            adEvents.impressionOccurred();
        }
    }

    public void addFriendlyObstruction(FriendlyObstructionPurpose purpose, View view) {
        // Does nothing before a session exists or after release; the null passed as the reason
        // leaves the obstruction without a description.
        if (adSession != null) adSession.addFriendlyObstruction(view, purpose, null);
    }

    public void sendEvent(String name, Map<String, Object> params) {
        // Events are dropped here for non-video sessions and for any session after release; names
        // the switch does not know are dropped as well.
        if (mediaEvents == null) return;
        switch (name) {
            case "loaded":
                // params must carry an Integer skip_offset and a Boolean is_skippable; a missing
                // value throws when unboxed, even for non-skippable media.
                int skipOffset = (Integer) params.get("skip_offset");
                adEvents.loaded((Boolean) params.get("is_skippable")
                        ? VastProperties.createVastPropertiesForSkippableMedia(skipOffset, true, Position.STANDALONE)
                        : VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE));
                adEvents.impressionOccurred();
                break;
            case "start":
                // Duration arrives in milliseconds and OMID takes seconds, so 15000 becomes 15.0.
                mediaEvents.start(((Integer) params.get("duration")) / 1000f, volume(params));
                break;
            case "volumeChange":
                mediaEvents.volumeChange(volume(params));
                break;
            case "firstQuartile":
                mediaEvents.firstQuartile();
                break;
            case "midpoint":
                mediaEvents.midpoint();
                break;
            case "thirdQuartile":
                mediaEvents.thirdQuartile();
                break;
            case "complete":
                mediaEvents.complete();
                break;
            case "pause":
                mediaEvents.pause();
                break;
            case "resume":
                mediaEvents.resume();
                break;
            case "skipped":
                mediaEvents.skipped();
                break;
            case "bufferStart":
                mediaEvents.bufferStart();
                break;
            case "bufferFinish":
                mediaEvents.bufferFinish();
                break;
            case "playerStateChange":
                // Any value other than "player_state_normal", including a missing one, counts as
                // fullscreen.
                mediaEvents.playerStateChange("player_state_normal".equals(params.get("playerStateChange"))
                        ? PlayerState.NORMAL : PlayerState.FULLSCREEN);
                break;
            case "adUserInteraction":
                // Every interaction is reported as a click, whatever params holds.
                mediaEvents.adUserInteraction(InteractionType.CLICK);
                break;
        }
    }

    private float volume(Map<String, Object> params) {
        // Requires an Integer under the volume key, passed on as a float; while muted, 0 is
        // returned without reading the key.
        return muted ? 0 : ((Integer) params.get("volume"));
    }

    /**
     * Fills the OMID partner macro of a tracking URL.
     */
    public String processContent(String url) {
        // Replaces every occurrence of the macro with the partner's name and version joined by a
        // slash.
        return partner == null ? url : url.replace("[OMIDPARTNER]", partner.name + "/" + partner.version);
    }

    public void finish() {
        // Ends measurement but keeps the references; release drops them, so finish must come
        // before release or the session is never finished.
        if (adSession != null) adSession.finish();
    }

    public void release() {
        adSession = null;
        adEvents = null;
        mediaEvents = null;
    }
}
