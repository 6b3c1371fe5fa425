/*
 * Carries the app id, debug flag and texture-view choice that ZUSdk.initSdk reads. Builder fills a
 * single instance created in its constructor and build returns that same instance, so unset values
 * default to null and false.
 */
package com.zalvaza.ad.sdk;

public class ZUConfig {

    public String appId;
    public boolean debug;
    public boolean useTextureView;

    public String getAppId() {
        return appId;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public static class Builder {
        public ZUConfig config;
        public Builder() {
            config = new ZUConfig();
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder setUseTextureView(boolean useTextureView) {
            config.useTextureView = useTextureView;
            return this;
        }

        public ZUConfig build() {
            return config;
        }

    }
}
