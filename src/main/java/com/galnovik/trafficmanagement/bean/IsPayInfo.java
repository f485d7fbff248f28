/*
 * Status code, info text and one string tag, all public.
 */
package com.galnovik.trafficmanagement.bean;

public class IsPayInfo {
    public int status;
    public String info;
    public String tag;
}
