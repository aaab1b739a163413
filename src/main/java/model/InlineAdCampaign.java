/*
 * Adds the text and image fields of a native ad to a campaign. They are read after the base
 * fields, so a parsing error in the base fields aborts first.
 */
package model;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.MalformedURLException;

public class InlineAdCampaign extends AdCampaign {
    public final String title;
    public final String body;
    public final String cta;
    public final String sponsored;
    public final String icon;
    public final String mainImage;

    public InlineAdCampaign(JSONObject json) throws JSONException, MalformedURLException {
        super(json);
        title = json.optString("title");
        body = json.optString("body");
        cta = json.optString("cta");
        sponsored = json.optString("sponsored");
        // The icon and main image fall back to null, while the text fields fall back to empty
        // strings.
        icon = json.optString("icon", null);
        mainImage = json.optString("main_image", null);
    }
}
