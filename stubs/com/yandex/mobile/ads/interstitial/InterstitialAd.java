/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.MobileAds;

/** A loaded interstitial. A show plays it as a user who watches it and closes it; one ad shows once. */
public class InterstitialAd {
    private InterstitialAdEventListener listener;
    private boolean shown = false;

    InterstitialAd() {
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        final InterstitialAdEventListener events = listener;
        final boolean again = shown;
        shown = true;
        // Ignores the activity and opens no screen, unlike the SDK.
        MobileAds.deliver(() -> {
            if (again) {
                events.onAdFailedToShow(new AdError("The ad has already been shown"));
                return;
            }
            events.onAdShown();
            events.onAdImpression(null);
            events.onAdDismissed();
        });
    }
}
