/*
 * Asset rules that SdkManager.requestNativeAd checks each fetched native campaign against.
 */
package com.pokkt.sdk.pokktnativead;

/**
 * For each asset: 1 when it is required, -1 when it is not wanted, 0 either way.
 */
public class PokktNativeAdConfig {
    public int mainImageRequired;
    public int videoRequired;
}
