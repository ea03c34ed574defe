/*
 * Two routing helpers: one turns a string list extra of picture paths into ImageUtil objects,
 * giving an empty list when the extra is missing; the other builds the map picker postcard.
 */
package com.daldaren.basicres.route

import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.utils.circle.ImageUtil

object IntentUtils {
    /** The pictures (local paths) a picker or preview returned under the key. */
    fun getImageList(intent: Intent, key: String): ArrayList<ImageUtil> =
            ArrayList(intent.getStringArrayListExtra(key).orEmpty().map { ImageUtil(it, null) })
}

object LocationRouter {
    /**
     * A bare postcard for the route path; nothing navigates until a caller launches it.
     */
    fun getMapPostcard(): Postcard = ARouter.getInstance().build("/location/mapPick")
}
