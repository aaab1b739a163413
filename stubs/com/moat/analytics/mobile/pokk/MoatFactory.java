// Stand-in for the Moat measurement SDK (which can't be had here): only what MoatTracker calls.
package com.moat.analytics.mobile.pokk;

import android.view.View;
import android.webkit.WebView;

import java.util.Map;

public class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        // Each tracker ignores its arguments, while Moat binds the tracker to them.
        return new WebAdTracker();
    }

    public NativeDisplayTracker createNativeDisplayTracker(View view, Map<String, String> adIds) {
        return new NativeDisplayTracker();
    }

    public NativeVideoTracker createNativeVideoTracker(String partnerCode) {
        return new NativeVideoTracker();
    }
}
