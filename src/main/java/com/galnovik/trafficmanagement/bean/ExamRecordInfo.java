/*
 * Status code, info text and an initially empty ExamRecordItem list.
 */
package com.galnovik.trafficmanagement.bean;

import java.util.ArrayList;

public class ExamRecordInfo {
    public int status;
    public String info;
    public ArrayList<ExamRecordItem> data = new ArrayList<>();
}
