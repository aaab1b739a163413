/*
 * A single entry point that passes setup and the consent flag on to the SdkManager singleton.
 */
package sdk;

import android.app.Activity;

import java.util.function.Consumer;

import core.SdkManager;

public class PokktSdk {
    private static final PokktSdk instance = new PokktSdk();

    public static PokktSdk getInstance() {
        return instance;
    }

    /**
     * Initializes at once, so that ads can be requested right after; the activity is kept to show
     * full-screen ads on.
     */
    public void initialize(String appId, String secKey, Activity activity, Consumer<Boolean> callback) {
        SdkManager.getInstance().init(appId, secKey, activity);
        // init runs synchronously, so the callback reports the manager's state right after it; the
        // callback is skipped when null.
        if (callback != null) callback.accept(SdkManager.getInstance().isInitialized());
    }

    public void setDataAccessConsent(boolean consent) {
        SdkManager.getInstance().consent = consent;
    }
}
