// Stand-in for the MoPub mediation host's consent state: no consent until the host gives it.
package com.mopub.common;

public class MoPub {
    private static boolean canCollect;

    public static boolean canCollectPersonalInformation() {
        return canCollect;
    }

    /**
     * A plain flag that starts false, while MoPub derives it from the user's consent.
     */
    public static void setCanCollectPersonalInformation(boolean canCollectPersonalInformation) {
        canCollect = canCollectPersonalInformation;
    }
}
