/* Stand-in for the myTarget SDK, not the SDK itself: only what the plugin calls. */
package com.my.target.ads;

import android.content.Context;

import com.my.target.common.MyTargetManager;

/**
 * A rewarded full-screen ad for one slot. A show plays it as a user who watches it to the end,
 * earns the reward and closes it; one ad shows once.
 */
public class RewardedAd {
    private final int slotId;
    private RewardedAdListener listener;
    private boolean shown = false;

    public RewardedAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(RewardedAdListener listener) {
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

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        // Opens no screen, unlike the SDK; display, reward and dismiss all arrive in one post.
        MyTargetManager.deliver(() -> {
            listener.onDisplay(this);
            listener.onReward(new Reward(), this);
            listener.onDismiss(this);
        });
    }

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(String reason, RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);
    }
}
