/*
 * Sets basic_fragment_layout as the content and places the fragment from createFragment in
 * fragment_container.
 */
package com.daldaren.component.commonlib.app;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.daldaren.basicres.R;

/**
 * A screen that holds the one fragment createFragment makes.
 */
public abstract class BasicFragmentActivity extends BasicAppComapctActivity {

    public abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_fragment_layout);
        // commitNow attaches the fragment before onCreate returns, so it is in place for the later
        // lifecycle calls.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, createFragment()).commitNow();
    }
}
