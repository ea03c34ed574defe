/*
 * Schedule home screen; taps on the schedule widget's rows open it.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule.home

import com.daldaren.component.commonlib.app.BareScreenActivity
import com.daldaren.yuntongxun.sdk.R

class ScheduleHomeActivity : BareScreenActivity(R.string.txt_schedule)
