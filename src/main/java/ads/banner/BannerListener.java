/*
 * Events a banner presenter reports; SdkManager.showBanner turns each one into a BannerAdDelegate
 * call.
 */
package ads.banner;

public interface BannerListener {
    void onLoaded();

    void onLoadFailed(String reason);

    void onClosed();

    /**
     * 0 collapsed, 1 expanded, 2 resized.
     */
    void onStateChanged(int state);
}
