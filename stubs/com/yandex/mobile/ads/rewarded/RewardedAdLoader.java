/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

/** Loads rewarded ads, one new ad for each request that fills. */
public class RewardedAdLoader {
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        // Id form alone decides; the SDK asks its server.
        final AdRequestError error = MobileAds.requestError(configuration.getAdUnitId());
        final RewardedAdLoadListener answer = listener;
        MobileAds.deliver(() -> {
            if (error == null) {
                answer.onAdLoaded(new RewardedAd());
            } else {
                answer.onAdFailedToLoad(error);
            }
        });
    }
}
