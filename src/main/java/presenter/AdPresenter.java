/*
 * Base for presenters that hold one campaign together with its context, callback and AdConfig,
 * each set once at construction. Subclasses describe how they play the ad through createAdConfig.
 */
package presenter;

import android.content.Context;

import com.pokkt.sdk.AdConfig;

import callback.PresenterCallback;
import model.AdCampaign;

public abstract class AdPresenter {
    public final Context context;
    public final AdCampaign campaign;
    protected final PresenterCallback callback;
    private final AdConfig adConfig;

    public AdPresenter(Context context, AdCampaign campaign, PresenterCallback callback, AdConfig adConfig) {
        this.context = context;
        this.campaign = campaign;
        this.callback = callback;
        this.adConfig = adConfig;
    }

    /**
     * Returns the same campaign object as the public campaign field.
     */
    public AdCampaign getAdNetworkInfo() {
        return campaign;
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Reads the flag parsed from the campaign's info_button key.
     */
    public boolean isInfoButtonEnabled() {
        return campaign.infoButtonEnabled;
    }

    public abstract PresenterConfig createAdConfig();

    /**
     * How the presenter plays its ad.
     */
    public static class PresenterConfig {
        public final int skipTime;

        public PresenterConfig(int skipTime) {
            this.skipTime = skipTime;
        }
    }
}
