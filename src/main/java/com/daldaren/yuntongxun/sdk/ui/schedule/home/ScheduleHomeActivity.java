package com.daldaren.yuntongxun.sdk.ui.schedule.home;

import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.yuntongxun.sdk.R;

/** Bare screen: the schedule home is not part of this app's code. */
public class ScheduleHomeActivity extends BasicToolBarAppComapctActivity {
    @Override
    public int getLayoutId() {
        return R.layout.bare_screen;
    }

    @Override
    public int getTitleStringId() {
        return R.string.txt_schedule;
    }
}
