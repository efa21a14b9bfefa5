/* Stand-in for the Google Mobile Ads SDK (AdMob), not the SDK itself: only what the plugin calls. */
package com.google.ads.mediation.admob;

/** Names the AdMob network's extras in an AdRequest. */
public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
