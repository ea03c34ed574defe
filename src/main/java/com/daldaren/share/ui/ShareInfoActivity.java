/*
 * Single-fragment host for the circle detail screen. The base activity asks createFragment for its
 * fragment, and the reference is kept so that back presses can close the fragment's input panel
 * first. Emoji picker input and backspace are applied to the embedded_text_editor view found in
 * the activity's window.
 */
package com.daldaren.share.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.emojicon.EmojiconEditText;
import com.daldaren.basicres.emojicon.EmojiconGridFragment;
import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.component.commonlib.app.BasicFragmentActivity;
import com.daldaren.share.R;

import framework.platform.general.app.util.LogUtil;

@Route(path = "/share/shareinfoactivity")
public class ShareInfoActivity extends BasicFragmentActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private static final String TAG = "ShareInfoActivity";

    private CircleDetailFragment detailFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Fragment createFragment() {
        // Keeps the instance so that onBackPressed and the emoji callbacks can reach it.
        detailFragment = new CircleDetailFragment();
        return detailFragment;
    }

    @Override
    public void onBackPressed() {
        // With the input panel open, back only closes it. A second press runs the default
        // handling, and any exception from that is logged.
        if (detailFragment != null && detailFragment.isInputPanelShown()) {
            detailFragment.showInputPanel(false);
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                LogUtil.error(TAG, "onBackPressed", e);
            }
        }
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (detailFragment != null) {
            // findViewById searches the whole activity hierarchy, including the fragment's views.
            // The detailFragment check only shows that createFragment has run.
            EmojiconEditText editText = findViewById(R.id.embedded_text_editor);
            EmojiconsFragment.input(editText, emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (detailFragment != null) {
            EmojiconEditText editText = findViewById(R.id.embedded_text_editor);
            EmojiconsFragment.backspace(editText);
        }
    }
}
