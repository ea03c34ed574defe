/*
 * Sets the toolbar title and, on first creation only, adds the fragment that ARouter builds for
 * /share/myCircle into home_container. Back presses are offered to that fragment first.
 */
package com.garvarel.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.share.ui.CircleFragment;
import com.garvarel.R;

/**
 * The home: the work circle tab (the fragment behind /share/myCircle) as the current tab.
 */
public class SipHome extends BasicAppComapctActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sip_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.txt_work_circle);
        setSupportActionBar(toolbar);
        // After a restore the fragment manager puts the fragment back itself; adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // ARouter's navigation returns Object, hence the cast; the tab name travels as a
            // string extra.
            Fragment circleTab = (Fragment) ARouter.getInstance().build("/share/myCircle")
                    .withString("HomeTabDatanName", getString(R.string.txt_work_circle)).navigation(this);
            getSupportFragmentManager().beginTransaction().add(R.id.home_container, circleTab).commit();
        }
    }

    /** The circle tab takes back first (it closes its input panel). */
    @Override
    public void onBackPressed() {
        Fragment tab = getSupportFragmentManager().findFragmentById(R.id.home_container);
        // Default back handling runs unless the tab is a CircleFragment whose onBackPressed
        // reports that it used the press.
        if (!(tab instanceof CircleFragment && ((CircleFragment) tab).onBackPressed())) {
            super.onBackPressed();
        }
    }
}
