// Stand-in for the MoPub mediation host's error codes: those the adapters report.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * MoPub has many more codes.
     */
    ADAPTER_CONFIGURATION_ERROR, CANCELLED, FULLSCREEN_LOAD_ERROR, FULLSCREEN_SHOW_ERROR,
    INLINE_LOAD_ERROR, NETWORK_INVALID_STATE, NETWORK_NO_FILL, NO_FILL
}
