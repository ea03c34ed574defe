/*
 * Forwards a file path and its task and progress listeners to the given uploader's upload call.
 */
package com.daldaren.share.ui

import app.common.lib.core.upload.LargeFileUploader
import app.common.lib.core.upload.ProgressListener

suspend fun uploadLargeFile(
    largeFileUploader: LargeFileUploader,
    file: String,
    taskListener: WriteShareActivity.UploadTaskListener,
    progress: ProgressListener
) {
    largeFileUploader.upload(file, taskListener, progress)
}
