package com.daldaren.yuntongxun.sdk.ui.schedule;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

/** Bare screen: creating a schedule is not part of this app's code. */
public class CreateScheduleActivity extends BasicToolBarAppComapctActivity {
    @Override
    public int getLayoutId() {
        return R.layout.bare_screen;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_create_schedule;
    }
}
