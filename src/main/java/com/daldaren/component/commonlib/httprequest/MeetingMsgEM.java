/*
 * Builds the two AI-meeting requests as relative paths and hands them to JsonHttpResponse.get,
 * returning its response unchanged. The shared INSTANCE holds no state, so any thread may use it.
 */
package com.daldaren.component.commonlib.httprequest;

import com.daldaren.component.commonlib.http.JsonHttpResponse;

/**
 * Meeting calls to the server. Blocking: call them off the main thread.
 */
public class MeetingMsgEM {

    private static final MeetingMsgEM INSTANCE = new MeetingMsgEM();

    public static MeetingMsgEM getInstance() {
        return INSTANCE;
    }

    /** A page (from 1) of the user's AI meetings, newest first: {total, rows}. */
    public JsonHttpResponse getAiMeetingList(int page, int rows) {
        return JsonHttpResponse.get("/api/meeting/ai?page=" + page + "&rows=" + rows);
    }

    /** One AI meeting of the user by its id. */
    public JsonHttpResponse getAiMeeting(String id) {
        // The id is percent-encoded so that characters such as & or = in it cannot split the
        // query.
        return JsonHttpResponse.get("/api/meeting/ai/detail?id=" + android.net.Uri.encode(id));
    }
}
