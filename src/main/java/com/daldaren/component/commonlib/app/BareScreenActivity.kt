/*
 * Android creates activities with no arguments, so each subclass needs a no-argument constructor
 * that passes its title. open starts a screen class with a plain intent and no extras.
 */
package com.daldaren.component.commonlib.app

import android.content.Context
import android.content.Intent
import com.daldaren.basicres.R

/**
 * A bare screen under its title: for screens that the app starts but whose own work is not part
 * of this code.
 */
open class BareScreenActivity(private val titleId: Int) : BasicToolBarAppComapctActivity() {
    override fun getLayoutId() = R.layout.bare_screen

    override fun getTitleStringId() = titleId

    companion object {
        @JvmStatic
        fun open(context: Context, screen: Class<*>) = context.startActivity(Intent(context, screen))
    }
}
