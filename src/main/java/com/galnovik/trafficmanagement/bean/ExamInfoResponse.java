/*
 * Exam information from a response: subject title, length in minutes, rule and whether the exam
 * may be taken. Only getters exist. number and scores are kept as strings, while length and tag
 * are ints that read 0 when never set.
 */
package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

/**
 * 考试信息：科目、时长（分钟）、及格分、能否考试
 */
public class ExamInfoResponse extends BaseJsonInfo {
    private String title;
    private int length;
    private String rule;
    /** 1 可以考试，否则见 tag_why */
    private int tag;
    private String tag_why;
    /** 已考次数 */
    private String number;
    /** 最好成绩 */
    private String scores;

    public String getTitle() {
        return title;
    }

    public int getLength() {
        return length;
    }

    public String getRule() {
        return rule;
    }

    public int getTag() {
        return tag;
    }

    public String getTag_why() {
        return tag_why;
    }

    public String getNumber() {
        return number;
    }

    public String getScores() {
        return scores;
    }
}
