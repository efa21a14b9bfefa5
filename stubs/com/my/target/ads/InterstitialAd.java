/* Stand-in for the myTarget SDK, not the SDK itself: only what the plugin calls. */
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.MyTargetManager;

/** A full-screen ad for one slot. A show plays it as a user who watches it and closes it; one ad shows once. */
public class InterstitialAd {
    private final int slotId;
    private InterstitialAdListener listener;
    private boolean shown = false;

    /**
     * The context is ignored here, unlike myTarget, which needs it.
     */
    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String reason = MyTargetManager.noAdReason(slotId);
        MyTargetManager.deliver(() -> {
            if (reason == null) {
                listener.onLoad(this);
            } else {
                listener.onNoAd(reason, this);
            }
        });
    }

    public void show(Context context) {
        if (shown) {
            return;
        }
        shown = true;
        MyTargetManager.deliver(() -> {
            listener.onDisplay(this);
            listener.onDismiss(this);
        });
    }

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String reason, InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }
}
