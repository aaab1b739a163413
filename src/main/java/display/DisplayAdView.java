/*
 * A WebView that has JavaScript turned on as soon as it is constructed.
 */
package display;

import android.content.Context;
import android.webkit.WebView;

public class DisplayAdView extends WebView {
    public DisplayAdView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
