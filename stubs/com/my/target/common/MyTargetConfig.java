/* Stand-in for the myTarget SDK, not the SDK itself: only what the plugin calls. */
package com.my.target.common;

public final class MyTargetConfig {
    private final String[] testDevices;

    private MyTargetConfig(String[] testDevices) {
        this.testDevices = testDevices;
    }

    public String[] getTestDevices() {
        return testDevices.clone();
    }

    public static final class Builder {
        private String[] testDevices = new String[0];

        public Builder withTestDevices(String... ids) {
            testDevices = ids.clone();
            return this;
        }

        public MyTargetConfig build() {
            return new MyTargetConfig(testDevices);
        }
    }
}
