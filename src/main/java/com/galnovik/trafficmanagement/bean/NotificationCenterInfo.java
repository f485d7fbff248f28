/*
 * Status code, info text and a NotionficationcenterItem list that starts empty rather than null.
 */
package com.galnovik.trafficmanagement.bean;

import java.util.ArrayList;

/**
 * 功能： 通知中心
 */

public class NotificationCenterInfo {
    public int status;
    public String info;
    public ArrayList<NotionficationcenterItem> data = new ArrayList<>();
}
