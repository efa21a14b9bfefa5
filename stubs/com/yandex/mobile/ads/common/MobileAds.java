/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

/** The SDK's global settings, and how this stand-in answers a request. */
public final class MobileAds {
    private static final Pattern AD_UNIT_ID = Pattern.compile("R-M-\\d+-\\d+|demo-[a-z]+-yandex");
    private static boolean loggingEnabled = false;

    private MobileAds() {
    }

    public static void initialize(Context context, InitializationListener listener) {
        // Does no setup, unlike the SDK; it only reports completion later.
        deliver(listener::onInitializationCompleted);
    }

    public static void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    /** Null when a request for this ad unit fills, else why it fails. */
    public static AdRequestError requestError(String adUnitId) {
        if (adUnitId != null && AD_UNIT_ID.matcher(adUnitId).matches()) {
            return null;
        }
        return new AdRequestError(AdRequestError.INVALID_REQUEST, "Invalid ad unit id " + adUnitId);
    }

    /** Results reach the app later on the main thread, never inside the call that asked. */
    public static void deliver(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
