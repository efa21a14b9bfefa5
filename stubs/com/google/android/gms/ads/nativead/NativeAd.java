/* Stand-in for the Google Mobile Ads SDK (AdMob), not the SDK itself: only what the plugin calls. */
package com.google.android.gms.ads.nativead;

/** A native ad; the plugin only declares a field of this type. */
public abstract class NativeAd {
}
