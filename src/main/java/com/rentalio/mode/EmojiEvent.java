/*
 * Carries one icon URL, fixed at construction since there is no setter.
 */
package com.rentalio.mode;

public class EmojiEvent {
    private String iconUrl;

    public EmojiEvent(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
