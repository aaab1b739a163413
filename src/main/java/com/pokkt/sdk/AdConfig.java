/*
 * Pairs a screen name with its delegate so that presenters report each event for the right screen.
 */
package com.pokkt.sdk;

import com.pokkt.PokktAds;

/**
 * One ad request: its screen and the delegate that hears of it.
 */
public class AdConfig {
    public final String screenName;
    public final PokktAds.PokktAdDelegate delegate;

    public AdConfig(String screenName, PokktAds.PokktAdDelegate delegate) {
        this.screenName = screenName;
        this.delegate = delegate;
    }
}
