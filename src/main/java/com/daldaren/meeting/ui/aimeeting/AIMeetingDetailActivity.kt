/*
 * Reads the meeting id from the intent and fetches the meeting on the IO dispatcher. Then, on the
 * main thread, it either shows a failure toast or fills subject, start time and summary from the
 * JSON parsed by Gson into MeetingRequestBean.
 */
package com.daldaren.meeting.ui.aimeeting

import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.utils.ToastUtil
import com.daldaren.meeting.R
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One AI meeting (subject, time, summary), by the id in key_join_meeting_data.
 */
@Route(path = "/meeting/AIMeetingDetailActivity")
class AIMeetingDetailActivity : BasicToolBarAppComapctActivity() {

    override fun getLayoutId() = R.layout.activity_ai_meeting_detail

    override fun getTitleStringId() = R.string.title_my_ai_meeting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the id extra, the screen stays on its empty layout and nothing is fetched.
        val id = intent.getStringExtra("key_join_meeting_data") ?: return
        // The blocking request runs on the IO pool, and views are touched only inside the Main
        // context below.
        GlobalScope.launch(Dispatchers.IO) {
            val response = MeetingMsgEM.getInstance().getAiMeeting(id)
            withContext(Dispatchers.Main) {
                if (!response.isSuccessful) {
                    ToastUtil.show(this@AIMeetingDetailActivity, R.string.txt_get_remote_failed)
                    return@withContext
                }
                val meeting = Gson().fromJson(response.json, MeetingRequestBean::class.java)
                findViewById<TextView>(R.id.tv_meeting_subject).text = meeting.subject
                // The start time is shown as year-month-day and 24-hour hour:minute.
                findViewById<TextView>(R.id.tv_meeting_time).text = DateFormat.format("yyyy-MM-dd HH:mm", meeting.startTime)
                findViewById<TextView>(R.id.tv_meeting_summary).text = meeting.summary
            }
        }
    }
}
