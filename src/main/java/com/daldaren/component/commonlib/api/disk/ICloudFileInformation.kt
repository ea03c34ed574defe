/*
 * Describes a net disk file by size, name and url, with the name and url read through a Context.
 * CloudFile is the implementation, built either from the server's JSON or from a Parcel.
 */
package com.daldaren.component.commonlib.api.disk

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonObject

/** A file on the user's net disk. */
interface ICloudFileInformation : Parcelable {
    val size: Long

    fun getDisplayName(context: Context): String

    fun getUrl(context: Context): String
}

class CloudFile(private val name: String, override val size: Long, private val url: String) : ICloudFileInformation {
    override fun getDisplayName(context: Context) = name

    override fun getUrl(context: Context) = url

    override fun describeContents() = 0

    /**
     * The order is name, size, url, and it must match createFromParcel below.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeLong(size)
        out.writeString(url)
    }

    /**
     * Named CREATOR so that Android finds it as the Parcelable creator. fromJson fails on a
     * missing or null key rather than building a file with empty fields.
     */
    companion object CREATOR : Parcelable.Creator<CloudFile> {
        /** A file as the server describes it: name, size and url. */
        fun fromJson(file: JsonObject) = CloudFile(file["name"].asString, file["size"].asLong, file["url"].asString)

        /**
         * The !! fails if a null name or url was read back.
         */
        override fun createFromParcel(source: Parcel) = CloudFile(source.readString()!!, source.readLong(), source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<CloudFile>(size)
    }
}
