/*
 * Uploads one local file as the body of a single POST to the disk upload path, named by its file
 * name, and turns the JSON answer into a one-item list of cloud files. While a call runs, its path
 * sits in a shared synchronized set, which isUploading reads from other threads.
 */
package com.daldaren.component.commonlib.netdisk

import android.content.Context
import com.daldaren.component.commonlib.api.disk.CloudFile
import com.daldaren.component.commonlib.api.disk.ICloudFileInformation
import com.daldaren.component.commonlib.http.JsonHttpResponse
import com.google.gson.JsonParser
import java.io.File
import java.util.Collections

fun interface UploadProgressListener {
    fun onProgress(taskId: String, progress: Long, total: Long)
}

/** Puts local files on the user's net disk, one upload per file at a time. */
class NetDiskUploader private constructor() {
    /**
     * Paths currently inside upload. It is synchronized because callers on other threads ask
     * isUploading while the uploading thread adds and removes paths.
     */
    private val uploading = Collections.synchronizedSet(HashSet<String>())

    fun isUploading(localPath: String) = uploading.contains(localPath)

    /** Blocking; the uploaded file, or null when the upload failed. */
    fun upload(context: Context, localPath: String, listener: UploadProgressListener): ArrayList<ICloudFileInformation>? {
        uploading.add(localPath)
        try {
            val file = File(localPath)
            val response = JsonHttpResponse.postFile("/api/disk/upload?name=" + android.net.Uri.encode(file.name), file)
            if (!response.isSuccessful) return null
            // Progress is reported once, after success, as length of length (e.g. 2048 of 2048); a
            // failed upload reports nothing.
            listener.onProgress(localPath, file.length(), file.length())
            return arrayListOf(CloudFile.fromJson(JsonParser.parseString(response.json).asJsonObject))
        } finally {
            // Removal in finally keeps the path from staying marked when the request or the JSON
            // parsing throws.
            uploading.remove(localPath)
        }
    }

    companion object {
        private val INSTANCE = NetDiskUploader()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
