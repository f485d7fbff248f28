/*
 * Holds the broadcast action string announcing a WeChat payment response.
 */
package com.galnovik.trafficmanagement.utils;

public class ActionUtil {

    /**
     * 微信支付的广播
     */
    public static final String ACTION_WECHAT_PAY_RESPONSE = "com.wechat.pay.response.action";


}
