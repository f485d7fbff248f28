/*
 * Response wrapping the list of notice entries; getData returns null when the list was never set.
 */
package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

import java.util.List;

/**
 * 功能： 通知公告列表
 */
public class NoticeResponse extends BaseJsonInfo {
    private List<NoticeBean> data;

    public List<NoticeBean> getData() {
        return data;
    }
}
