// Stand-in for the OMID measurement SDK (which can't be had here): only what OmSession calls.
package com.iab.omid.library.pokkt.adsession;

import com.iab.omid.library.pokkt.adsession.media.VastProperties;

public final class AdEvents {
    private final AdSession session;

    private AdEvents(AdSession session) {
        this.session = session;
    }

    public static AdEvents createAdEvents(AdSession session) {
        return new AdEvents(session);
    }

    public void loaded() {
        // Only recorded in calls, while OMID sends the event to verification scripts.
        session.calls.add("loaded");
    }

    public void loaded(VastProperties properties) {
        session.calls.add("loaded skippable=" + properties.skippable + " skipOffset=" + properties.skipOffset);
    }

    public void impressionOccurred() {
        session.calls.add("impressionOccurred");
    }
}
