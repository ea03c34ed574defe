package foundation.platform.general.app.api;

import com.daldaren.component.commonlib.http.JsonHttpResponse;

/**
 * Schedule calls to the server. Blocking: call them off the main thread or in runBlocking.
 */
public class ScheduleApi {

    private static final ScheduleApi INSTANCE = new ScheduleApi();

    public static ScheduleApi getInstance() {
        return INSTANCE;
    }

    /** The user's schedules that end at or after the time (milliseconds), by start time. */
    public JsonHttpResponse getScheduleList(String time) {
        return JsonHttpResponse.get("/api/schedule?from=" + time);
    }
}
