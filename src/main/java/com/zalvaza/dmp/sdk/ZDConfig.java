/*
 * Holds the app id, channel and debug switch passed to ZDSdk.initSdk, filled in through the nested
 * Builder.
 */
package com.zalvaza.dmp.sdk;

public class ZDConfig {
    public String appId;
    public String channel;
    public boolean debug;

    /**
     * Every setter writes into the single config instance and build returns that same object.
     * Calling build twice gives the same instance, and a setter called after build still changes
     * it.
     */
    public static class Builder {

        public ZDConfig config = new ZDConfig();

        public ZDConfig build() {
            return this.config;
        }

        public Builder setAppId(String appId) {
            this.config.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.config.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.config.debug = debug;
            return this;
        }
    }

    public String getChannel() {
        return this.channel;
    }

    public String getAppId() {
        return this.appId;
    }

    public boolean isDebug() {
        return this.debug;
    }
}
