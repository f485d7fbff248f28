/*
 * Upload result whose only added field, pic, is read through getPic.
 */
package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

/**
 * 功能： 头像上传结果
 */
public class SendPhotoResponse extends BaseJsonInfo {
    /** 新头像地址 */
    private String pic;

    public String getPic() {
        return pic;
    }
}
