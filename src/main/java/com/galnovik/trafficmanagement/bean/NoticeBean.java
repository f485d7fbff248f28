/*
 * One notice entry with title, url and date, all strings behind read-only getters.
 */
package com.galnovik.trafficmanagement.bean;

/**
 * 功能： 通知公告的条目
 */
public class NoticeBean {
    private String title;
    private String url;
    private String date;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }
}
