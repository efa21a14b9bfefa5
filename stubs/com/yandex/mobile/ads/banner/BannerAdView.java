/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.MobileAds;

/**
 * A banner. A load is answered from the ad unit id; a filled banner reports its impression and is
 * as large as its ad size. A click is a user who visits the ad and comes back. A destroyed banner
 * reports nothing more.
 */
public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public BannerAdSize getAdSize() {
        return adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final AdRequestError error = MobileAds.requestError(adUnitId);
        MobileAds.deliver(() -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                listener.onAdFailedToLoad(error);
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            if (!destroyed) {
                listener.onImpression(null);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded) {
            listener.onAdClicked();
            listener.onLeftApplication();
            listener.onReturnedToApplication();
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }
}
