/*
 * Four public string fields, all null until assigned by the caller.
 */
package com.galnovik.trafficmanagement.bean;

public class PayRecordItem {
    public String id;
    public String type;
    public String time;
    public String money;
}
