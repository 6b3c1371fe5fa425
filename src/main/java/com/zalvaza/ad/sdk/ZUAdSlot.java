/*
 * Holds the width, height, intervals, left, top and ad unit id for one ad placement. The private
 * constructor leaves Builder as the only way to create one, and any field left unset stays 0 or
 * null.
 */
package com.zalvaza.ad.sdk;

public class ZUAdSlot {

    public int width;
    public int height;
    public int intervals;
    public int left;
    public int top;
    public String adUnitId;

    private ZUAdSlot() {}

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIntervals() {
        return intervals;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getLeft() {
        return left;
    }

    /**
     * left and top also have public setters, so the position can change after build.
     */
    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public static class Builder {
        /**
         * The builder creates its slot up front and each setter writes straight into it. So build
         * returns that same object every time, and later setter calls still change a slot already
         * handed out.
         */
        public ZUAdSlot slot = null;

        public Builder() {
            this.slot = new ZUAdSlot();
        }

        public Builder setAdUnitId(String adUnitId) {
            this.slot.adUnitId = adUnitId;
            return this;
        }

        public Builder setWidth(int width) {
            this.slot.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.slot.height = height;
            return this;
        }

        public Builder setLeft(int left) {
            this.slot.left = left;
            return this;
        }

        public Builder setTop(int top) {
            this.slot.top = top;
            return this;
        }

        public Builder setIntervals(int intervals) {
            this.slot.intervals = intervals;
            return this;
        }

        public ZUAdSlot build() {
            return this.slot;
        }

    }

}
