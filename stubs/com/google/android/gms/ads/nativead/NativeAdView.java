/* Stand-in for the Google Mobile Ads SDK (AdMob), not the SDK itself: only what the plugin calls. */
package com.google.android.gms.ads.nativead;

/** The view a native ad is drawn in; the plugin only declares a field of this type. */
public class NativeAdView {
}
