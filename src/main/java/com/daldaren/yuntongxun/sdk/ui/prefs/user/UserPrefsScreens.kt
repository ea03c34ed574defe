/*
 * Three settings screens, each only a BareScreenActivity showing its title string.
 */
package com.daldaren.yuntongxun.sdk.ui.prefs.user

import com.daldaren.component.commonlib.app.BareScreenActivity
import com.daldaren.yuntongxun.sdk.R

class BasicParamsPrefersActivity : BareScreenActivity(R.string.txt_basic_params)

class ChangePwdActivity : BareScreenActivity(R.string.txt_change_pwd)

class ClearCacheActivity : BareScreenActivity(R.string.txt_clear_cache)
