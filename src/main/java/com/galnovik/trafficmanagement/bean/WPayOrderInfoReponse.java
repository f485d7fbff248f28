/*
 * Extends BaseJsonInfo with a WPayOrderInfoBean config and a string oid, each reached through a
 * getter and setter and null until set.
 */
package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

public class WPayOrderInfoReponse extends BaseJsonInfo {
    private WPayOrderInfoBean config;
    private String oid;

    public WPayOrderInfoBean getConfig() {
        return config;
    }

    public void setConfig(WPayOrderInfoBean config) {
        this.config = config;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
