// Stand-in for the MoPub mediation host's static native ad: the assets an adapter sets and the host
// reads, and the impression and click the adapter reports.
package com.mopub.nativeads;

import android.view.View;

public abstract class StaticNativeAd {
    public interface NativeEventListener {
        void onAdImpressed();

        void onAdClicked();
    }

    /**
     * Public fields here, while MoPub keeps these assets private behind getters.
     */
    public String title;
    public String text;
    public String callToAction;
    public String sponsored;
    public String iconImageUrl;
    public String mainImageUrl;
    private NativeEventListener nativeEventListener;

    public void setNativeEventListener(NativeEventListener listener) {
        nativeEventListener = listener;
    }

    protected void notifyAdImpressed() {
        if (nativeEventListener != null) nativeEventListener.onAdImpressed();
    }

    protected void notifyAdClicked() {
        if (nativeEventListener != null) nativeEventListener.onAdClicked();
    }

    public void prepare(View view) {
    }

    public abstract void clear(View view);

    public void destroy() {
    }

    public void recordImpression(View view) {
    }

    public void handleClick(View view) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setSponsored(String sponsored) {
        this.sponsored = sponsored;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.iconImageUrl = iconImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }
}
