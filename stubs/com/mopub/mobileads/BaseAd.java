// Stand-in for the MoPub mediation host's BaseAd (the host is not rebuilt): the members the adapters use.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mopub.common.LifecycleListener;

public abstract class BaseAd {
    // The host sets these before it calls load and show.
    public AdLifecycleListener.LoadListener mLoadListener;
    public AdLifecycleListener.InteractionListener mInteractionListener;

    /**
     * Public here, while MoPub declares load and checkAndInitializeSdk protected and lets them
     * throw.
     */
    public abstract void load(Context context, AdData adData);

    public void show() {
    }

    public abstract void onInvalidate();

    public abstract boolean checkAndInitializeSdk(Activity launcherActivity, AdData adData);

    public abstract LifecycleListener getLifecycleListener();

    public abstract String getAdNetworkId();

    public View getAdView() {
        return null;
    }
}
