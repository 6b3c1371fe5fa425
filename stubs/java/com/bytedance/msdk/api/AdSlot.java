// Stand-in for the mediation ad SDK (M): an ad request (image size in dp).
package com.bytedance.msdk.api;

public class AdSlot {
    public int imageWidth;
    public int imageHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        /**
         * Like most setters here, this one drops its value; only setImageAdSize is kept, while the
         * SDK's builder carries its settings into the request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setBannerSize(int size) {
            return this;
        }

        public Builder setImageAdSize(int widthDp, int heightDp) {
            slot.imageWidth = widthDp;
            slot.imageHeight = heightDp;
            return this;
        }

        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setTTVideoOption(TTVideoOption option) {
            return this;
        }

        public Builder setRewardName(String name) {
            return this;
        }

        public Builder setRewardAmount(int amount) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
