// Stand-in for the Moat measurement SDK (which can't be had here): only what MoatTracker calls.
// Each call is recorded in calls, so that what was sent can be read.
package com.moat.analytics.mobile.pokk;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeVideoTracker {
    public final List<String> calls = new ArrayList<>();

    public boolean trackVideoAd(Map<String, String> adIds, View playerView) {
        // Always answers true and ignores playerView, while Moat reports whether tracking began.
        calls.add("trackVideoAd " + adIds);
        return true;
    }

    public void dispatchEvent(MoatAdEvent event) {
        calls.add(event.eventType + " " + event.adPlayhead);
    }

    public void setPlayerVolume(Double volume) {
        calls.add("setPlayerVolume " + volume);
    }

    public void stopTracking() {
        calls.add("stopTracking");
    }
}
