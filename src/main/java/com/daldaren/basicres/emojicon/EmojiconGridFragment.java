/*
 * Never instantiated; it only nests the callback that EmojiconsFragment calls with a new Emojicon
 * for each tapped grid cell.
 */
package com.daldaren.basicres.emojicon;

import com.daldaren.basicres.emojicon.emoji.Emojicon;

/** Holds the listener that the emoji panel's grid tells of a tapped emoji. */
public final class EmojiconGridFragment {
    private EmojiconGridFragment() {
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
