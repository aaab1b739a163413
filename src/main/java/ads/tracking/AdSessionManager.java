/*
 * Keeps a viewability session for each campaign and one shared tracking delegate, and routes ad
 * lifecycle, view and playback events to both. A singleton built on first use holds a map from
 * campaign to OmSession, filled by startTracking and emptied by finishSession. It also holds a
 * MoatTracker delegate and the WebAdTracker that handleAdView creates for type-5 views. Many entry
 * points first return when isSessionInactive finds the campaign null, suppressed or
 * tracking-disabled, then act on whichever of the session and delegate exist. A usual sequence is
 * handleAdAction, then registerAdView or startVideoTracking, then playback events, then
 * finishSession. Integer ad types pick the branches.
 */
package ads.tracking;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.pokkt.adsession.FriendlyObstructionPurpose;
import com.moat.analytics.mobile.pokk.WebAdTracker;

import base.BaseAdLayout;
import display.DisplayAdView;
import layout.AdContentView;
import layout.VideoAdLayout;
import model.AdCampaign;
import model.InlineAdCampaign;
import viewability.OmSession;

import java.util.HashMap;

public class AdSessionManager {

    /**
     * The one shared instance, created by the first getInstance call.
     */
    public static AdSessionManager instance;

    /**
     * Keyed by campaign, so lookups depend on AdCampaign's equals and hashCode. Entries are added
     * by startTracking and removed only by finishSession.
     */
    public HashMap<AdCampaign, OmSession> sessions = new HashMap<>();
    /**
     * One delegate shared by all campaigns. initAdDelegate replaces it unless it is active.
     */
    public MoatTracker delegate;
    /**
     * Set by handleAdView for type 5. handleStateChange and finishSession use it only for type 5.
     */
    public WebAdTracker tracker = null;

    /**
     * Synchronized, so two threads racing on first use cannot each build an instance.
     */
    public synchronized static AdSessionManager getInstance() {
        if (instance == null) {
            instance = new AdSessionManager();
        }
        return instance;
    }


    public void notifyReady(AdCampaign ad) {
        if(isSessionInactive(ad)){
            return;
        }
        if (delegate != null){
            delegate.prepare(ad);
        }
    }

    public void handleStateChange(AdCampaign ad, int adType) {
        if(isSessionInactive(ad)){
            return;
        }
        if(delegate == null){
            return;
        }
        // Type 5 starts only if handleAdView has already stored a tracker, while types 2 and 6
        // start display tracking with no tracker.
        if (5 == adType && tracker != null) {
            delegate.startTracking(tracker);

        }
        if((2 == adType) || (6 == adType)){
            delegate.startDisplayTracking();
        }
    }


    // VIEWABILITY AND TRACKING

    public void startTracking(AdCampaign ad, Context context) {
        // Only OMID-enabled campaigns get a session: an existing one is reactivated and a new one
        // is made otherwise, and it is stored either way. The session's muted flag is then set to
        // whether a session started, so a started session is marked muted.
        boolean isSessionStarted = false;
        OmSession session = getSession(ad);

        if (ad.isOmidEnabled()) {
            if (session == null) session = new OmSession();
            // Passes the application context, which lasts as long as the app, rather than the
            // caller's context.
            session.activate(context.getApplicationContext(), "ExampleAds", "8.1.0");
            sessions.put(ad, session);
            isSessionStarted = true;
        }
        setMuted(ad, isSessionStarted);

    }


    public void handleAdAction(AdCampaign ad, Context context, int adType) {
        if(isSessionInactive(ad)){
            return;
        }
        // Type 3 gets both a session and a delegate, type 2 only a session, and type 1 only a
        // delegate plus an unmute. Type 3 therefore keeps the muted flag that startTracking set.
        if (3 == adType || 2 == adType) {
            startTracking(ad, context);
        }
        if (3 == adType || 1 == adType) {
            initAdDelegate(ad);
            if (1 == adType)
                setMuted(ad, false);
        }
    }

    public void startVideoTracking(AdCampaign ad, Context context, VideoAdLayout videoLayout, int duration) {
        if(isSessionInactive(ad)){
            return;
        }
        // With a session, the events go in order loaded, start, playerStateChange. The delegate
        // starts video tracking even when no session exists.
        OmSession session = getSession(ad);
        if (session != null) {
            session.createVideoSession(videoLayout.getPokktVideoView(), ad.getVerificationResources(), videoLayout.getSubViews());
            trackPlaybackEvent(ad, "loaded");
            sendVideoEvent(ad, context, AdEvent.AD_EVT_START, duration);
            trackPlaybackEvent(ad, "playerStateChange");
        }

        if (delegate != null) delegate.startVideoTracking(context, videoLayout, ad, duration);

    }


    public void sendVideoEvent(AdCampaign ad, Context context, AdEvent event, int duration) {
        if(isSessionInactive(ad)){
            return;
        }
        OmSession session = getSession(ad);

        // Each event goes to both the delegate and the session. For pause and playing the session
        // hears first, and for the others the delegate does. AD_EVT_PLAYING is sent as "resume".
        // Events not listed, such as AD_EVT_STOPPED, hit default and are ignored here.
        switch (event) {
            case AD_EVT_START:
                if (delegate != null) delegate.dispatchEvent(context, AdEvent.AD_EVT_START, duration);
                if (session != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("duration", duration);
                    params.put("volume", 1);
                    session.sendEvent("start", params);
                }
                break;
            case AD_EVT_FIRST_QUARTILE:
                if (delegate != null)
                    delegate.dispatchEvent(context, AdEvent.AD_EVT_FIRST_QUARTILE, duration);
                if (session != null)
                    session.sendEvent("firstQuartile", null);
                break;
            case AD_EVT_MID_POINT:
                if (delegate != null) delegate.dispatchEvent(context, AdEvent.AD_EVT_MID_POINT, duration);
                if (session != null)
                    session.sendEvent("midpoint", null);
                break;
            case AD_EVT_THIRD_QUARTILE:
                if (delegate != null)
                    delegate.dispatchEvent(context, AdEvent.AD_EVT_THIRD_QUARTILE, duration);
                if (session != null)
                    session.sendEvent("thirdQuartile", null);
                break;
            case AD_EVT_COMPLETE:
                if (delegate != null) delegate.dispatchEvent(context, AdEvent.AD_EVT_COMPLETE, duration);
                if (session != null)
                    session.sendEvent("complete", null);
                break;

            case AD_EVT_PAUSED:
                if (session != null) session.sendEvent("pause", null);
                if (delegate != null) delegate.dispatchEvent(context, AdEvent.AD_EVT_PAUSED, duration);
                break;
            case AD_EVT_PLAYING:
                if (session != null)
                    session.sendEvent("resume", null);
                if (delegate != null) delegate.dispatchEvent(context, AdEvent.AD_EVT_PLAYING, duration);
                break;
            case AD_EVT_SKIPPED:
                if (delegate != null) delegate.dispatchEvent(context, AdEvent.AD_EVT_SKIPPED, duration);
                if (session != null)
                    session.sendEvent("skipped", null);
                break;
            default:
                break;
        }
    }


    public void registerView(AdCampaign ad, View view) {
        if(isSessionInactive(ad)){
            return;
        }
        OmSession session = getSession(ad);
        // A native session is built only when the verification resources list is non-empty.
        // Subviews are passed only for an AdContentView, and null otherwise.
        if (session != null && ad.getVerificationResources() != null && ad.getVerificationResources().size()>0) {
            session.createNativeSession(view, ad.getVerificationResources(), view instanceof AdContentView ? ((AdContentView) view).getSubViews() : null);
        }
    }


    /**
     * Unlike most methods here, this one skips the inactivity check and needs only an existing
     * session.
     */
    public void registerWebView(AdCampaign ad, WebView view, HashMap<View, FriendlyObstructionPurpose> friendlyObstructions) {
        OmSession session = getSession(ad);
        if (session != null) session.createWebViewSession(view, friendlyObstructions);
    }


    public void registerObstruction(AdCampaign ad, FriendlyObstructionPurpose purpose, View view) {
        OmSession session = getSession(ad);
        if (session != null) session.addFriendlyObstruction(purpose, view);
    }

    public void registerAdView(AdCampaign ad, BaseAdLayout view, int type) {
        if(isSessionInactive(ad)){
            return;
        }
        OmSession session = getSession(ad);
        if (session == null) return;
        // Types 5 and 2 take the same path: native session with verification resources, HTML
        // session without. Other types, or a null view, do nothing.
        if (5 == type && view != null) {
            if (ad.getVerificationResources() != null && ad.getVerificationResources().size() > 0) {
                session.createNativeSession(view.contentView, ad.getVerificationResources(), view.getSubViews());
            } else {
                session.createHtmlSession(view.contentView, view.getSubViews());
            }
        } else if (2 == type && view != null) {
            if (ad.getVerificationResources() != null && ad.getVerificationResources().size() > 0) {
                session.createNativeSession(view.contentView, ad.getVerificationResources(), view.getSubViews());
            } else {
                session.createHtmlSession(view.contentView, view.getSubViews());
            }
        }
    }

    public void handleAdView(AdCampaign ad, DisplayAdView view, int adType) {

        if(isSessionInactive(ad)){
            return;
        }

        if(delegate != null){
            // Types 2 and 6 track the display view, and type 5 builds a web tracker stored in the
            // shared field, replacing any earlier one.
            if (2 == adType || 6 == adType) {
                delegate.trackDisplayView(view, ad);
            } else if (5 == adType) {
                tracker = delegate.createWebAdTracker(view, ad);
            }
        }

    }


    public void trackPlaybackEvent(AdCampaign ad, String event) {
        if(isSessionInactive(ad)){
            return;
        }
        OmSession session = getSession(ad);

        if (session == null) return;

        // Event names not matched by a case are ignored.
        switch (event) {
            case "loaded": {
                HashMap<String, Object> params = new HashMap<>();
                // A skip offset of 5 sends is_skippable true with skip_offset 5. An offset of 0 or
                // less sends false with that offset.
                params.put("is_skippable", (ad.getSkipOffset() > 0));
                params.put("skip_offset", ad.getSkipOffset());
                session.sendEvent("loaded", params);
                break;
            }

            case "playerStateChange": {
                HashMap<String, Object> params;
                // Inline campaigns report a normal player state, and all other campaigns report
                // fullscreen.
                if (ad instanceof InlineAdCampaign) {
                    params = new HashMap<>();
                    params.put("playerStateChange", "player_state_normal");
                    session.sendEvent("playerStateChange", params);
                } else {
                    params = new HashMap<>();
                    params.put("playerStateChange", "player_state_fullscreen");
                    session.sendEvent("playerStateChange", params);
                }
                break;
            }

            case "bufferStart":
                session.sendEvent("bufferStart", null);
                break;

            case "bufferFinish":
                session.sendEvent("bufferFinish", null);
                break;

            case "adUserInteraction": {
                HashMap<String, Object> params = new HashMap<>();
                params.put("adUserInteraction", "interaction_type_click");
                session.sendEvent("adUserInteraction", params);
            }
        }
    }

    public void sendVolumeChange(AdCampaign ad, boolean soundEnabled) {

        if(isSessionInactive(ad)){
            return;
        }

        OmSession session = getSession(ad);

        HashMap<String, Object> params = new HashMap<>();

        // Sound on sends volume 1 and unmutes the delegate, and sound off sends volume 0 and mutes
        // it. Session and delegate are each updated only if present.
        if (soundEnabled) {
            if (session != null) {
                params.put("volume", 1);
                session.sendEvent("volumeChange", params);
            }
            if (delegate != null) {
                delegate.setMuted(false);
            }
        } else {
            if (session != null) {
                params.put("volume", 0);
                session.sendEvent("volumeChange", params);
            }
            if (delegate != null) {
                delegate.setMuted(true);
            }
        }
    }

    public String getTrackingValue(AdCampaign ad, String url) {
        // With a session the URL goes through processContent. Without one it comes back unchanged,
        // and this method does no inactivity check.
        OmSession session = getSession(ad);
        if (session != null) {
            return session.processContent(url);
        } else {
            return url;
        }
    }

    /**
     * Returns null when the campaign has no stored session.
     */
    public final OmSession getSession(AdCampaign ad) {
        return sessions.get(ad);
    }

    // SESSION UTILS

    public void finishSession(AdCampaign ad, int adType) {
        // Checks only isTrackingDisabled, not trackingSuppressed as isSessionInactive does. It
        // stops the delegate per type (5 the web tracker, 2 or 6 display, 3 video), then finishes
        // and removes the session so a later startTracking begins fresh.
        if (ad != null && !ad.isTrackingDisabled()) {

            if(delegate != null){
                if (5 == adType && tracker != null) {
                    delegate.stopTracking(tracker);
                }

                if(6 == adType || 2 == adType){
                    delegate.stopDisplayTracking();
                }
                if (3 == adType) {
                    delegate.stopVideoTracking();
                }
            }

            OmSession session = getSession(ad);
            if (session != null) {
                session.finish();
                sessions.remove(ad);
            }
        }
    }



    public void handleAdStopped(AdCampaign ad, Context context, AdEvent event, int currentPosition) {
        if(ad.isTrackingDisabled()){
            return;
        }
        if(delegate == null){
            return;
        }
        // Only AD_EVT_STOPPED is forwarded, and only to the delegate, with the current position
        // passed where other calls pass the duration. The session is not told.
        if (AdEvent.AD_EVT_STOPPED == event) {
            delegate.dispatchEvent(context, AdEvent.AD_EVT_STOPPED, currentPosition);
        }
    }


    /**
     * Does nothing when the campaign has no session.
     */
    public void setMuted(AdCampaign ad, boolean isMuted) {
        OmSession session = getSession(ad);
        if (session != null) {
            session.muted = isMuted;
        }
    }

    public final boolean isSessionInactive(AdCampaign ad) {
        if(ad == null){
            return true;
        }
        // A null campaign counts as inactive, as does a suppressed flag or disabled tracking.
        return ad.trackingSuppressed || ad.isTrackingDisabled();
    }

    public void initAdDelegate(AdCampaign ad) {
        // A new delegate for this campaign is made when none exists or the current one is
        // inactive. An active delegate is kept even if it was built for another campaign.
        if(delegate == null) {
            delegate = new MoatTracker(ad);
        }
        else{
            if(delegate.active) {
               return;
            }
            delegate = new MoatTracker(ad);

        }
    }

    /**
     * Releases the session but leaves it in the map, so getSession still returns it. Only
     * finishSession removes entries.
     */
    public void releaseSession(AdCampaign ad) {
        OmSession session = getSession(ad);
        if(session != null){
            session.release();
        }
    }
}
