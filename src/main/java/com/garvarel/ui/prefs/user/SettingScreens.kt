/*
 * Four settings screens, each only a BareScreenActivity with its title. The chat option and
 * new-message screens add a start that Java can call as ChatOptionActivity.start(context).
 */
package com.garvarel.ui.prefs.user

import android.content.Context
import com.daldaren.component.commonlib.app.BareScreenActivity
import com.garvarel.R

class ChatOptionActivity : BareScreenActivity(R.string.txt_chat_options) {
    companion object {
        @JvmStatic
        fun start(context: Context) = open(context, ChatOptionActivity::class.java)
    }
}

class NewMsgNotifyActivity : BareScreenActivity(R.string.txt_new_msg_notify) {
    companion object {
        @JvmStatic
        fun start(context: Context) = open(context, NewMsgNotifyActivity::class.java)
    }
}

class LegalDocumentActivity : BareScreenActivity(R.string.txt_legal_document)

class FontSizeSettingActivity : BareScreenActivity(R.string.txt_font_size)
