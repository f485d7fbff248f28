/*
 * Status code, info text and three string fields, all public.
 */
package com.galnovik.trafficmanagement.bean;

/**
 * 功能： 交强险
 */

public class StrongInsuranceInfo {
    public int status;
    public String info;
    public String id;
    public String code;
    public String endtime;
}
