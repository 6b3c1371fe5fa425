/*
 * Immutable settings made by the nested Builder. build copies the builder's flag into a new final
 * field, so later Builder changes do not affect a built config; debug defaults to false.
 */
package com.zalvaza.sdk;

/**
 * Settings the host app passes to ZSSdk.initSdk.
 */
public class ZSConfig {
    public final boolean debug;

    private ZSConfig(Builder builder) {
        this.debug = builder.debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public ZSConfig build() {
            return new ZSConfig(this);
        }
    }
}
