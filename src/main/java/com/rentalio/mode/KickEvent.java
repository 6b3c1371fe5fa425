/*
 * Carries a single int code, fixed at construction with no setter.
 */
package com.rentalio.mode;

/**
 * type 1: banned, 0: ban lifted
 */
public class KickEvent {
    private int type;

    public KickEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
