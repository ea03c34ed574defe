/*
 * Holds the fields of a circle post. CircleApi.publish turns them into JSON with Gson, which
 * leaves out the null ones, before merging in the attachments.
 */
package com.daldaren.component.commonlib.api.circle

/** A circle post as it is published. */
class NCircleNews {
    /** type 1: share, 4: visit; the audience: the organisation, or persons and groups. */
    class RequestPublish {
        var content: String? = null
        var atUsers: ArrayList<String>? = null
        var type = 1
        var toOrg = false
        var toPersons: Array<String>? = null
        var toGroups: Array<String>? = null
    }
}

class DailyAttachment

/** A web page shared to the circle. */
class ShareToCircle(val title: String?, val desc: String?, val url: String?, val image: String?)
