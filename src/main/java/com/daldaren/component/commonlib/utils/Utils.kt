/*
 * Small objects over shared app state: the signed-in account from SipProfile, contact id and name
 * arrays, JSON through Gson, private preferences, app-private media folders, and page metadata
 * read over the network.
 */
package com.daldaren.component.commonlib.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Rect
import com.daldaren.component.commonlib.MyApplication
import com.daldaren.component.commonlib.sipapi.SipProfile
import com.google.gson.Gson
import java.io.File
import java.net.URL

object AccountUtils {
    @JvmStatic
    fun getCurrentAccount(): String? = SipProfile.getActiveProfileUsername()
}

object ContactUtils {
    /**
     * Ids come back sorted, so getNames over them yields names in the same order: {b=Bo, a=Al}
     * gives ids [a, b] and names [Al, Bo].
     */
    fun getIds(contacts: Map<String, String>?): Array<String>? = contacts?.keys?.sorted()?.toTypedArray()

    /**
     * Every id must be a key of a non-null contacts map, or the !! throws NullPointerException.
     * Null ids give null.
     */
    fun getNames(contacts: Map<String, String>?, ids: Array<String>?): Array<String>? = ids?.map { contacts!![it]!! }?.toTypedArray()
}

object DisplayNameUtils {
    /**
     * Joins with the ideographic comma, so [A, B] gives A、B.
     */
    fun getDisplayNames(context: Context, names: List<String>) = names.joinToString("、")
}

object JsonUtils {
    fun toJson(value: Any?): String = Gson().toJson(value)
}

/** The app's preferences. */
class PreferencesWrapper private constructor(val preferences: SharedPreferences) {
    companion object {
        /**
         * Each call wraps the same named preferences file in a new wrapper.
         */
        fun getInstance(context: Context) = PreferencesWrapper(context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE))
    }
}

/** What a contact selector offers: its request code, kind, and whether the user is listed. */
class SelectInfo(val requestCode: Int, val type: Int) {
    var showSelf = true
}

class ContactSelectFactory {
    fun createAtSelectInfo(requestCode: Int, type: Int) = SelectInfo(requestCode, type)

    fun createShareSelectInfo(requestCode: Int, type: Int) = SelectInfo(requestCode, type)

    companion object {
        fun getInstance() = ContactSelectFactory()
    }
}

object StorageUtils {
    fun getPhotoDir() = File(MyApplication.getInstance().filesDir, "photo").path

    fun getImageCacheDir() = File(MyApplication.getInstance().cacheDir, "image").path

    /**
     * Unlike the other two, this one creates the folder before returning its path.
     */
    fun getVideoDir() = File(MyApplication.getInstance().filesDir, "video").path.also { File(it).mkdirs() }
}

/** A web page's title and og:image. */
class PageInfo(val title: String?, val imageUrl: String?)

object HttpMessageUtils {
    /** The picture's size (of a video's thumbnail) as a rectangle from 0,0. */
    fun getVideoSize(picturePath: String): Rect {
        // Decodes only the header, so no bitmap is allocated; an unreadable file leaves outWidth
        // and outHeight at -1.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(picturePath, options)
        return Rect(0, 0, options.outWidth, options.outHeight)
    }

    /** Blocking: reads the page and takes its title and og:image. */
    fun parseWebPage(url: String): PageInfo = try {
        // Reads the whole page into memory on the calling thread. Any error, a bad URL included,
        // yields a PageInfo with both fields null.
        val html = URL(url).readText()
        // The title is the first non-greedy <title> match. The og:image pattern needs property to
        // come before content inside the meta tag.
        PageInfo(Regex("<title>(.*?)</title>", RegexOption.IGNORE_CASE).find(html)?.groupValues?.get(1),
                Regex("<meta[^>]+property=\"og:image\"[^>]+content=\"([^\"]+)\"").find(html)?.groupValues?.get(1))
    } catch (e: Exception) {
        PageInfo(null, null)
    }
}
