/*
 * Privacy settings screen, just a BareScreenActivity with its title.
 */
package com.garvarel.ui.prefs.privacy

import com.daldaren.component.commonlib.app.BareScreenActivity
import com.garvarel.R

class PrivacyMainActivity : BareScreenActivity(R.string.txt_privacy)
