/*
 * Inserts mentions as plain "@name " text and remembers each user's exact mention text.
 * getAtNumList later reports the users whose text still appears anywhere in the editor.
 */
package com.daldaren.basicres.emojicon;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An emoji editor that also takes @mentions: each one is written as "@name "; a user stays
 * mentioned while that text stands.
 */
public class EmojiconWithAtEditText extends EmojiconEditText {

    /**
     * Keyed by userName; adding the same user again replaces its text but keeps its first
     * position, so each user is reported at most once.
     */
    private final Map<String, String> atUsers = new LinkedHashMap<>();

    public EmojiconWithAtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** replaceTypedAt: the "@" just typed before the cursor becomes this mention's. */
    public void addAtUser(String userName, String displayName, boolean replaceTypedAt) {
        Editable text = getText();
        // getSelectionStart is -1 when there is no selection, so it is clamped and the mention
        // then goes at the start.
        int cursor = Math.max(getSelectionStart(), 0);
        // For example, with "hi @" and the cursor at 4, the "@" at 3 is deleted and "@Ann " is
        // inserted at 3, giving "hi @Ann ".
        if (replaceTypedAt && cursor > 0 && text.charAt(cursor - 1) == '@') {
            text.delete(cursor - 1, cursor);
            cursor--;
        }
        text.insert(cursor, "@" + displayName + " ");
        atUsers.put(userName, "@" + displayName + " ");
    }

    public ArrayList<String> getAtNumList() {
        ArrayList<String> atNumList = new ArrayList<>();
        for (Map.Entry<String, String> user : atUsers.entrySet()) {
            // A plain substring test: deleting even one character of the mention drops that user
            // from the list.
            if (getText().toString().contains(user.getValue())) {
                atNumList.add(user.getKey());
            }
        }
        return atNumList;
    }
}
