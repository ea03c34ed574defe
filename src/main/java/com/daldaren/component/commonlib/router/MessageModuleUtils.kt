/*
 * Builds ARouter postcards for the message module's picker routes; callers navigate them for a
 * result and read the answer extras named in each method's comment. Each postcard carries only the
 * extras its screen reads: show_self for contacts, max_count for the picker, and image_list with
 * position for the preview.
 */
package com.daldaren.component.commonlib.router

import android.app.Activity
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.daldaren.component.commonlib.utils.SelectInfo

/** The postcards of the message module's picker screens. */
object MessageModuleUtils {
    /**
     * The one mode value taken by getContactSelectPostcard.
     */
    enum class Mode { SELECT_MULTIPLY_CONTACT_OR_GROUP_WITH_PREVIEW }

    /** Persons and groups, several at once; answers selected_contacts (id to name). */
    fun getContactSelectPostcard(activity: Activity, info: SelectInfo, mode: Mode, count: Int): Postcard =
            ARouter.getInstance().build("/message/contactSelect").withBoolean("show_self", info.showSelf)

    /** Pictures and videos of the device, up to maxCount; answers selected_image_list. */
    fun getImagePickerPostcard(activity: Activity, maxCount: Int): Postcard =
            ARouter.getInstance().build("/message/imagePicker").withInt("max_count", maxCount)

    /** The picked pictures, to remove some; answers image_list. */
    fun getImagePreviewPostcard(activity: Activity, deletable: Boolean, paths: ArrayList<String>, position: Int): Postcard =
            ARouter.getInstance().build("/message/imagePreview").withStringArrayList("image_list", paths).withInt("position", position)
}
