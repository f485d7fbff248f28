/*
 * Status code, info text and an initially empty PayRecordItem list.
 */
package com.galnovik.trafficmanagement.bean;

import java.util.ArrayList;

public class PayRecordInfo {
    public int status;
    public String info;
    public ArrayList<PayRecordItem> data = new ArrayList<>();
}
