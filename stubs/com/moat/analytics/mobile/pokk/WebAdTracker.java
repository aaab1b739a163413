// Stand-in for the Moat measurement SDK (which can't be had here): only what MoatTracker calls.
// Each call is recorded in calls, so that what was sent can be read.
package com.moat.analytics.mobile.pokk;

import java.util.ArrayList;
import java.util.List;

public class WebAdTracker {
    public final List<String> calls = new ArrayList<>();

    public void startTracking() {
        // Only recorded, while Moat measures the web view.
        calls.add("startTracking");
    }

    public void stopTracking() {
        calls.add("stopTracking");
    }
}
