/*
 * Builds the Gson JsonObject sent as a post's attachment data. A shared page goes under share
 * alone. Otherwise each present piece gets its own key, and absent pieces are left out.
 */
package com.daldaren.basicres.ui.circle.publish

import android.content.Context
import com.daldaren.component.commonlib.api.AudioMessage
import com.daldaren.component.commonlib.api.LocationMessage
import com.daldaren.component.commonlib.api.NetDiskMessage
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.circle.DailyAttachment
import com.daldaren.component.commonlib.api.circle.ShareToCircle
import com.daldaren.component.commonlib.utils.circle.ImageUtil
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * What a post carries, as JSON beside its text: local pictures and a local video (uploaded when the
 * post is sent), a location, net-disk files, or a shared web page.
 */
object CircleRequestBuilder {
    private val gson = Gson()

    /**
     * Gives a one-key object whose share member holds the ShareToCircle's fields.
     */
    fun buildShareRequest(share: ShareToCircle): Any = JsonObject().apply { add("share", gson.toJsonTree(share)) }

    fun buildRequest(context: Context, location: LocationMessage?, audio: AudioMessage?, video: VideoMessage?,
                     images: List<ImageUtil>, extra: Any?, daily: DailyAttachment?, netDisks: List<NetDiskMessage>?): Any =
            JsonObject().apply {
                // Only picture paths go in, and null paths are dropped; an empty picture list
                // leaves the key out entirely.
                if (images.isNotEmpty()) add("images", gson.toJsonTree(images.mapNotNull { it.localImagePath }))
                video?.let { add("video", gson.toJsonTree(it)) }
                location?.let { add("location", gson.toJsonTree(it)) }
                // Keys follow the order images, video, location, netDisks; with nothing present,
                // the result is an empty object.
                netDisks?.let { add("netDisks", gson.toJsonTree(it)) }
            }
}
