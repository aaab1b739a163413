/*
 * Shows a banner campaign by building a web-view layout inside a host ViewGroup and passing that
 * layout's callbacks on to a BannerListener and the SDK event listener. attachBanner picks a
 * non-MRAID or an MRAID layout from the campaign's creative type. The non-MRAID layout reports
 * through the inner BridgeListener, which forwards each call to this presenter's own handlers,
 * while the MRAID layout calls the presenter directly, so both kinds follow the same path. When
 * loading finishes, onLoaded sets the info button's visibility and registers the view with
 * AdSessionManager as type 5. Listener events that arrive while no listener is set are dropped.
 */
package ads.banner;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.pokkt.sdk.AdConfig;
import com.pokkt.sdk.userinterface.view.layout.PokktMRAIDViewLayout;

import base.AdLayoutListener;
import base.BaseAdLayout;
import callback.PresenterCallback;
import core.SdkManager;
import layout.NonMraidViewLayout;
import listener.AdViewEventListener;
import log.Logger;
import model.AdCampaign;
import presenter.AdPresenter;
import ads.tracking.AdSessionManager;

public class BannerPresenter extends AdPresenter
        implements AdLayoutListener {

    /**
     * The layout now attached. attachBanner replaces it, a successful feedback submit destroys and
     * clears it, and onLoaded and onViewClicked read it.
     */
    public BaseAdLayout bannerView;
    /**
     * Gets plain state numbers: 0 from onCollapsed, 1 from onExpanded and 2 from onSizeChanged.
     */
    public BannerListener listener;

    public BannerPresenter(Context context, AdCampaign campaign, PresenterCallback callback, AdConfig adConfig) {
        super(context, campaign, callback, adConfig);
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onViewClicked(View v) {
        Logger.info("banner clicked!");

        // The clicked view's tag selects the action, and tags other than the three cases are
        // ignored.
        String tag = (String) v.getTag();

        switch (tag) {
            case "pokkt_tag_non_mraid_web_view":
            case "pokkt_tag_mraid_web_view":

                // Both web-view tags count as an ad click and are reported with this presenter's
                // network info and config.
                SdkManager.getInstance().getEventListener().adClicked(getAdNetworkInfo(), getAdConfig());
                break;

            case "pokkt_tag_trigger_info_button":
                // The info button is handled by the layout's controls, and the null check covers a
                // banner already destroyed after feedback.
                if (bannerView != null) bannerView.controls.onInfoClicked(v);
                break;
        }

    }

    @Override
    public void onDurationUpdate(float time) {
    }

    @Override
    public void onProgress(String event, float currentPos, float scrolledWidth, float leftWidth) {
    }

    @Override
    public void onLocationUpdate(Location location) {
    }

    @Override
    public void onEvent(String event, String placement) {
    }

    @Override
    public void onCustomEvent(String subType, String subTypeValue) {
    }

    public void attachBanner(ViewGroup viewGroup) {
        // A layout left from an earlier call is destroyed first, so the container never holds two
        // banners from this presenter.
        if (bannerView != null) {
            Logger.error("[PokktBannerPresenter] Destroying again which suppose to be done earlier");
            bannerView.destroy();
            bannerView = null;
        }
        // Only the creative type "NON_MRAID", in any letter case, gets NonMraidViewLayout wired
        // through BridgeListener. Any other value, null included, gets the MRAID layout with this
        // presenter as its listener.
        bannerView = "NON_MRAID".equalsIgnoreCase(campaign.getCreativeType()) ? new NonMraidViewLayout(context, false,
                5, new BridgeListener()) : new PokktMRAIDViewLayout(context, true,
                5, this);

        // The creative is loaded before the view is attached, and the container's own layout
        // params are copied onto the banner.
        bannerView.load(campaign.getCreative(), campaign.getLayoutConfig(context), this);
        bannerView.setLayoutParams(viewGroup.getLayoutParams());
        viewGroup.addView(bannerView);
    }

    @Override
    public void submitFeedback(String feedback, String tag, String loadTime) {
        Logger.info("banner submitFeedback!");
        try {
            // The banner is destroyed only when submit returns true, and a false result leaves it
            // showing. Any Throwable is logged and not rethrown.
            if (bannerView.controls.feedback.submit(context, feedback, tag, loadTime, campaign, "0")) {
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
            }
        } catch (Throwable t) {
            Logger.exception(t);
        }
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onSizeChanged(int width, int height, int scaledWidth, int scaledHeight) {

        // Reports state 2 on every size change and always returns true.
        if (listener != null)
            listener.onStateChanged(2);

        return true;
    }

    @Override
    public void onTimeRemaining(float currentPos) {
    }

    @Override
    public void onLoadFailed(String reason) {
        Logger.info("banner load failed and error message is: " + reason);
        if (listener != null) listener.onLoadFailed(reason);
    }

    @Override
    public void onMraidEvent(String event, String reason) {
    }

    @Override
    public void onExpanded() {
        Logger.info("banner expanded!");

        if (listener != null) listener.onStateChanged(1);
    }

    @Override
    public void onClosed() {
        Logger.info("banner closed!");

        if (listener != null) {
            listener.onClosed();
        }
    }

    @Override
    public void onCollapsed() {
        Logger.info("banner collapsed!");

        if (listener != null) listener.onStateChanged(0);
    }

    @Override
    public void onLoaded() {
        Logger.info("banner loaded!");

        // The listener hears about the load before the info button is set up.
        if (listener != null) listener.onLoaded();

        // When the info button is off it is set to GONE, so it takes no layout space rather than
        // just being hidden.
        if (isInfoButtonEnabled()) {
            bannerView.prepareInfoButton();
            bannerView.controls.setChildVisibility("pokkt_tag_trigger_info_button", View.VISIBLE);
        } else {
            bannerView.controls.setChildVisibility("pokkt_tag_trigger_info_button", View.GONE);
        }

        // The view is registered before the state change. For type 5 this creates the viewability
        // session (native when verification resources exist, HTML otherwise) before the tracker is
        // started.
        AdSessionManager.getInstance().registerAdView(campaign, bannerView, 5);
        AdSessionManager.getInstance().handleStateChange(campaign, 5);
    }

    @Override
    public AdPresenter.PresenterConfig createAdConfig() {
        return null;
    }

    /**
     * An inner, non-static class, so each call reaches the enclosing presenter's handlers under
     * the AdViewEventListener names the non-MRAID layout uses.
     */
    public class BridgeListener implements AdViewEventListener {
        @Override
        public void onViewClick(View view) {
            onViewClicked(view);
        }

        @Override
        public void onFeedback(String feedbackText, String tag, String loadTime) {
            submitFeedback(feedbackText, tag, loadTime);
        }

        @Override
        public void onError(String errorMsg) {
            onLoadFailed(errorMsg);
        }

        @Override
        public void onClose() {
            onClosed();
        }

        @Override
        public void onLoad() {
            onLoaded();
        }
    }
}
