/*
 * Adds code to the inherited personal info and exposes the inherited username, sex and card fields
 * through getters.
 */
package com.galnovik.trafficmanagement.bean;

/**
 * 身份信息（User/User 的应答），比个人中心多准考证号
 */
public class PersonalInfoResposne extends personalInfo {
    public String code;

    public String getUsername() {
        return username;
    }

    public String getSex() {
        return sex;
    }

    public String getCard() {
        return card;
    }

    public String getCode() {
        return code;
    }
}
