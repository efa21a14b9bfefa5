/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.common;

/** Why a request has no ad. */
public class AdRequestError {
    /** The request itself is wrong, such as an ad unit id of the wrong form. */
    public static final int INVALID_REQUEST = 2;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "AdRequestError (code: " + code + ", description: " + description + ")";
    }
}
