/*
 * Gson fills these fields by name from each row of MeetingListResponse.
 */
package com.daldaren.component.commonlib.api.meeting;

/**
 * One AI meeting as the server lists it.
 */
public class MeetingRequestBean {
    public String id;
    public String subject;
    public long startTime;
    public String summary;
}
