/*
 * Response to uploading an exam photo, holding this exam's id as a string.
 */
package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

/**
 * 上传考试照片的应答，id 为本次考试的 id
 */
public class ExamSubmitResponse extends BaseJsonInfo {
    private String id;

    public String getId() {
        return id;
    }
}
