// Stand-in for the OMID measurement SDK (which can't be had here): only what OmSession calls.
package com.iab.omid.library.pokkt.adsession;

import android.webkit.WebView;

import java.util.List;

public final class AdSessionContext {
    private AdSessionContext() {
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner,
                                                                List<VerificationScriptResource> resources) {
        // Both factories drop their arguments, while OMID keeps them for the session.
        return new AdSessionContext();
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView) {
        return new AdSessionContext();
    }
}
