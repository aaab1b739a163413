// Stand-in for the OMID measurement SDK (which can't be had here): only what OmSession calls.
package com.iab.omid.library.pokkt.adsession;

public final class AdSessionConfiguration {
    private AdSessionConfiguration() {
    }

    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner mediaEventsOwner,
                                                                      boolean isolateVerificationScripts) {
        // Ignores every argument, while OMID keeps them.
        return new AdSessionConfiguration();
    }
}
