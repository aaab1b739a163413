// Stand-in for the OMID measurement SDK (which can't be had here): only what OmSession calls.
// Every call is recorded in calls, and every session in sessions, so that what was sent can be read.
package com.iab.omid.library.pokkt.adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class AdSession {
    public static final List<AdSession> sessions = new ArrayList<>();
    public final List<String> calls = new ArrayList<>();

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        // Ignores both arguments, which OMID uses to build the session, and records the session in
        // sessions.
        AdSession session = new AdSession();
        sessions.add(session);
        return session;
    }

    public void registerAdView(View view) {
        calls.add("registerAdView");
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String reason) {
        calls.add("addFriendlyObstruction " + purpose);
    }

    public void start() {
        calls.add("start");
    }

    public void finish() {
        calls.add("finish");
    }
}
