/*
 * Robolectric tests for the AI meeting list screen against the test backend. They cover paging to
 * a no-more footer, pull-to-refresh, opening a meeting's detail, the empty state, a failed next
 * page and a response without rows. Each screen is opened after signIn, and the user chosen
 * decides which meetings the backend serves: 1001 has 25, 1003 none.
 */
package com.daldaren.meeting.ui.aimeeting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.meeting.R
import com.garvarel.AppTestCase
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlinx.android.synthetic.main.activity_my_ai_meeting_list.*

class AIMeetingListActivityTest : AppTestCase() {

    // Opens the screen by its router path, so the route must resolve to AIMeetingListActivity for
    // the cast to hold.
    private fun openList(): AIMeetingListActivity = open(ARouter.getInstance().build("/meeting/AIMeetingListActivity"))

    @Test
    fun pagesRefreshesAndOpensDetail() {
        signIn("1001", "pass1001")
        val list = openList()
        // The first page holds 20 rows, newest first, so row 0 is meeting 25.
        waitFor { list.mDatas.size == 20 }
        assertEquals("AI meeting 25", list.mDatas[0].subject)
        // A scroll far past the end loads the next page, and the 5 remaining rows bring the total
        // to 25.
        list.recyclerview_list.scrollBy(0, 100000)
        waitFor { list.mDatas.size == 25 }
        // 25 rows plus one footer make 26 adapter items, with the footer at position 25.
        waitFor { list.recyclerview_list.adapter!!.itemCount == 26 }
        list.recyclerview_list.scrollToPosition(25)
        // Idling the main looper lets the RecyclerView lay out the scrolled-to position, so its
        // view holder exists.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val footer = list.recyclerview_list.findViewHolderForAdapterPosition(25)!!.itemView as TextView
        assertEquals(list.getString(R.string.txt_no_more), footer.text.toString())

        // Puts the screen in the state a pull gesture would leave: page back to 1, spinner on,
        // rows cleared.
        list.page = 1
        list.swiperefreshlayout_list.isRefreshing = true
        list.mDatas.clear()
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection reads it to fire onRefresh directly.
        val refresh = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        refresh.isAccessible = true
        (refresh.get(list.swiperefreshlayout_list) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // A refresh reloads only the first page and must also turn the spinner off.
        waitFor { list.mDatas.size == 20 && !list.swiperefreshlayout_list.isRefreshing }

        list.recyclerview_list.scrollToPosition(0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        list.recyclerview_list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).nextStartedActivity
        // Clicking row 0 starts the detail screen with meeting 25's id under
        // key_join_meeting_data.
        assertEquals("m25", next.getStringExtra("key_join_meeting_data"))
        // The detail activity is built from the captured intent, so it loads the same meeting and
        // must show its summary.
        val detail = Robolectric.buildActivity(AIMeetingDetailActivity::class.java, next).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tv_meeting_summary).text.toString() == "Summary of meeting 25" }
    }

    @Test
    fun emptyListAndFailures() {
        signIn("1003", "pass1003")
        val empty = openList()
        // A user with no meetings gets the empty view, and the refresh layout with the list is
        // hidden.
        waitFor { empty.lin_no_meeting.visibility == View.VISIBLE }
        assertEquals(View.GONE, empty.swiperefreshlayout_list.visibility)

        signIn("1001", "pass1001")
        val list = openList()
        waitFor { list.mDatas.size == 20 }
        // With the backend stopped, the next page fails. Its toast appears, the 20 loaded rows
        // stay, and the list is still shown.
        backend.stop()
        list.recyclerview_list.scrollBy(0, 100000)
        waitFor { list.getString(R.string.txt_get_remote_failed) == ShadowToast.getTextOfLatestToast() }
        assertEquals(20, list.mDatas.size)
        assertEquals(View.VISIBLE, list.swiperefreshlayout_list.visibility)

        // A fresh screen opened while the backend is down falls back to the empty view with no
        // rows.
        val failed = openList()
        waitFor { failed.lin_no_meeting.visibility == View.VISIBLE }
        assertTrue(failed.mDatas.isEmpty())

        // Port 0 lets the OS pick a free loopback port. Every path answers 200 with "{}", and the
        // content length 2 matches those two bytes.
        val noRows = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        noRows.createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { body -> body.write("{}".toByteArray()) } }
        noRows.start()
        // Points the app's base URL at the stub, so the next screen gets a body without meeting
        // rows.
        MyApplication.getInstance().appData.baseUrl = "http://localhost:${noRows.address.port}"
        val unparsed = openList()
        waitFor { unparsed.lin_no_meeting.visibility == View.VISIBLE }
        // After ten seconds of simulated time no dialog may still be showing, so a body without
        // rows must not leave a dialog open.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        noRows.stop(0)
    }
}
