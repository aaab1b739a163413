/*
 * Checks the app id and security key in MoPub's extras and keeps them, trimmed, in static fields
 * that every adapter shares; each successful check overwrites the previous values. It also reports
 * whether SdkManager is initialized and passes MoPub's personal-information flag to the Pokkt SDK
 * as consent.
 */
package com.mopub.mobileads;

import android.content.Context;

import com.mopub.common.MoPub;

import java.util.Map;

import core.SdkManager;
import log.PokktLogger;
import sdk.PokktSdk;
import util.StringUtils;

/**
 * The Pokkt app details the adapters take from the MoPub extras, and the SDK state they check.
 */
public class MoPubWrapper {
    public static String appId;
    public static String secKey;

    public static boolean checkParameters(Context context, Map<String, String> extras) {
        if (context == null) {
            PokktLogger.logError("Invalid context");
            return false;
        }
        String id = extras.get("POKKT_APP_ID");
        String key = extras.get("POKKT_SEC_KEY");
        // A missing or empty id or key fails the check and leaves the stored values unchanged.
        if (!StringUtils.isNotEmpty(id) || !StringUtils.isNotEmpty(key)) {
            PokktLogger.logError("Invalid Pokkt app details. app id: " + id + " security key: " + key);
            return false;
        }
        // Surrounding spaces are removed, so " id " is stored as "id".
        appId = id.trim();
        secKey = key.trim();
        return true;
    }

    public static boolean isSDKInitialized() {
        return SdkManager.getInstance().isInitialized();
    }

    public static void setGDPR() {
        PokktSdk.getInstance().setDataAccessConsent(MoPub.canCollectPersonalInformation());
    }
}
