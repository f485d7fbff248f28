/*
 * Status code, info text and four string fields, all public.
 */
package com.galnovik.trafficmanagement.bean;

public class UserLoginInfo {
    public int status;
    public String info;
    public String uid;
    public String username;
    public String img;
    public String token;
}
