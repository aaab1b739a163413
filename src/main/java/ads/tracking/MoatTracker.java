/*
 * Wraps a Moat factory so that a video tracker, a display tracker or a caller-held web tracker
 * follows the ad, with active showing whether one is running. prepare must run before the video
 * calls, which do nothing while no video tracker exists. In the same way, trackDisplayView must
 * run before startDisplayTracking. Every tracker is keyed by adIds, which holds the ad's id under
 * moatClientLevel1.
 */
package ads.tracking;

import android.content.Context;

import com.moat.analytics.mobile.pokk.MoatAdEvent;
import com.moat.analytics.mobile.pokk.MoatAdEventType;
import com.moat.analytics.mobile.pokk.MoatFactory;
import com.moat.analytics.mobile.pokk.NativeDisplayTracker;
import com.moat.analytics.mobile.pokk.NativeVideoTracker;
import com.moat.analytics.mobile.pokk.WebAdTracker;

import java.util.Collections;
import java.util.Map;

import display.DisplayAdView;
import layout.VideoAdLayout;
import model.AdCampaign;

/**
 * Moat viewability tracking of an ad; active while one of its trackers runs.
 */
public class MoatTracker {
    /**
     * Set when a tracker starts (for video, only if the tracker accepted the view). Every stop
     * clears it, even when no tracker existed.
     */
    public boolean active;
    public NativeVideoTracker videoTracker;
    public NativeDisplayTracker displayTracker;
    private final MoatFactory factory = MoatFactory.create();
    private Map<String, String> adIds;

    public MoatTracker(AdCampaign ad) {
        // The ids come from the latest campaign passed in; prepare replaces them.
        adIds = Collections.singletonMap("moatClientLevel1", ad.id);
    }

    /**
     * Readies a video tracker for the ad about to play.
     */
    public void prepare(AdCampaign ad) {
        adIds = Collections.singletonMap("moatClientLevel1", ad.id);
        videoTracker = factory.createNativeVideoTracker("pokktnativevideo");
    }

    public void startVideoTracking(Context context, VideoAdLayout layout, AdCampaign ad, int duration) {
        if (videoTracker != null) active = videoTracker.trackVideoAd(adIds, layout.getPokktVideoView());
    }

    public void dispatchEvent(Context context, AdEvent event, int position) {
        // Events are mapped by enum name, so each AdEvent sent here needs a MoatAdEventType of the
        // same name, or valueOf throws IllegalArgumentException.
        if (videoTracker != null) videoTracker.dispatchEvent(new MoatAdEvent(MoatAdEventType.valueOf(event.name()), position));
    }

    public void setMuted(boolean muted) {
        // Volume is all or nothing: 0 when muted, 1 otherwise.
        if (videoTracker != null) videoTracker.setPlayerVolume(muted ? 0d : 1d);
    }

    public void stopVideoTracking() {
        if (videoTracker != null) videoTracker.stopTracking();
        active = false;
    }

    public void trackDisplayView(DisplayAdView view, AdCampaign ad) {
        // Uses the ids current at this call, which come from the constructor or the latest
        // prepare.
        displayTracker = factory.createNativeDisplayTracker(view, adIds);
    }

    public void startDisplayTracking() {
        // If trackDisplayView has not run, nothing starts and active keeps its value.
        if (displayTracker == null) return;
        displayTracker.startTracking();
        active = true;
    }

    public void stopDisplayTracking() {
        if (displayTracker != null) displayTracker.stopTracking();
        active = false;
    }

    public WebAdTracker createWebAdTracker(DisplayAdView view, AdCampaign ad) {
        return factory.createWebAdTracker(view);
    }

    /**
     * The caller keeps the tracker returned by createWebAdTracker and must pass that same one to
     * stopTracking.
     */
    public void startTracking(WebAdTracker tracker) {
        tracker.startTracking();
        active = true;
    }

    public void stopTracking(WebAdTracker tracker) {
        tracker.stopTracking();
        active = false;
    }
}
