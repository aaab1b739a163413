// Stand-in for the Moat measurement SDK (which can't be had here): only what MoatTracker calls.
package com.moat.analytics.mobile.pokk;

public enum MoatAdEventType {
    AD_EVT_START, AD_EVT_FIRST_QUARTILE, AD_EVT_MID_POINT, AD_EVT_THIRD_QUARTILE, AD_EVT_COMPLETE,
    /**
     * Moat also has fullscreen and volume events.
     */
    AD_EVT_PAUSED, AD_EVT_PLAYING, AD_EVT_SKIPPED, AD_EVT_STOPPED
}
