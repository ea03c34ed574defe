/*
 * Shows the link passed in by the compose screen, loads the page in a coroutine to show its title,
 * and on tap posts the link to the circle in the chosen scope. The fetch fills title and image,
 * which publish later reads, so a tap before the fetch returns sends them as null. Both coroutines
 * do their network work on Dispatchers.IO and switch to Main before touching views or finishing.
 */
package com.daldaren.share.ui

import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.daldaren.basicres.ui.circle.publish.CircleRequestBuilder
import com.daldaren.component.commonlib.api.circle.CircleApi
import com.daldaren.component.commonlib.api.circle.NCircleNews
import com.daldaren.component.commonlib.api.circle.ShareToCircle
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.component.commonlib.utils.ToastUtils
import com.daldaren.share.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A link's preview (the page's title) and its publishing as a link share, to the scope the
 * compose screen chose (persons under SELECT_GROUP_IDS, groups under KEY_GROUP_IDS, else all).
 */
class WriteLinkShareActivity : BasicToolBarAppComapctActivity() {
    private var title: String? = null
    private var image: String? = null

    override fun getLayoutId() = R.layout.write_link_share

    override fun getTitleStringId() = R.string.txt_link_share

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The SHARE_LINK extra is required, since the !! throws without it. Trimming keeps stray
        // spaces out of the shown URL, the page fetch and the posted content.
        val link = intent.getStringExtra(WriteShareActivity.SHARE_LINK)!!.trim()
        findViewById<TextView>(R.id.tv_link_url).text = link
        // A missing or empty scope name shows the public-scope label instead.
        findViewById<TextView>(R.id.tv_link_scope).text = intent.getStringExtra(KEY_SCOPE_NAME).takeUnless { TextUtils.isEmpty(it) }
                ?: getString(R.string.share_to_public)
        GlobalScope.launch(Dispatchers.IO) {
            val page = HttpMessageUtils.parseWebPage(link)
            withContext(Dispatchers.Main) {
                // A page without a title uses the link itself as the title.
                title = page.title ?: link
                image = page.imageUrl
                findViewById<TextView>(R.id.tv_link_title).text = title
            }
        }
        findViewById<TextView>(R.id.btn_link_publish).setOnClickListener { publish(link) }
    }

    private fun publish(link: String) {
        val request = NCircleNews.RequestPublish()
        request.content = link
        // An empty list counts as absent: takeIf turns [] into null, which lets the toOrg check
        // below see it.
        request.toPersons = intent.getStringArrayListExtra(WriteShareActivity.SELECTED_GROUP_IDS)?.takeIf { it.isNotEmpty() }?.toTypedArray()
        request.toGroups = intent.getStringArrayListExtra(KEY_GROUP_IDS)?.takeIf { it.isNotEmpty() }?.toTypedArray()
        // Only when both lists are missing or empty does toOrg become true.
        request.toOrg = request.toPersons == null && request.toGroups == null
        showWaitDialog()
        GlobalScope.launch(Dispatchers.IO) {
            val response = CircleApi.publish(request, CircleRequestBuilder.buildShareRequest(ShareToCircle(title, title, link, image)))
            withContext(Dispatchers.Main) {
                hideWaitDialog()
                // A failure keeps the screen open, so the user can tap publish again.
                if (response.isSuccessful) finish() else ToastUtils.show(this@WriteLinkShareActivity, R.string.txt_get_remote_failed)
            }
        }
    }

    companion object {
        const val KEY_SCOPE_NAME = "key_scope_name"
        const val KEY_GROUP_IDS = "key_group_ids"
    }
}
