/*
 * Status code and info text followed by string fields such as username, phone and address, all
 * null until set.
 */
package com.galnovik.trafficmanagement.bean;

/**
 * 功能： 个人中心
 */

public class personalInfo {
    public int status;
    public String info;
    public String id;
    public String username;
    public String sex;
    public String card;
    public String phone;
    public String address;
    public String car_type;
    public String birthday;
}
