/*
 * Response holding the annual fee in yuan as the string money.
 */
package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

/**
 * 年费单价（元）
 */
public class UnitPriceResponse extends BaseJsonInfo {
    private String money;

    public String getMoney() {
        return money;
    }
}
