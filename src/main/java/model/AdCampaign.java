/*
 * Parses one campaign object of an ad response in the constructor and exposes its fields, most of
 * them final. Only id is required, and the other keys fall back to null, empty, zero or false when
 * missing. Each entry of the optional verification array becomes an OMID verification script
 * resource, so a malformed URL or a missing vendor aborts the whole campaign. skipOffset and
 * trackingSuppressed stay mutable so callers can set them after parsing.
 */
package model;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.iab.omid.library.pokkt.adsession.VerificationScriptResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One campaign of an ad response. Sessions are kept per instance, so equality stays identity.
 */
public class AdCampaign {
    /**
     * Set when the user gave no consent; no viewability tracking is done then.
     */
    public boolean trackingSuppressed;
    /**
     * The constructor never sets this, so it stays 0 until a caller assigns it.
     */
    public int skipOffset;
    public final String id;
    public final String video;
    public final String clickUrl;
    public final String clickTracker;
    public final String impressionTracker;
    public final double reward;
    public final boolean infoButtonEnabled;
    private final String creativeType;
    private final String creative;
    private final int width;
    private final int height;
    private final boolean omidEnabled;
    private final boolean trackingDisabled;
    private final List<VerificationScriptResource> verificationResources = new ArrayList<>();

    public AdCampaign(JSONObject json) throws JSONException, MalformedURLException {
        id = json.getString("id");
        // Falls back to null, unlike creativeType and creative below, which fall back to the empty
        // string; test these with null-safe checks.
        video = json.optString("video", null);
        clickUrl = json.optString("click_url", null);
        clickTracker = json.optString("click_tracker", null);
        impressionTracker = json.optString("impression_tracker", null);
        reward = json.optDouble("reward", 0);
        infoButtonEnabled = json.optBoolean("info_button");
        creativeType = json.optString("creative_type");
        creative = json.optString("creative");
        // Missing sizes give 0, which getLayoutConfig turns into a layout of 0 by 0.
        width = json.optInt("width");
        height = json.optInt("height");
        omidEnabled = json.optBoolean("omid_enabled");
        trackingDisabled = json.optBoolean("tracking_disabled");
        JSONArray verification = json.optJSONArray("verification");
        // The null test sits in the loop condition, so a missing array simply leaves the resource
        // list empty.
        for (int i = 0; verification != null && i < verification.length(); i++) {
            JSONObject resource = verification.getJSONObject(i);
            verificationResources.add(VerificationScriptResource.createVerificationScriptResourceWithParameters(
                    resource.getString("vendor"), new URL(resource.getString("url")), resource.optString("params")));
        }
    }

    public String getCreativeType() {
        return creativeType;
    }

    public String getCreative() {
        return creative;
    }

    /**
     * The creative's size from the response, in pixels of this screen.
     */
    public FrameLayout.LayoutParams getLayoutConfig(Context context) {
        // Scales the response's sizes by screen density and rounds to the nearest pixel: for
        // example, 320 by 50 at density 2.0 becomes 640 by 100.
        float density = context.getResources().getDisplayMetrics().density;
        return new FrameLayout.LayoutParams(Math.round(width * density), Math.round(height * density), Gravity.CENTER);
    }

    public boolean isOmidEnabled() {
        return omidEnabled;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this campaign.
     */
    public List<VerificationScriptResource> getVerificationResources() {
        return verificationResources;
    }

    public int getSkipOffset() {
        return skipOffset;
    }

    public boolean isTrackingDisabled() {
        return trackingDisabled;
    }
}
