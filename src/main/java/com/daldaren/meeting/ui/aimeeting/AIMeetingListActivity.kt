/*
 * Shows a paged list of AI meetings. onCreate binds an adapter to the shared mDatas list and wires
 * the swipe layout: pull-to-refresh resets page to 1, and load-more keeps the current page. Both
 * then call loadData, which fetches one page on an IO coroutine and switches to Main to merge the
 * rows into mDatas and toggle load-more. finishRefresh switches between the empty view and the
 * list, then ends the spinner and the wait dialog.
 */
package com.daldaren.meeting.ui.aimeeting

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.api.meeting.MeetingListResponse
import com.daldaren.component.commonlib.api.meeting.MeetingRequestBean
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.daldaren.component.commonlib.httprequest.MeetingMsgEM
import com.daldaren.component.commonlib.utils.ToastUtil
import com.daldaren.meeting.R
import kotlinx.android.synthetic.main.activity_my_ai_meeting_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * AI会议列表
 */
@Route(path = "/meeting/AIMeetingListActivity")
class AIMeetingListActivity : BasicToolBarAppComapctActivity() {

    /**
     * Next page to request, 1-based. It is reset to 1 on refresh and increased only after a
     * successful response with a total above zero.
     */
    var page = 1

    /**
     * Page size sent with each request. A returned page of exactly this size is taken to mean more
     * pages may follow.
     */
    val pageCount = 20

    lateinit var aiMeetingListAdapter: MyAiMeetingListAdapter

    /**
     * The adapter is given this same instance, so loadData changes it in place, and the click
     * handler reads from it by position.
     */
    lateinit var mDatas: ArrayList<MeetingRequestBean>

    override fun getLayoutId(): Int {
        return R.layout.activity_my_ai_meeting_list
    }

    override fun getTitleStringId(): Int = R.string.title_my_ai_meeting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the adapter so the adapter holds the list that loadData fills.
        mDatas = ArrayList()
        recyclerview_list.setHasFixedSize(true)
        recyclerview_list.layoutManager = LinearLayoutManager(this)
        aiMeetingListAdapter = MyAiMeetingListAdapter(this, R.layout.item_ai_meeting_list, mDatas)
        // Opens the detail screen and passes the id of the tapped meeting.
        aiMeetingListAdapter.setOnItemClickListener { position, _ ->
            ARouter.getInstance().build("/meeting/AIMeetingDetailActivity")
                .withString("key_join_meeting_data",
                    mDatas[position].id)
                .navigation()
        }
        recyclerview_list.adapter = aiMeetingListAdapter
        swiperefreshlayout_list.setOnLoadListener {
            loadData()
        }
        swiperefreshlayout_list.setOnRefreshListener {
            page = 1
            loadData()
        }
        // The wait dialog opened for the first load is closed by finishRefresh.
        showDelayWaitDialog()
        loadData()
    }

    /**
     * 分页加载会议列表
     */
    private fun loadData() {
        //获取AI会议列表
        GlobalScope.launch(Dispatchers.IO) {
            val response: JsonHttpResponse = MeetingMsgEM.getInstance().getAiMeetingList(page, pageCount)
            withContext(Dispatchers.Main) {
                // The load-more spinner is stopped for every response, whether it succeeded or
                // failed.
                swiperefreshlayout_list.setLoading(false)

                // 处理服务器返回数据
                if (response.isSuccessful) {
                    val meetingListResponse = MeetingListResponse.fromJson(response.json)
                    // 防止为空
                    if (meetingListResponse == null) {
                        finishRefresh(page == 1)
                        return@withContext
                    }
                    // Missing rows end the load the same way as a null body: on page 1 the empty
                    // view is shown.
                    val rows = meetingListResponse.rows ?: return@withContext finishRefresh(page == 1)
                    // 总记录数大于0
                    if (meetingListResponse.total > 0) {
                        // Page 1 replaces the list, for example after a refresh. Later pages
                        // append to what is already loaded.
                        if (page == 1) {
                            mDatas.clear()
                            mDatas.addAll(rows)
                            finishRefresh(false)
                        } else {
                            mDatas.addAll(rows)
                        }
                        // 加载更多
                        if (rows.size == pageCount) {
                            // For example, 20 rows returned keeps load-more on, while 13 rows
                            // turns it off as the last page.
                            swiperefreshlayout_list.setEnableLoadMore(true)
                            aiMeetingListAdapter.setHasMore(true)
                        } else {
                            swiperefreshlayout_list.setEnableLoadMore(false)
                            aiMeetingListAdapter.setHasMore(false)
                        }
                        page++
                    } else { // 没有记录
                        finishRefresh(true)
                    }
                } else {
                    ToastUtil.show(this@AIMeetingListActivity, R.string.txt_get_remote_failed)
                    // A failure on page 1 shows the empty view. On later pages the rows already
                    // loaded stay, and further load-more is turned off.
                    if (page == 1) {
                        finishRefresh(true)
                    } else {
                        swiperefreshlayout_list.setEnableLoadMore(false)
                        aiMeetingListAdapter.setHasMore(false)
                    }
                }
            }
        }
    }

    /**
     * When noData is true, the empty layout is shown and the list is hidden. Otherwise the reverse
     * happens.
     */
    private fun finishRefresh(noData: Boolean) {
        if (noData) {
            lin_no_meeting.visibility = View.VISIBLE
            swiperefreshlayout_list.visibility = View.GONE
        } else {
            lin_no_meeting.visibility = View.GONE
            swiperefreshlayout_list.visibility = View.VISIBLE
        }
        swiperefreshlayout_list.stopRefreshing()
        hideDelayWaitDialog()
    }
}
