/* Stand-in for the Google Mobile Ads SDK (AdMob), not the SDK itself: only what the plugin calls. */
package com.google.android.gms.ads;

/** A banner's events; each does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
