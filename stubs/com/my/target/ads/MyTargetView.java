/* Stand-in for the myTarget SDK, not the SDK itself: only what the plugin calls. */
package com.my.target.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.my.target.common.MyTargetManager;

/**
 * A banner for one slot. A filled banner reports that it was shown, and is as large as its ad
 * size. A click on it is reported; a destroyed banner reports nothing more.
 */
public class MyTargetView extends FrameLayout {
    private int slotId;
    private AdSize adSize = AdSize.ADSIZE_320x50;
    private MyTargetViewListener listener;
    private boolean loaded = false;
    private boolean destroyed = false;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getSize() {
        return adSize;
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    /**
     * The fill is decided from the slot id alone through MyTargetManager, with no network request,
     * unlike the real myTarget SDK, which asks its servers for an ad.
     */
    public void load() {
        final String reason = MyTargetManager.noAdReason(slotId);
        MyTargetManager.deliver(() -> {
            if (destroyed) {
                return;
            }
            if (reason != null) {
                listener.onNoAd(reason, this);
                return;
            }
            loaded = true;
            listener.onLoad(this);
            if (!destroyed) {
                listener.onShow(this);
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
            listener.onClick(this);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSize.width * density), widthMeasureSpec),
                resolveSize(Math.round(adSize.height * density), heightMeasureSpec));
    }

    /** A banner size in dp. */
    public static final class AdSize {
        public static final AdSize ADSIZE_320x50 = new AdSize(320, 50);
        public static final AdSize ADSIZE_300x250 = new AdSize(300, 250);
        public static final AdSize ADSIZE_728x90 = new AdSize(728, 90);

        private final int width;
        private final int height;

        private AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }
    }

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }
}
