/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.MobileAds;

/**
 * A loaded rewarded ad. A show plays it as a user who watches it to the end, earns the reward and
 * closes it; one ad shows once.
 */
public class RewardedAd {
    private RewardedAdEventListener listener;
    private boolean shown = false;

    RewardedAd() {
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        final RewardedAdEventListener events = listener;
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
            events.onRewarded(new Reward() {
            });
            events.onAdDismissed();
        });
    }
}
