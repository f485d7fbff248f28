/*
 * Flat record of a status code, info text and five string fields.
 */
package com.galnovik.trafficmanagement.bean;

/**
 * 功能： 商业保险
 */

public class CommercialInsuranInfo {
    public int status;
    public String info;
    public String id;
    public String code;
    public String time;
    public String money;
    public String company;
}
