/* Stand-in for the myTarget SDK, not the SDK itself: only what the plugin calls. */
package com.my.target.ads;

/** What a rewarded ad grants. */
public class Reward {
}
