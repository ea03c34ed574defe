/*
 * Parsed with Gson. Malformed JSON makes fromJson return null instead of throwing, so callers must
 * check the result before reading total or rows.
 */
package com.daldaren.component.commonlib.api.meeting;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * One page of meetings: the total count and the rows of the page.
 */
public class MeetingListResponse {
    public int total;
    public List<MeetingRequestBean> rows;

    public static MeetingListResponse fromJson(String json) {
        try {
            return new Gson().fromJson(json, MeetingListResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
