/*
 * Read-only holder for one course detail: the course picture, video, title and content, plus one
 * question's id, title, picture, type, answer, user_answer, parse and its options keyed by letter.
 * No setters exist here, so values come only from whatever builds the object.
 */
package com.galnovik.trafficmanagement.bean;

import java.util.Map;

/**
 * 课程详情里的一道题：课程的图片、视频、标题、内容，和题目、选项、答案
 */
public class CourseDetailBean {
    private String pic;
    private String video;
    private String title;
    private String content;
    private String q_title;
    private String question_id;
    private String answer;
    private String q_pic;
    private String user_answer;
    private String type;
    private String parse;
    /**
     * 选项字母 -> 选项内容
     */
    private Map<String, String> options;

    public String getPic() {
        return pic;
    }

    public String getVideo() {
        return video;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getQ_title() {
        return q_title;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQ_pic() {
        return q_pic;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public String getType() {
        return type;
    }

    public String getParse() {
        return parse;
    }

    public Map<String, String> getOptions() {
        return options;
    }
}
