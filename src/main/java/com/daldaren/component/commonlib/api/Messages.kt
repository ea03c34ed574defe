/*
 * Plain holders for what posts and messages carry: a location answer with its error fields, a net
 * disk file, video sizes, and a video message whose setters can be chained.
 */
package com.daldaren.component.commonlib.api

import java.io.Serializable

// What a post or a message carries.

class AudioMessage

/** A video in the gallery (path), with its duration in milliseconds. */
class LocalAlbum(val path: String, val duration: Long = 0) : Serializable

/**
 * errorCode 0 with an address and coordinates means a fix. When no location is known,
 * LocationServiceImpl sends errorCode 1 with only the message.
 */
class LocationMessage(var address: String? = null, var latitude: Double = 0.0, var longitude: Double = 0.0,
                      var errorCode: Int = 0, var errorMessage: String? = null) : Serializable

class NetDiskMessage {
    var fileName: String? = null
    var fileSize: Long = 0
    var url: String? = null
    var from = 0
}

class VideoMsgInfo {
    var originalWidth = 0
    var originalHeight = 0
}

/** A recorded or picked video: its file, seconds and info (VideoMsgInfo as JSON). */
class VideoMessage {
    var seconds = 0
    var video: String? = null
    var info: String? = null

    fun setSeconds(seconds: Int): VideoMessage = apply { this.seconds = seconds }

    fun setVideo(video: String?): VideoMessage = apply { this.video = video }

    fun setInfo(info: String?): VideoMessage = apply { this.info = info }
}
