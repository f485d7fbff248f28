/*
 * Four public string fields, all null until assigned by the caller.
 */
package com.galnovik.trafficmanagement.bean;

/**
 * 功能： 车辆检测列表项
 */

public class CarDetectionItem {
    public String id;
    public String date;
    public String number;
    public String isqualified;
}
