package com.galnovik.trafficmanagement.bean;

import java.util.ArrayList;

/**
 * 功能： 考试界面 Item(题目) 对应的bean
 */

public class TopicItemInfo {
    public String stem;       //题干
    public String explain;//题目的解释
    public int index;      //题号
    public int type;       //1：为单选   2：为多选   3：为判断题
    /**
     * Starts as an empty list, so options can be added straight away.
     */
    public ArrayList<OptionItemInfo> option_array = new ArrayList<>();
    public int is_answered; //是否已答     1：答对了  0：答错了  2：未答

    /**
     * Both flags start false until set.
     */
    public boolean isShowAnswer;
    public boolean isAnswerRight;
}
