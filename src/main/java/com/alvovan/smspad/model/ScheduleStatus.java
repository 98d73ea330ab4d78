/*
 * Names the two states of a scheduled message: SCHEDULE and CANCEL.
 */
package com.alvovan.smspad.model;

public enum ScheduleStatus {
    SCHEDULE,
    CANCEL
}
