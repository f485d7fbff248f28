package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

/**
 * 保存学习记录的应答
 */
public class StudyResponse extends BaseJsonInfo {
}
