/*
 * Holds a course identifier, an integer learn_log and a list of CourseDetailBean entries behind
 * getters and setters, on top of whatever BaseJsonInfo supplies. The data list has no initializer
 * and stays null until setData is called, so check it before iterating.
 */
package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

import java.util.ArrayList;

public class CourseDetailResponse extends BaseJsonInfo {
    public static final int SUBMIT_RECORD_SUCCESS = 1;

    private String course_id;
    private int learn_log;
    private ArrayList<CourseDetailBean> data;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public int getLearn_log() {
        return learn_log;
    }

    public void setLearn_log(int learn_log) {
        this.learn_log = learn_log;
    }

    public ArrayList<CourseDetailBean> getData() {
        return data;
    }

    public void setData(ArrayList<CourseDetailBean> data) {
        this.data = data;
    }
}
