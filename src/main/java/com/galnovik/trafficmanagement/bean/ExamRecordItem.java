/*
 * Five public string fields, all null until assigned by the caller.
 */
package com.galnovik.trafficmanagement.bean;

public class ExamRecordItem {
    public String id;
    public String test_id;
    public String time;
    public String type;
    public String score;
}
