/*
 * Shows a user's space by reading the space type (default 6) and a phone number from the intent.
 * It builds a space-mode CircleFragment from these two values and titles the toolbar by type. Back
 * presses go to the fragment first. Emoji picker input is written into the fragment's embedded
 * text editor.
 */
package com.daldaren.share.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.emojicon.EmojiconGridFragment;
import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.share.R;

@Route(path = "/share/mySpaceActivity")
public class MySpaceActivity extends BasicToolBarAppComapctActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * -1 only until initData reads the intent extra.
     */
    private int spaceType = -1;
    private CircleFragment circleFragment;
    private String phoneNumber = "";

    private EditText editText = null;
    @Override
    public int getLayoutId() {
        return R.layout.my_space_layout;
    }

    @Override
    public int getTitleStringId() {
        // Reads the extra here as well, so the title does not depend on whether initData has run
        // yet. For example, 6 gives the my-space title, 7 the personal-space title, and any other
        // value 0.
        spaceType = getIntent().getIntExtra("key_is_my_or_other_space", 6);
        if (spaceType == 6) {
            return R.string.txt_my_space;
        } else if (spaceType == 7) {
            return R.string.txt_personal_space;
        } else {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment is asked first and returns true when it has used the press. This relies on
        // circleFragment having been set in onCreate.
        if (circleFragment.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must come first, because addCircleFragment builds the fragment from spaceType
        // and phoneNumber.
        initData();
        addCircleFragment();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (circleFragment != null) {
            // The editor is looked up again on each event. If circleFragment is null, the previous
            // lookup (or null) is used.
            editText = circleFragment.getView().findViewById(R.id.embedded_text_editor);
        }
        EmojiconsFragment.backspace(editText);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (circleFragment != null) {
            editText = circleFragment.getView().findViewById(R.id.embedded_text_editor);
        }
        EmojiconsFragment.input(editText, emojicon);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initData() {
        if (getIntent() != null) {
            spaceType = getIntent().getIntExtra("key_is_my_or_other_space", 6);
            // If the extra is absent this replaces the "" default with null.
            phoneNumber = getIntent().getStringExtra("phoneNumber");
        }
    }

    private void addCircleFragment() {
        circleFragment = CircleFragment.newSpaceInstance(spaceType, phoneNumber);
        getSupportFragmentManager().beginTransaction().add(R.id.container, circleFragment).commit();
    }

}
