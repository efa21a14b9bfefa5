/* Stand-in for the Google Mobile Ads SDK (AdMob), not the SDK itself: only what the plugin calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A banner. A load is answered from the ad unit id; a filled banner reports its impression and
 * what it earned, and is as large as its ad size. A click is a user who visits the ad and comes
 * back. A destroyed banner reports nothing more.
 */
public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;
    private OnPaidEventListener paidListener;
    private AdRequest request;
    private boolean loaded = false;
    private boolean destroyed = false;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getAdListener() {
        return listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    /** The last request handed to loadAd. */
    public AdRequest getAdRequest() {
        return request;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        // Fill depends only on the ad unit id here, and the request is never read. The real SDK
        // asks its servers.
        final LoadAdError error = MobileAds.requestError(adUnitId);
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
                listener.onAdImpression();
                if (paidListener != null) {
                    paidListener.onPaidEvent(new AdValue(AdValue.ESTIMATED, "USD",
                            (long) adSize.getWidth() * adSize.getHeight()));
                }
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
        // Unlike the real AdView, a click on the view itself runs click, open and close here.
        if (loaded) {
            listener.onAdClicked();
            listener.onAdOpened();
            listener.onAdClosed();
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.getWidth() * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.getHeight() * density), heightMeasureSpec));
    }
}
