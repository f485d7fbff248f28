/*
 * Seven public string fields describing one entry; each stays null until assigned.
 */
package com.galnovik.trafficmanagement.bean;

/**
 * 功能： 通知中心的Item项
 */

public class NotionficationcenterItem {
    public String id;
    public String title;
    public String url;
    public String content;
    public String time;
    public String name;
    public String fast;
}
