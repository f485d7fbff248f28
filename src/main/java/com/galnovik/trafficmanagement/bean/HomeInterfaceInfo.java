/*
 * Flat record of a status code, info text and further string fields; every field is public and
 * reads zero or null until assigned.
 */
package com.galnovik.trafficmanagement.bean;

/**
 * 功能： 首页数据接口
 */

public class HomeInterfaceInfo {
    public int status;
    public String info;
    public String id;
    public String img;
    public String notice;
    public String pay;
    public String bstudy;
    public String help;
    public String about;
    public String score;
    public String sumscore;
    public String helps;
    public String law;
    public String road;
    public String study;
}
