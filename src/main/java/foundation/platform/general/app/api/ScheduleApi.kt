/*
 * Fetches the schedule list over HTTP inside withContext on the IO dispatcher, so callers may
 * suspend from the main thread; Java callers reach the one shared instance through the static
 * getInstance.
 */
package foundation.platform.general.app.api

import com.daldaren.component.commonlib.http.JsonHttpResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Schedule calls to the server; each request runs on the IO dispatcher.
 */
class ScheduleApi {

    /** The user's schedules that end at or after the time (milliseconds), by start time. */
    suspend fun getScheduleList(time: String): JsonHttpResponse = withContext(Dispatchers.IO) {
        JsonHttpResponse.get("/api/schedule?from=$time")
    }

    companion object {
        private val INSTANCE = ScheduleApi()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
