// Stand-in for the OMID measurement SDK (which can't be had here): only what OmSession calls.
package com.iab.omid.library.pokkt.adsession.media;

public enum Position {
    /**
     * OMID also has PREROLL, MIDROLL and POSTROLL.
     */
    STANDALONE
}
