// Stand-in for the MoPub mediation host's native error codes: those the adapter reports.
package com.mopub.nativeads;

public enum NativeErrorCode {
    /**
     * MoPub has more codes.
     */
    EMPTY_AD_RESPONSE, NATIVE_ADAPTER_CONFIGURATION_ERROR, NETWORK_INVALID_STATE, UNSPECIFIED
}
