/*
 * The app's banner container; SdkManager keys its banner presenters by this view.
 */
package com.pokkt.sdk.banners;

import android.content.Context;
import android.widget.RelativeLayout;

public class PokktBannerView extends RelativeLayout {
    public PokktBannerView(Context context) {
        super(context);
    }
}
