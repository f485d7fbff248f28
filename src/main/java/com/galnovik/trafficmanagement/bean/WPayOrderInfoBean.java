/*
 * Carries the seven WeChat Pay parameters, all as strings with getters only, so values such as
 * timestamp are returned exactly as stored rather than converted to numbers.
 */
package com.galnovik.trafficmanagement.bean;

/**
 * 微信支付参数
 */
public class WPayOrderInfoBean {
    private String appid;
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    private String timestamp;
    private String wxpackage;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getWxpackage() {
        return wxpackage;
    }

    public String getSign() {
        return sign;
    }
}
