/*
 * Holds the SDK's shared state in a lazily created singleton: the app and activity set by init,
 * consent, player settings, cached video campaigns by screen, and live banners by view. Every ad
 * path goes through fetchCampaign, which asks the ad server for a screen's campaign on a
 * background thread and calls back on the main looper. cacheAd stores the result for a later
 * showAd, showBanner attaches it at once, and requestNativeAd checks it against the asset rules
 * first. Trackers and feedback use the same request helper without a callback.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pokkt.PokktAds;
import com.pokkt.sdk.AdConfig;
import com.pokkt.sdk.banners.PokktBannerView;
import com.pokkt.sdk.models.PokktAdViewConfig;
import com.pokkt.sdk.pokktnativead.PokktNativeAd;
import com.pokkt.sdk.pokktnativead.PokktNativeAdConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import ads.banner.BannerListener;
import ads.banner.BannerPresenter;
import ads.tracking.AdSessionManager;
import ads.video.VideoPresenter;
import callback.PresenterCallback;
import log.Logger;
import model.AdCampaign;
import model.InlineAdCampaign;
import util.StringUtils;

/**
 * The SDK's state and its requests to the ad server, whose base URL is the system property
 * pokkt.server.url.
 */
public class SdkManager {
    /**
     * Public and mutable; getInstance creates a new instance only when this is null.
     */
    public static SdkManager instance;

    public String appId;
    public Activity activity;
    /**
     * Read when each request is built; false requests the ad with consent=0 and marks the campaign
     * as tracking-suppressed.
     */
    public boolean consent;
    public PokktAdViewConfig playerConfig = new PokktAdViewConfig();
    /**
     * Holds one ad per screen: caching again for a screen replaces the old ad, and showAd removes
     * it.
     */
    private final Map<String, AdCampaign> cachedCampaigns = new HashMap<>();
    /**
     * Keyed by the app's banner view so that destroyBanner can find the presenter.
     */
    private final Map<View, BannerPresenter> banners = new HashMap<>();
    private final PresenterCallback eventListener = new PresenterCallback();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public synchronized static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void init(String appId, String secKey, Activity activity) {
        // Invalid data only logs, leaving earlier state unchanged.
        if (!StringUtils.isNotEmpty(appId) || !StringUtils.isNotEmpty(secKey) || activity == null) {
            Logger.error("[SdkManager] invalid init data");
            return;
        }
        this.appId = appId;
        this.activity = activity;
        Logger.info("[SdkManager] initialized for app " + appId);
    }

    public boolean isInitialized() {
        // Only the activity decides whether the SDK counts as initialized.
        return activity != null;
    }

    public PresenterCallback getEventListener() {
        return eventListener;
    }

    public void cacheAd(String screen, PokktAds.PokktAdDelegate delegate) {
        fetchCampaign(screen, false, (campaign, error) -> {
            if (campaign == null) {
                delegate.adCachingResult(screen, false, 0, error);
                return;
            }
            // The skip offset comes from the player config at caching time; later config changes
            // don't affect this ad.
            campaign.skipOffset = playerConfig.defaultSkipTime;
            cachedCampaigns.put(screen, campaign);
            delegate.adCachingResult(screen, true, campaign.reward, null);
        });
    }

    public void showAd(String screen, PokktAds.PokktAdDelegate delegate, PokktBannerView bannerView) {
        if (bannerView != null) {
            // The banner path needs a BannerAdDelegate; any other delegate type throws
            // ClassCastException here.
            showBanner(screen, (PokktAds.BannerAdDelegate) delegate, bannerView);
            return;
        }
        // Removing the ad makes each cached ad playable once; a second showAd reports that no ad
        // is cached.
        AdCampaign campaign = cachedCampaigns.remove(screen);
        if (campaign == null) {
            delegate.adDisplayedResult(screen, false, "no ad cached for " + screen);
            return;
        }
        // The video plays on the activity given to init, not on the caller's.
        new VideoPresenter(activity, campaign, eventListener, new AdConfig(screen, delegate)).show();
    }

    private void showBanner(String screen, PokktAds.BannerAdDelegate delegate, PokktBannerView bannerView) {
        // Banners are fetched fresh on each show rather than taken from the cache.
        fetchCampaign(screen, false, (campaign, error) -> {
            if (campaign == null) {
                delegate.adDisplayedResult(screen, false, error);
                return;
            }
            Context context = bannerView.getContext();
            BannerPresenter presenter = new BannerPresenter(context, campaign, eventListener, new AdConfig(screen, delegate));
            presenter.setListener(new BannerListener() {
                @Override
                public void onLoaded() {
                    delegate.adDisplayedResult(screen, true, null);
                }

                @Override
                public void onLoadFailed(String reason) {
                    delegate.adDisplayedResult(screen, false, reason);
                }

                @Override
                public void onClosed() {
                    delegate.adClosed(screen, true);
                }

                @Override
                public void onStateChanged(int state) {
                    // 0 means collapsed, 1 expanded, and any other value resized.
                    if (state == 0) delegate.bannerCollapsed(screen);
                    else if (state == 1) delegate.bannerExpanded(screen);
                    else delegate.bannerResized(screen);
                }
            });
            // Registered before attaching, so destroyBanner can find the presenter as soon as the
            // banner exists.
            banners.put(bannerView, presenter);
            AdSessionManager.getInstance().handleAdAction(campaign, context, 2);
            presenter.attachBanner(bannerView);
        });
    }

    public void destroyBanner(PokktBannerView bannerView) {
        BannerPresenter presenter = banners.remove(bannerView);
        if (presenter == null) return;
        // An unknown view has already returned above; here the layout is destroyed and the session
        // finished.
        if (presenter.bannerView != null) presenter.bannerView.destroy();
        presenter.bannerView = null;
        AdSessionManager.getInstance().finishSession(presenter.campaign, 5);
    }

    public void requestNativeAd(String screen, PokktAds.NativeAdsDelegate delegate, PokktNativeAdConfig config) {
        fetchCampaign(screen, true, (campaign, error) -> {
            // The cast holds because inline is true, so fetchCampaign built an InlineAdCampaign;
            // on failure the campaign is null.
            InlineAdCampaign ad = (InlineAdCampaign) campaign;
            // A mismatch turns a fetched ad into a failure, so the delegate gets exactly one of
            // adFailed or adReady.
            if (ad != null && !(matches(config.mainImageRequired, ad.mainImage) && matches(config.videoRequired, ad.video)))
                error = "ad of " + screen + " does not match the native ad config";
            if (error != null) delegate.adFailed(screen, error);
            else delegate.adReady(screen, new PokktNativeAd(screen, ad, delegate));
        });
    }

    private static boolean matches(int rule, String asset) {
        // Rule 0 accepts anything, and rule 1 needs a non-empty asset. Any other rule, such as -1,
        // needs the asset absent or empty. For example, rule 1 with no main image gives true ==
        // false, which is a mismatch.
        return rule == 0 || (rule == 1) == StringUtils.isNotEmpty(asset);
    }

    private void fetchCampaign(String screen, boolean inline, BiConsumer<AdCampaign, String> callback) {
        if (!isInitialized()) {
            callback.accept(null, "SDK not initialized");
            return;
        }
        // For screen "rewarded" this requests /ad?screen=rewarded, followed by the app id and the
        // consent flag, with each value URL-encoded.
        String url = System.getProperty("pokkt.server.url") + "/ad?screen=" + Uri.encode(screen)
                + "&app=" + Uri.encode(appId) + "&consent=" + (consent ? 1 : 0);
        // Captured now, so a consent change while the request runs doesn't affect this campaign.
        boolean suppressed = !consent;
        request(url, null, (status, response) -> {
            AdCampaign campaign = null;
            // Status 200 parses the body. A negative status passes on the exception text, and any
            // other status, such as 204, becomes "no fill for" the screen.
            String error = status == 200 ? null : status < 0 ? response : "no fill for " + screen;
            try {
                if (error == null) {
                    JSONObject json = new JSONObject(response);
                    campaign = inline ? new InlineAdCampaign(json) : new AdCampaign(json);
                    campaign.trackingSuppressed = suppressed;
                }
            } catch (Exception e) {
                // A bad body leaves campaign null, so the callback always gets exactly one of a
                // campaign or an error.
                error = "invalid ad response: " + e;
            }
            callback.accept(campaign, error);
        });
    }

    public void fireTracker(AdCampaign campaign, String url) {
        // Empty URLs are skipped. The URL goes through AdSessionManager.getTrackingValue first,
        // and nothing waits for the answer.
        if (StringUtils.isNotEmpty(url)) request(AdSessionManager.getInstance().getTrackingValue(campaign, url), null, null);
    }

    public void postFeedback(JSONObject feedback) {
        // Passing a body makes request call setDoOutput, so HttpURLConnection sends this as a
        // POST.
        request(System.getProperty("pokkt.server.url") + "/feedback", feedback.toString(), null);
    }

    public static void openUrl(Context context, String url) {
        // The NEW_TASK flag lets a non-activity context, such as the application, start the
        // viewer.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // Runs on a background thread; the callback gets the status (-1 and the error when the request
    // failed) and the body on the main thread.
    private void request(String url, String body, BiConsumer<Integer, String> callback) {
        new Thread(() -> {
            int status;
            String response;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = connection.getResponseCode();
                // Only a 200 body is read; other statuses give an empty response.
                response = status == 200 ? new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : "";
                connection.disconnect();
            } catch (IOException e) {
                Logger.error("[SdkManager] request failed " + url + " " + e);
                status = -1;
                response = e.toString();
            }
            // Fire-and-forget calls pass null and get nothing back.
            if (callback != null) {
                int finalStatus = status;
                String finalResponse = response;
                // Posted to the main looper so that callers can touch views; under Robolectric it
                // runs only when that looper is idled, which Host.await does.
                mainHandler.post(() -> callback.accept(finalStatus, finalResponse));
            }
        }).start();
    }
}
