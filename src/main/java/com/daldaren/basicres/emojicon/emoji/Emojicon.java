/*
 * Holds one emoji string, fixed at construction and returned unchanged by its getter.
 */
package com.daldaren.basicres.emojicon.emoji;

/** One emoji character sequence. */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
