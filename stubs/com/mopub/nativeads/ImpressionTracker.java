// Stand-in for the MoPub mediation host's impression tracker: once a tracked view is shown on screen,
// its ad records the impression.
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ImpressionTracker {
    private final Map<View, StaticNativeAd> tracked = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImpressionTracker(Context context) {
    }

    public void addView(View view, StaticNativeAd ad) {
        tracked.put(view, ad);
        check(view);
    }

    private void check(View view) {
        StaticNativeAd ad = tracked.get(view);
        if (ad == null) return;
        // Any shown view counts at once and is rechecked every 100 ms, while MoPub's tracker waits
        // until enough of the view has stayed visible long enough.
        if (view.isShown()) {
            tracked.remove(view);
            ad.recordImpression(view);
        } else {
            handler.postDelayed(() -> check(view), 100);
        }
    }

    public void removeView(View view) {
        tracked.remove(view);
    }

    public void destroy() {
        tracked.clear();
        handler.removeCallbacksAndMessages(null);
    }
}
