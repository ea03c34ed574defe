package com.garvarel.ui;

import android.os.Bundle;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.garvarel.R;

/**
 * The home screen.
 */
public class SipHome extends BasicAppComapctActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sip_home);
    }
}
