/*
 * Exam paper response: a list of Subject questions plus the tag number naming the question where a
 * photo is taken. Each Subject holds id, title, answer, parse, picture, type and a letter-to-text
 * option map, all behind getters. data is null if never set.
 */
package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 试卷：题目列表，tag 为考试中拍照的题号
 */
public class ExamSubjectResponse extends BaseJsonInfo {
    private int tag;
    private ArrayList<Subject> data;

    public int getTag() {
        return tag;
    }

    public ArrayList<Subject> getData() {
        return data;
    }

    /** 一道题，option 为 字母 -> 选项内容 */
    public static class Subject {
        private String id;
        private String title;
        private String answer;
        private String parse;
        private String pic;
        private String type;
        private Map<String, String> option;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAnswer() {
            return answer;
        }

        public String getParse() {
            return parse;
        }

        public String getPic() {
            return pic;
        }

        public String getType() {
            return type;
        }

        public Map<String, String> getOption() {
            return option;
        }
    }
}
