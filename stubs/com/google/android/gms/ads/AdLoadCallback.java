/* Stand-in for the Google Mobile Ads SDK (AdMob), not the SDK itself: only what the plugin calls. */
package com.google.android.gms.ads;

/** The outcome of loading a full-screen ad; each does nothing unless overridden. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
