/*
 * Adapts the shared circle fragment for a routed tab. onViewCreated stores a title taken from the
 * fragment arguments, and getTitleString hands it back. For space types other than 6 and 7 the
 * toolbar gets a publish item, and choosing it calls publishCircle before the base class handles
 * the item.
 */
package com.daldaren.share.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.daldaren.share.R;

import framework.platform.general.app.util.theme.ThemeManager;

@Route(path = "/share/myCircle")
public class CloudCircleFragment extends CircleFragment {

    private String titleText;

    @Override
    public String getTitleString() {
        // titleText stays null until onViewCreated runs. Null or empty both give null here.
        if (!TextUtils.isEmpty(titleText)) {
            return titleText;
        }

        return null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // space types 6 and 7 get no publish menu
        if (spaceType != 6 && spaceType != 7) {
            // Clears whatever is already in the menu so that inflating again does not add a second
            // set of items.
            menu.clear();
            inflater.inflate(R.menu.circle_toolbar_menus, menu);
            ThemeManager.setMenuIcon(menu, R.id.circle_publish, R.drawable.share_create_circle_selector);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.circle_publish) {
            publishCircle();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment must have been created with arguments; if getArguments() returned null,
        // this line would throw.
        titleText = getArguments().getString("HomeTabDatanName");

        if (getUserVisibleHint()) {
            markCurrentTab(true);
        }
    }

}
