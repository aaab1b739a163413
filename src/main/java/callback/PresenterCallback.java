/*
 * Turns a presenter's click into a click-tracker request through SdkManager, then calls the
 * delegate's adClicked for the screen.
 */
package callback;

import com.pokkt.sdk.AdConfig;

import core.SdkManager;
import model.AdCampaign;

public class PresenterCallback {
    public void adClicked(AdCampaign campaign, AdConfig adConfig) {
        SdkManager.getInstance().fireTracker(campaign, campaign.clickTracker);
        adConfig.delegate.adClicked(adConfig.screenName);
    }
}
