/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

/** Loads interstitials, one new ad for each request that fills. */
public class InterstitialAdLoader {
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) {
    }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        // Id form alone decides here; the SDK asks its server.
        final AdRequestError error = MobileAds.requestError(configuration.getAdUnitId());
        final InterstitialAdLoadListener answer = listener;
        MobileAds.deliver(() -> {
            if (error == null) {
                answer.onAdLoaded(new InterstitialAd());
            } else {
                answer.onAdFailedToLoad(error);
            }
        });
    }
}
