// Stand-ins for the short-video player and the camera recorder, which need a device and a renderer.
package com.daldaren.basicres.widgets.sightvideo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.daldaren.basicres.R
import com.daldaren.component.commonlib.utils.StorageUtils
import java.io.File
import java.io.FileOutputStream

/**
 * A short video in a post: shows its thumbnail or first frame. Playing needs a video renderer, which this app
 * leaves out, so stop, release and pauseAll have nothing to stop.
 */
class SightVideoDisplayView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    /**
     * Remembers the last path given; release clears it.
     */
    private var source: String? = null

    fun setGoToPreview(goToPreview: Boolean) {}

    fun setDataSource(path: String?) {
        source = path
        // Runs on the caller's thread and reads the file to pull a frame.
        val retriever = MediaMetadataRetriever()
        // A bad or unreadable path makes setDataSource throw a RuntimeException, which becomes a
        // null frame; the retriever is released in every case.
        val frame = try {
            retriever.setDataSource(path)
            retriever.frameAtTime
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        }
        // Without a frame, the previous image stays.
        frame?.let { setImageBitmap(it) }
    }

    fun setVideoSize(width: Int, height: Int) {}

    /**
     * decodeFile gives null for an unreadable file, which clears the image.
     */
    fun setThumbnailPath(path: String) = setImageBitmap(BitmapFactory.decodeFile(path))

    fun stop() {}

    fun release() {
        source = null
        // Drops the shown bitmap so the view no longer holds it.
        setImageDrawable(null)
    }

    companion object {
        @JvmStatic
        fun pauseAll() {}
    }
}

/**
 * Stand-in for the camera recorder (a device): its button ends the recording, which writes a
 * video file and its thumbnail <base>.mtdat and reports the path and the seconds recorded.
 */
class SightVideoPluginContainerViewPlus(context: Context) : FrameLayout(context) {
    /**
     * Fixed when the view is made; it names the files and times the recording.
     */
    private val started = System.currentTimeMillis()
    private var callback: ((String, Int) -> Unit)? = null

    init {
        setBackgroundColor(Color.BLACK)
        // Fills its parent, with the stop button centered.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(Button(context).apply {
            id = R.id.sight_video_stop
            setText(R.string.txt_stop_recording)
            setOnClickListener { finishRecording() }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
    }

    /**
     * Kept until replaced; without one, finishing still writes the files.
     */
    fun setRecordResultCallback(callback: (String, Int) -> Unit) {
        this.callback = callback
    }

    private fun finishRecording() {
        // For example, a view created at millis 1700 gives VID_1700.mp4 and VID_1700.mtdat in the
        // video folder from StorageUtils.
        val base = File(StorageUtils.getVideoDir(), "VID_$started").path
        // Writes 1024 zero bytes, replacing any file of that name.
        File("$base.mp4").writeBytes(ByteArray(1024))
        // The thumbnail is a 72 by 128 RGB_565 bitmap saved as JPEG at quality 80.
        FileOutputStream("$base.mtdat").use { Bitmap.createBitmap(72, 128, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        (parent as? ViewGroup)?.removeView(this)
        // The view is removed from its parent before the callback runs. Seconds are whole and at
        // least 1: 2500 ms gives 2, and 400 ms gives 1.
        callback?.invoke("$base.mp4", maxOf(1, ((System.currentTimeMillis() - started) / 1000).toInt()))
    }

    /** Back while recording stops it without a video. */
    fun handleBackPressed(): Boolean {
        // Returns false when not attached, so back handling goes on elsewhere; otherwise it
        // detaches without writing files or calling the callback.
        val recording = parent as? ViewGroup ?: return false
        recording.removeView(this)
        return true
    }

    fun onPause() {}

    fun onResume() {}
}
