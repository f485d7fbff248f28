/*
 * String totals plus a StusyRecordItem list held in the field named date, which starts empty.
 */
package com.galnovik.trafficmanagement.bean;

import java.util.ArrayList;

public class StudyRecordInfo {
    public int status;
    public String info;
    public String sumtime;
    public String sumscore;
    public String study;
    public String xstudy;
    public ArrayList<StusyRecordItem> date = new ArrayList<>();
}
