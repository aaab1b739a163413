/*
 * Lets a view report the controls it lays over an ad, each with its obstruction purpose.
 */
package layout;

import android.view.View;

import com.iab.omid.library.pokkt.adsession.FriendlyObstructionPurpose;

import java.util.HashMap;

/**
 * A view that lays its own controls over the ad.
 */
public interface AdContentView {
    HashMap<View, FriendlyObstructionPurpose> getSubViews();
}
