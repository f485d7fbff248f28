/*
 * Response carrying the Alipay order string in url, read through getUrl only.
 */
package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

/**
 * 支付宝订单信息（url 为订单串）
 */
public class AlipayOrderInfoResponse extends BaseJsonInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
