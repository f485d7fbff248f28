/*
 * Holds the request codes used to start activities and the result codes they return. Each result
 * code is its request code plus 20, for example 10 and 30 for the camera.
 */
package com.galnovik.trafficmanagement.ui.exam.util;

/** response码和result码的定义 **/
public class ResponseAndResultCode {

    /** 调用相机Activity的Request_Code **/
    public static final int RESPONSE_CAMERA_CODE = 10;

    /** 返回结果相机Activity的Result_Code **/
    public static final int RESULT_CAMERA_CODE = 30;

    /** 调用练习Activity的Request_Code **/
    public static final int RESPONSE_PRACTICE_CODE = 11;

    /** 返回结果练习Activity的Result_Code **/
    public static final int RESULT_PRACTICE_CODE = 31;

    /** 调用成绩统计Activity的Request_Code **/
    public static final int RESPONSE_STUDY_RESULT_CODE = 12;

    /** 返回结果成绩统计Activity的Result_Code **/
    public static final int RESULT_STUDY_RESULT_CODE = 32;

    /**
     * Written in hex, and it falls outside both the request and the result ranges.
     */
    public static final int RESULT_ABOUT_PAY = 0x205;
}
