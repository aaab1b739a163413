// Stand-in for the MoPub mediation host's click handler: a click on a handled view goes to its ad.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

public class NativeClickHandler {
    public NativeClickHandler(Context context) {
    }

    public void setOnClickListener(View view, StaticNativeAd ad) {
        // Only this view gets the listener, while MoPub's handler also covers its child views.
        view.setOnClickListener(ad::handleClick);
    }

    public void clearOnClickListener(View view) {
        view.setOnClickListener(null);
    }
}
