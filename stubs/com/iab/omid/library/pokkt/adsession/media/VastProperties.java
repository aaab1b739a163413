// Stand-in for the OMID measurement SDK (which can't be had here): only what OmSession calls.
package com.iab.omid.library.pokkt.adsession.media;

public final class VastProperties {
    public final boolean skippable;
    public final float skipOffset;

    private VastProperties(boolean skippable, float skipOffset) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
    }

    public static VastProperties createVastPropertiesForSkippableMedia(float skipOffset, boolean autoPlay,
                                                                       Position position) {
        // Drops autoPlay and position, while OMID keeps them.
        return new VastProperties(true, skipOffset);
    }

    public static VastProperties createVastPropertiesForNonSkippableMedia(boolean autoPlay, Position position) {
        return new VastProperties(false, 0);
    }
}
