/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.common;

/** Why a loaded ad could not be shown. */
public class AdError {
    private final String description;

    public AdError(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "AdError (description: " + description + ")";
    }
}
