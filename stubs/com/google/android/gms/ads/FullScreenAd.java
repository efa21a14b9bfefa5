/* Stand-in for the Google Mobile Ads SDK (AdMob), not the SDK itself: only what the plugin calls. */
package com.google.android.gms.ads;

/**
 * What the interstitial and the rewarded ad share here: a load answered from the ad unit id, and a
 * show played as a user who watches the ad and closes it. One ad shows once.
 */
public abstract class FullScreenAd {
    /** What one full-screen impression earns. */
    static final long IMPRESSION_MICROS = 5000;

    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private OnPaidEventListener paidListener = value -> {
    };
    private boolean shown = false;

    protected static <AdT extends FullScreenAd> void load(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        final LoadAdError error = MobileAds.requestError(adUnitId);
        MobileAds.deliver(() -> {
            if (error == null) {
                callback.onAdLoaded(ad);
            } else {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** The reward, if any, is earned before the ad is closed. */
    protected void play(Runnable reward) {
        final FullScreenContentCallback events = callback;
        final OnPaidEventListener paid = paidListener;
        final boolean again = shown;
        shown = true;
        MobileAds.deliver(() -> {
            if (again) {
                events.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown"));
                return;
            }
            events.onAdShowedFullScreenContent();
            events.onAdImpression();
            // Every show pays the same fixed value here. The real SDK reports each ad's own value.
            paid.onPaidEvent(new AdValue(AdValue.ESTIMATED, "USD", IMPRESSION_MICROS));
            if (reward != null) {
                reward.run();
            }
            events.onAdDismissedFullScreenContent();
        });
    }
}
