/*
 * Schedule creation screen: a BareScreenActivity with just its title.
 */
package com.daldaren.yuntongxun.sdk.ui.schedule

import com.daldaren.component.commonlib.app.BareScreenActivity
import com.daldaren.yuntongxun.sdk.R

class CreateScheduleActivity : BareScreenActivity(R.string.txt_create_schedule)
