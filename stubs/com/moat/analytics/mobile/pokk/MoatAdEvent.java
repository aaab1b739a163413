// Stand-in for the Moat measurement SDK (which can't be had here): only what MoatTracker calls.
package com.moat.analytics.mobile.pokk;

public class MoatAdEvent {
    public final MoatAdEventType eventType;
    public final Integer adPlayhead;

    public MoatAdEvent(MoatAdEventType eventType, Integer adPlayhead) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
    }
}
