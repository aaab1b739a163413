/*
 * Player settings; SdkManager copies defaultSkipTime into each newly cached campaign.
 */
package com.pokkt.sdk.models;

public class PokktAdViewConfig {
    public int defaultSkipTime = 10;

    public void setDefaultSkipTime(int defaultSkipTime) {
        this.defaultSkipTime = defaultSkipTime;
    }
}
