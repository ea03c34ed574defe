/*
 * Camera, picture and permission helpers: a photo target file with a FileProvider uri for the
 * camera intent, in-place JPEG downsizing of a taken photo, a null-tolerant array copy, and
 * EasyPermissions checks over fixed permission sets.
 */
package com.daldaren.basicres.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.content.FileProvider
import com.daldaren.basicres.R
import com.daldaren.component.commonlib.utils.StorageUtils
import pub.devrel.easypermissions.EasyPermissions
import java.io.File
import java.io.FileOutputStream

object ArrayUtils {
    /**
     * A null array gives an empty list, and the result is a new ArrayList either way.
     */
    fun arrayToList(array: Array<String>?): ArrayList<String> = ArrayList(array.orEmpty().toList())
}

/** Where the camera writes a photo: its path, and the uri handed to the camera. */
class ImageBean(val imagePath: String, val uri: Uri)

object CameraUtils {
    fun createImageOutput(activity: Activity, intent: Intent): ImageBean {
        // Named by the current time in milliseconds, in the photo folder from StorageUtils.
        val file = File(StorageUtils.getPhotoDir(), "IMG_" + System.currentTimeMillis() + ".jpg")
        // Lets the app that receives the intent write to the content uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The authority is the package name plus .fileprovider, which must match a FileProvider
        // declared for the app, or getUriForFile throws.
        return ImageBean(file.path, FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file))
    }

    /** Rewrites the photo as JPEG within maxPixels (halving its sides); false when it is no picture. */
    fun compressImage(context: Context, path: String?, data: Intent?, maxPixels: Int): Boolean {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Reads the bounds only, filling outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, options)
        // A file that is not a picture, or a null path, leaves outWidth at 0 or -1.
        if (options.outWidth <= 0) return false
        var sample = 1
        // Halves until the sampled size fits; for example, 4000x3000 with maxPixels 1000000 gives
        // 12M, then 3M, then 1000x750 = 750000, which fits, so sample is 4.
        while (options.outWidth / sample * (options.outHeight / sample) > maxPixels) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return false
        // Overwrites the original file with the smaller JPEG at quality 85; use closes the stream
        // even when compress throws.
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }
        return true
    }
}

object PermissionUtils {
    @JvmField
    val VIDEO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmField
    val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    fun hasCameraPermission(context: Context) =
            EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)

    fun hasStoragePermission(context: Context) = EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * True only when all four video permissions are granted.
     */
    fun hasVideoPermission(context: Context) = EasyPermissions.hasPermissions(context, *VIDEO_PERMISSIONS)

    fun getVideoPermissionRationale(context: Context): String = context.getString(R.string.permission_record_video)

    fun hasLocationPermission(context: Context) = EasyPermissions.hasPermissions(context, *LOCATION_PERMISSIONS)
}
