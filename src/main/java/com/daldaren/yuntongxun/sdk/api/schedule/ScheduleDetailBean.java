/*
 * Serializable plain record of one schedule, with public fields and no behaviour.
 */
package com.daldaren.yuntongxun.sdk.api.schedule;

import java.io.Serializable;

/**
 * One schedule: status 0 is open.
 */
public class ScheduleDetailBean implements Serializable {
    public String id;
    public String title;
    public long startTime;
    public long endTime;
    public int status;
}
