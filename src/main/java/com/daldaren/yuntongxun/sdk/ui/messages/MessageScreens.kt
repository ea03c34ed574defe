/*
 * Three message-area screens, each a BareScreenActivity given only its title string. Each has a
 * start helper that opens it from any Context through open.
 */
package com.daldaren.yuntongxun.sdk.ui.messages

import android.content.Context
import com.daldaren.component.commonlib.app.BareScreenActivity
import com.daldaren.yuntongxun.sdk.R

class ChatMsgBackgroundActivity : BareScreenActivity(R.string.txt_chat_bg) {
    companion object {
        fun start(context: Context) = open(context, ChatMsgBackgroundActivity::class.java)
    }
}

class ExpressionListActivity : BareScreenActivity(R.string.txt_expressions) {
    companion object {
        @JvmStatic
        fun start(context: Context) = open(context, ExpressionListActivity::class.java)
    }
}

class MyCardListActivity : BareScreenActivity(R.string.txt_my_cards) {
    companion object {
        @JvmStatic
        fun start(context: Context) = open(context, MyCardListActivity::class.java)
    }
}
