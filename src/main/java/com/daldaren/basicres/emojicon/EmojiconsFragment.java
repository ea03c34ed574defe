/*
 * Builds the emoji panel from a string array shown as plain list items in a grid. Grid taps and
 * the backspace key go to whichever host implements the matching callback. Two static helpers
 * apply an emoji or a backspace to any EditText.
 */
package com.daldaren.basicres.emojicon;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.daldaren.basicres.R;
import com.daldaren.basicres.emojicon.emoji.Emojicon;

/**
 * The emoji panel: a grid of the emoji in R.array.emojicons and a backspace key. Taps go to the
 * activity's emoji listeners, else to the parent fragment's.
 */
public class EmojiconsFragment extends Fragment {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emojicons, container, false);
        GridView grid = view.findViewById(R.id.emojicon_grid);
        // The click lambda captures this array, so position indexes the same array the adapter
        // shows.
        String[] emoji = getResources().getStringArray(R.array.emojicons);
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, emoji));
        // The host must implement OnEmojiconClickedListener; each tap wraps the tapped string in a
        // new Emojicon.
        grid.setOnItemClickListener((parent, item, position, id) ->
                ((EmojiconGridFragment.OnEmojiconClickedListener) host(EmojiconGridFragment.OnEmojiconClickedListener.class))
                        .onEmojiconClicked(new Emojicon(emoji[position])));
        view.findViewById(R.id.emojicon_backspace).setOnClickListener(v ->
                ((OnEmojiconBackspaceClickedListener) host(OnEmojiconBackspaceClickedListener.class)).onEmojiconBackspaceClicked(v));
        return view;
    }

    private Object host(Class<?> listener) {
        // Picks the activity if it implements the listener, and otherwise returns the parent
        // fragment unchecked, so one of the two must implement it for the casts above to succeed.
        return listener.isInstance(getActivity()) ? getActivity() : getParentFragment();
    }

    /** Puts the emoji in place of the editor's selection. */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        // Both ends are clamped from -1 and then ordered, since a selection dragged backwards has
        // its start after its end; for example, start 5 and end 2 replace indexes 2 to 5.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        // With no selection, start equals end, so the emoji is simply inserted at the cursor.
        editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
    }

    /** Deletes the character (a whole emoji code point) before the cursor. */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int cursor = editText.getSelectionStart();
        if (cursor > 0) {
            // codePointBefore joins a surrogate pair, so an emoji stored as two chars is removed
            // whole; for example, cursor 4 after such an emoji deletes 2 to 4. Nothing happens at
            // position 0 or without a cursor.
            text.delete(cursor - Character.charCount(Character.codePointBefore(text, cursor)), cursor);
        }
    }
}
