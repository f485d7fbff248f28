/*
 * Defines int codes for question kinds: single choice, multiple choice and true/false.
 */
package com.galnovik.trafficmanagement.utils;

public interface ExamType {
    public static final int TYPE_ONE_CHOOSE = 1;//单选
    public static final int TYPE_MORE_CHOOSE = 2;//多选
    public static final int TYPE_JUDGE = 3;//判断题
}
