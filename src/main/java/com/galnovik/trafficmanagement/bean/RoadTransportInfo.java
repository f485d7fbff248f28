/*
 * Flat record of a status code, info text and string fields, including four safetime_ fields
 * suffixed one to four; nothing is initialized, so unread fields are null.
 */
package com.galnovik.trafficmanagement.bean;

/**
 * 功能： 道路运输证
 */

public class RoadTransportInfo {
    public int status;
    public String info;
    public String id;
    public String code;
    public String time;
    public String name;
    public String address;
    public String level;
    public String size;
    public String car_type;
    public String num;
    public String car_num;
    public String org;
    public String round;
    public String licence_code;
    public String safetime_one;
    public String safetime_two;
    public String safetime_three;
    public String safetime_four;
}
