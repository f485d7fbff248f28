/*
 * Holds int code 517, marked for WeChat payment flows.
 */
package com.galnovik.trafficmanagement.utils;

public class RequestAndResultCode {
    public static final int RESULT_ABOUT_PAY = 517;//微信支付相关
}
