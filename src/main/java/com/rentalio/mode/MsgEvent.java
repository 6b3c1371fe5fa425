/*
 * Carries a count as a String, fixed at construction with no setter.
 */
package com.rentalio.mode;

public class MsgEvent {
    private String count;

    public MsgEvent(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }
}
