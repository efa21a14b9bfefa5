/* Stand-in for the myTarget SDK, not the SDK itself: only what the plugin calls. */
package com.my.target.common;

import android.os.Handler;
import android.os.Looper;

/** The SDK's global settings, and how this stand-in answers a request. */
public final class MyTargetManager {
    private static boolean debugMode = false;
    private static MyTargetConfig sdkConfig = new MyTargetConfig.Builder().build();

    private MyTargetManager() {
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setSdkConfig(MyTargetConfig config) {
        sdkConfig = config;
    }

    public static MyTargetConfig getSdkConfig() {
        return sdkConfig;
    }

    /** Null when a request for this slot fills; else why it has no ad. Slots start at 1. */
    public static String noAdReason(int slotId) {
        // The SDK asks its server; this stub fills every slot above zero.
        return slotId > 0 ? null : "no ad for slot " + slotId;
    }

    /** Results reach the app later on the main thread, never inside the call that asked. */
    public static void deliver(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
