/* Stand-in for the Yandex Mobile Ads SDK, not the SDK itself: only what the plugin calls. */
package com.yandex.mobile.ads.common;

/** What is known of an impression; this stand-in has none to give. */
public interface ImpressionData {
}
