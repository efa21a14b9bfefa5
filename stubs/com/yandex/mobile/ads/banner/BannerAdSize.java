/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.banner;

import android.content.Context;

/** A banner size in dp. */
public final class BannerAdSize {
    final int width;
    final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static BannerAdSize fixedSize(Context context, int width, int height) {
        return new BannerAdSize(width, height);
    }

    /** The given width; the height is this stand-in's own, taller on tablet widths. */
    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(width, width >= 728 ? 90 : 50);
    }

    public int getWidth() {
        return width;
    }
}
