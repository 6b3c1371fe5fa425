/*
 * Plain settings for ZTSdk: app id, channel and debug flag. They are filled through the nested
 * Builder, whose setters return the Builder so calls can be chained.
 */
package com.zalvaza.sas.sdk;

public class ZTConfig {
    public String appId;
    public String channel;
    public boolean debug;

    public static class Builder {

        /**
         * build returns this same object, so calling a setter after build still changes a config
         * already handed out.
         */
        public ZTConfig config = new ZTConfig();

        public ZTConfig build() {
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
}
