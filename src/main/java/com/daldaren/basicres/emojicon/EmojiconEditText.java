/*
 * An AppCompatEditText with only the XML inflation constructor; EmojiconWithAtEditText builds its
 * mention handling on top of it.
 */
package com.daldaren.basicres.emojicon;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The editor that the emoji panel types into. */
public class EmojiconEditText extends AppCompatEditText {
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
