/*
 * Skin theme screen, just a BareScreenActivity with its title.
 */
package com.garvarel.ui.skin

import com.daldaren.component.commonlib.app.BareScreenActivity
import com.garvarel.R

class SkinThemeActivity : BareScreenActivity(R.string.txt_skin)
