/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.common;

/** A request for one banner ad. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
