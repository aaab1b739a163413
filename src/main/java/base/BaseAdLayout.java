/*
 * Hosts a display creative in a DisplayAdView with an info button over it, and leaves load,
 * failure, click and feedback handling to subclasses. load installs a web client that turns the
 * first finished page into onPageLoaded, errors into onPageFailed and every navigation into a
 * click. It then registers the view with AdSessionManager and only after that loads the HTML.
 * Controls finds children by tag and asks the user for feedback, which Feedback.submit posts to
 * the ad server. destroy detaches the layout and destroys its web view.
 */
package base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iab.omid.library.pokkt.adsession.FriendlyObstructionPurpose;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import ads.tracking.AdSessionManager;
import core.SdkManager;
import display.DisplayAdView;
import layout.AdContentView;
import model.AdCampaign;
import presenter.AdPresenter;
import util.StringUtils;

/**
 * A layout that renders a display creative in its web view, with an info button over it.
 */
public abstract class BaseAdLayout extends FrameLayout implements AdContentView {
    /**
     * Tagged by kind so that it can be found with findViewWithTag.
     */
    public final DisplayAdView contentView;
    public final Controls controls = new Controls();
    private final int adType;
    /**
     * Starts as GONE; calling Controls.setChildVisibility with its tag is one way to reveal it.
     */
    private final TextView infoButton;
    /**
     * Null until the first page finishes, then that time in milliseconds as a string. A non-null
     * value also marks that onPageLoaded has already run.
     */
    private String loadTime;

    public BaseAdLayout(Context context, boolean isMraid, int adType) {
        super(context);
        this.adType = adType;
        contentView = new DisplayAdView(context);
        contentView.setTag(isMraid ? "pokkt_tag_mraid_web_view" : "pokkt_tag_non_mraid_web_view");
        addView(contentView);
        infoButton = new TextView(context);
        infoButton.setText("i");
        infoButton.setTag("pokkt_tag_trigger_info_button");
        infoButton.setVisibility(GONE);
        addView(infoButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    protected abstract void onPageLoaded();

    protected abstract void onPageFailed(String reason);

    protected abstract void onClick(View view);

    protected abstract void onFeedback(String feedback, String tag, String loadTime);

    public void load(String creative, FrameLayout.LayoutParams layoutConfig, AdPresenter presenter) {
        // The client is set before the data loads, so every callback of this load goes through it.
        contentView.setLayoutParams(layoutConfig);
        contentView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The load is reported only once; later page finishes are ignored.
                if (loadTime != null) return;
                loadTime = String.valueOf(System.currentTimeMillis());
                onPageLoaded();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onPageFailed(description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SdkManager.openUrl(getContext(), url);
                onClick(contentView);
                // Returning true keeps the web view on the creative while the URL opens elsewhere.
                return true;
            }
        });
        // The view is registered with the session before its content loads.
        AdSessionManager.getInstance().handleAdView(presenter.campaign, contentView, adType);
        // The HTML is loaded as a string with no base URL.
        contentView.loadDataWithBaseURL(null, creative, "text/html", "UTF-8", null);
    }

    public void prepareInfoButton() {
        // Taps on the info button go to the subclass's onClick, with the button as the view.
        infoButton.setOnClickListener(this::onClick);
    }

    @Override
    public HashMap<View, FriendlyObstructionPurpose> getSubViews() {
        HashMap<View, FriendlyObstructionPurpose> subViews = new HashMap<>();
        // The info button is the only overlay reported, and its purpose is OTHER.
        subViews.put(infoButton, FriendlyObstructionPurpose.OTHER);
        return subViews;
    }

    public void destroy() {
        ViewGroup parent = (ViewGroup) getParent();
        // Removes itself from its parent before destroying the web view; a layout that isn't
        // attached skips that step.
        if (parent != null) parent.removeView(this);
        contentView.destroy();
    }

    public class Controls {
        public final Feedback feedback = new Feedback();

        /**
         * A tag that matches no child does nothing.
         */
        public void setChildVisibility(String tag, int visibility) {
            View child = findViewWithTag(tag);
            if (child != null) child.setVisibility(visibility);
        }

        /**
         * Asks why the ad is unwanted; the answer goes to the layout's listener as feedback.
         */
        public void onInfoClicked(View view) {
            String[] reasons = {"Not interested", "Inappropriate", "Seen too often"};
            // which is the index into reasons. The tapped view's tag goes out as the feedback tag,
            // and loadTime is read when the answer arrives, so it can still be null if no page has
            // finished.
            new AlertDialog.Builder(getContext()).setTitle("Why this ad?")
                    .setItems(reasons, (dialog, which) -> onFeedback(reasons[which], (String) view.getTag(), loadTime))
                    .show();
        }
    }

    public static class Feedback {
        /**
         * Sends the user's feedback on the ad to the ad server; false when there is none.
         */
        public boolean submit(Context context, String feedback, String tag, String loadTime, AdCampaign campaign,
                              String position) throws JSONException {
            // Null or empty feedback sends nothing and returns false. A true result means only
            // that the request was started, not that it succeeded.
            if (!StringUtils.isNotEmpty(feedback)) return false;
            // org.json drops a key whose value is null, so before any page has loaded the body
            // simply lacks load_time.
            SdkManager.getInstance().postFeedback(new JSONObject().put("campaign", campaign.id).put("feedback", feedback)
                    .put("tag", tag).put("load_time", loadTime).put("position", position));
            return true;
        }
    }
}
