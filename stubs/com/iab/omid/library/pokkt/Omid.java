// Stand-in for the OMID measurement SDK (which can't be had here): only what OmSession calls.
package com.iab.omid.library.pokkt;

import android.content.Context;

public final class Omid {
    private static boolean active;

    public static void activate(Context context) {
        // Only sets the flag, while the real SDK starts itself with this context.
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
