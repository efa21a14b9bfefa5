/* Stand-in for the Google Mobile Ads SDK (AdMob), not the SDK itself: only what the plugin calls. */
package com.google.android.gms.ads.rewarded;

/** What a rewarded ad grants. */
public interface RewardItem {
}
