/*
 * Turns a picked album video into a VideoMessage and publishes it from WriteShareActivity. It
 * saves the frame at time zero as a JPEG thumbnail and stores that image's width and height as
 * JSON in the message info. It then places the video under the file folder with a fresh name. The
 * message is published on the main thread only if that step succeeds; otherwise the wait dialog is
 * hidden and a toast is shown.
 */
package com.daldaren.share.ui

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import app.common.lib.core.utils.FilePathUtils
import app.common.lib.core.utils.FileUtils
import app.common.lib.core.utils.JsonUtils
import app.common.lib.core.utils.ToastUtils
import com.daldaren.component.commonlib.api.LocalAlbum
import com.daldaren.component.commonlib.api.VideoMessage
import com.daldaren.component.commonlib.api.VideoMsgInfo
import com.daldaren.component.commonlib.utils.HttpMessageUtils
import com.daldaren.share.R
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun WriteShareActivity.shareVideo(videoItem: LocalAlbum) {
    val videoMsg = VideoMessage().apply {
        // Duration is in milliseconds and is truncated to whole seconds, so 2500 becomes 2.
        seconds = (videoItem.duration / 1000).toInt()
        video = videoItem.path
    }
    var media: MediaMetadataRetriever? = null
    var bitmap: Bitmap? = null
    var videoThumbImgStream: FileOutputStream? = null
    // Save the first frame of the video as its thumbnail
    try {
        media = MediaMetadataRetriever()
        media.setDataSource(this@shareVideo, Uri.parse(videoMsg.video))
        bitmap = media.getFrameAtTime(0)
        if (bitmap != null) {
            val file = HttpMessageUtils.normalImageName() + ".mtdat"
            videoThumbImgStream = FileOutputStream(FilePathUtils.getFileFolder() + File.separator + file)
            // The JPEG is written at quality 60, and thumb is set only after the write and close
            // complete.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, videoThumbImgStream)
            videoThumbImgStream.flush()
            videoThumbImgStream.close()
            videoMsg.thumb = FilePathUtils.getFileFolder() + File.separator + file
        }
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // These run whether or not extraction threw, releasing the stream, bitmap and retriever;
        // after a failure thumb stays unset, so no size info is added.
        videoThumbImgStream?.close()
        bitmap?.recycle()
        media?.release()
    }
    if (!TextUtils.isEmpty(videoMsg.thumb)) {
        val option = HttpMessageUtils.getImageSize(videoMsg.thumb)
        val videoMsgInfo = VideoMsgInfo()
        videoMsgInfo.originalWidth = option.width()
        videoMsgInfo.originalHeight = option.height()
        videoMsg.info = JsonUtils.toJson(videoMsgInfo)
    }
    val mapFileName = HttpMessageUtils.normalImageName() + ".mdat"
    val videoPath = FilePathUtils.getFileFolder()
    // Content URIs are copied from the URI, files already in the video folder are moved, and any
    // other path is copied, all to the same new name.
    val copied = if (FileUtils.isContentUri(videoMsg.video)) {
        HttpMessageUtils.copyUriToFile(this@shareVideo, videoMsg.video,
            videoPath + File.separator + mapFileName)
    } else if (videoMsg.video.startsWith(FilePathUtils.getVideoFolder())) {
        FileUtils.moveFile(videoMsg.video, videoPath, mapFileName)
    } else {
        FileUtils.copyFile(videoMsg.video, videoPath, mapFileName)
    }

    if (copied) {
        videoMsg.video = videoPath + File.separator + mapFileName
        // Publishing, hiding the dialog and the toast all run on the main thread.
        withContext(Dispatchers.Main) {
            publishVideoMessage(videoMsg)
        }
    } else {
        withContext(Dispatchers.Main) {
            hideDelayWaitDialog()
            ToastUtils.show(this@shareVideo, R.string.video_can_not_display, 0)
        }
    }
}
