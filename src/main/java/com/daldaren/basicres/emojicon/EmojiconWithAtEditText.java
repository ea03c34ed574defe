package com.daldaren.basicres.emojicon;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * An emoji editor that also takes @mentions: each one is written as "@name " and its user name
 * is kept in atNumList.
 */
public class EmojiconWithAtEditText extends EmojiconEditText {

    private final ArrayList<String> atNumList = new ArrayList<>();

    public EmojiconWithAtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** replaceTypedAt: the "@" just typed before the cursor becomes this mention's. */
    public void addAtUser(String userName, String displayName, boolean replaceTypedAt) {
        Editable text = getText();
        int cursor = Math.max(getSelectionStart(), 0);
        if (replaceTypedAt && cursor > 0 && text.charAt(cursor - 1) == '@') {
            text.delete(cursor - 1, cursor);
            cursor--;
        }
        text.insert(cursor, "@" + displayName + " ");
        if (!atNumList.contains(userName)) {
            atNumList.add(userName);
        }
    }

    public ArrayList<String> getAtNumList() {
        return atNumList;
    }
}
