/*
 * Six public string fields, all null until assigned by the caller.
 */
package com.galnovik.trafficmanagement.bean;

public class StusyRecordItem {
    public String id;
    public String time;
    public String score;
    public String type;
    public String title;
    public String study_time;
}
