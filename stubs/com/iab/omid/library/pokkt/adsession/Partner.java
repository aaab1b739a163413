// Stand-in for the OMID measurement SDK (which can't be had here): only what OmSession calls.
package com.iab.omid.library.pokkt.adsession;

public final class Partner {
    public final String name;
    public final String version;

    private Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        return new Partner(name, version);
    }
}
