package callback;

import com.pokkt.sdk.AdConfig;

import core.SdkManager;
import model.AdCampaign;

/**
 * The SDK's listener for what its presenters report.
 */
public class PresenterCallback {
    public void adClicked(AdCampaign campaign, AdConfig adConfig) {
        SdkManager.getInstance().fireTracker(campaign, campaign.clickTracker);
        adConfig.delegate.adClicked(adConfig.screenName);
    }
}
