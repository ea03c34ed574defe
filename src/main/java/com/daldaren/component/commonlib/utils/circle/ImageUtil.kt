/*
 * A serializable picture reference. The local file counts only when its path is set and the file
 * exists at the moment of the check.
 */
package com.daldaren.component.commonlib.utils.circle

import java.io.File
import java.io.Serializable

/** A picture of a post: a local file or a url. */
class ImageUtil(val localImagePath: String?, val url: String?) : Serializable {
    val isLocalImageExist: Boolean
        get() = localImagePath != null && File(localImagePath).exists()
}
