/*
 * Hosts a CircleFragment in the container view, under a toolbar whose title comes from the "title"
 * extra or falls back to a default string. onCreate creates and adds the fragment. Emoji picker
 * clicks and backspace are then passed on to that fragment. Back presses go to a registered
 * OnBackPressedListener when one is set; otherwise they take the default path, and any exception
 * from it is logged.
 */
package com.daldaren.share.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.basicres.emojicon.EmojiconGridFragment;
import com.daldaren.basicres.emojicon.EmojiconsFragment;
import com.daldaren.basicres.emojicon.emoji.Emojicon;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.share.R;

import framework.platform.core.listener.OnBackPressedListener;
import framework.platform.general.app.util.LogUtil;
import framework.platform.general.app.util.NavigationHelper;
import framework.platform.general.app.util.theme.ThemeManager;
import framework.platform.general.app.util.theme.ToolbarStyleHelper;

@Route(path = "/share/myCircleActivity")
public class MyCircleActivity extends BasicAppComapctActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private static final String TAG = "MyCircleActivity";

    private CircleFragment circleFragment;
    public static final String TITLE_KEY = "title";

    /**
     * When this is non-null it takes every back press, and the default back handling never runs.
     * It is set through setBackPressedListener.
     */
    public OnBackPressedListener backPressedListener;

    /**
     * Looks up the toolbar, so it can only run after setContentView has set the layout.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        String title = getIntent().getStringExtra(TITLE_KEY);

        // A missing or empty extra both fall back to the default work-circle title.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        } else {
            toolbar.setTitle(R.string.txt_work_circle);
        }

        ThemeManager.getInstance().applyToolbarTheme(this, toolbar);
        ToolbarStyleHelper.getInstance().apply(toolbar);
        setSupportActionBar(toolbar);
        NavigationHelper.getInstance().setupNavigation(this, toolbar);
        // This is set after setupNavigation, so it replaces any navigation listener installed
        // there. The up button then finishes the activity directly, without going through
        // backPressedListener.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyCircleActivity.class);
        context.startActivity(intent);
    }

    public static void startWithTitle(Context context, String title) {
        Intent intent = new Intent(context, MyCircleActivity.class);
        // An empty title leaves the extra unset, so initToolbar shows the default title.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(TITLE_KEY, title);
        }

        context.startActivity(intent);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // circleFragment is assigned in onCreate; this check covers callbacks that arrive before
        // then.
        if (circleFragment != null) {
            circleFragment.onEmojiconClicked(emojicon);
        }
    }

    public void setBackPressedListener(OnBackPressedListener listener) {
        backPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (backPressedListener != null) {
            backPressedListener.onBackPressed();
        } else {
            // Exceptions thrown by the default back handling are logged and swallowed instead of
            // crashing the activity.
            try {
                super.onBackPressed();
            } catch (Exception e) {
                LogUtil.error(TAG, "onBackPressed", e);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_all_fragment_ui_layout);
        initToolbar();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Passes this activity's own route path to the fragment factory.
        circleFragment = CircleFragment.newInstance("/share/myCircleActivity");
        transaction.add(R.id.container, circleFragment);
        // The commit is asynchronous. The fragment field is set at once, but its view exists only
        // after the transaction runs.
        transaction.commit();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (circleFragment != null) {
            circleFragment.onEmojiconBackspace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
