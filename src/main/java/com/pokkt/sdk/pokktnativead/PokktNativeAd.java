/*
 * Exposes a native campaign's text and image assets and handles its display and click.
 * recordDisplayImpression starts measurement and fires the impression tracker, only once per ad.
 * handleClick opens the click URL with the context stored by setMediaView, so setMediaView must be
 * called first. destroy finishes the session and reports the ad as closed.
 */
package com.pokkt.sdk.pokktnativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pokkt.PokktAds;

import ads.tracking.AdSessionManager;
import core.SdkManager;
import model.InlineAdCampaign;

/**
 * A native ad's assets, and what is done when it is shown and clicked.
 */
public class PokktNativeAd {
    private final String screenId;
    private final InlineAdCampaign campaign;
    private final PokktAds.NativeAdsDelegate delegate;
    private Context context;
    private boolean impressionRecorded;

    public PokktNativeAd(String screenId, InlineAdCampaign campaign, PokktAds.NativeAdsDelegate delegate) {
        this.screenId = screenId;
        this.campaign = campaign;
        this.delegate = delegate;
    }

    public static class Image {
        public final String url;

        Image(String url) {
            this.url = url;
        }
    }

    public String getTitle() {
        return campaign.title;
    }

    public String getBody() {
        return campaign.body;
    }

    public String getCTA() {
        return campaign.cta;
    }

    public String getSponsored() {
        return campaign.sponsored;
    }

    public Image getIcon() {
        // Null when the campaign has no icon; otherwise a new Image is made on each call.
        return campaign.icon == null ? null : new Image(campaign.icon);
    }

    public Image getMainImage() {
        return campaign.mainImage == null ? null : new Image(campaign.mainImage);
    }

    public void setMediaView(ViewGroup mediaContainer, Context context) {
        // Only stores the context, which handleClick needs, so call this before any click.
        this.context = context;
    }

    public void recordDisplayImpression(View view) {
        // Later calls do nothing, so measurement and the impression tracker fire only once per ad.
        if (impressionRecorded) return;
        impressionRecorded = true;
        // Uses the shown view's context, not the one stored by setMediaView.
        AdSessionManager.getInstance().handleAdAction(campaign, view.getContext(), 2);
        AdSessionManager.getInstance().registerView(campaign, view);
        SdkManager.getInstance().fireTracker(campaign, campaign.impressionTracker);
    }

    public void handleClick() {
        SdkManager.openUrl(context, campaign.clickUrl);
        SdkManager.getInstance().fireTracker(campaign, campaign.clickTracker);
    }

    public void destroy() {
        AdSessionManager.getInstance().finishSession(campaign, 2);
        delegate.adClosed(screenId, false);
    }
}
