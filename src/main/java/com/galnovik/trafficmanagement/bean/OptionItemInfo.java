package com.galnovik.trafficmanagement.bean;

/**
 * 功能： 考试界面 每个选项的bean
 */

public class OptionItemInfo {
    public String id;
    public String parent_id;
    /**
     * Holds this fixed text until a real option is assigned.
     */
    public String option = "某中央企业;"; //选项

    /**
     * A new option is unselected and hides its result.
     */
    public boolean isSelect;    //是否已选中(默认未选中，点击了事件就选中)
    public boolean isAnswer;    //是否是正确答案
    public int userAnswer;    //用户的答案

    public boolean isShowResult;        //是否显示答案
    public int is_right;     //选中的选项的正确与否   1：正确  0：错误  2：未做
}
