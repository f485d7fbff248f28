/*
 * Holds string keys for the Intent extras passed between screens. The keys are grouped by purpose:
 * exam id, camera file, credit list and auto-credit flag, push notice with title and URL, and head
 * photo path.
 */
package com.galnovik.trafficmanagement.ui.exam.util;

public class IntentKey {

    /** 考试界面的考试ID **/
    public static final String INTENT_KEY_EXAM_ID = "exam_id";

    /** 拍照文件 **/
    public static final String INTENT_KEY_CAMERA_FILE = "camera_file";

    /** 学分详细列表 **/
    public static final String INTENT_KEY_CREDIT_INFO = "credit_info";

    /** 有消息推送通知 **/
    public static final String INTENT_KEY_PUSH_NOTICE = "have_notice";
    public static final String INTENT_KEY_NOTICE_TITLE = "notice_title";
    public static final String INTENT_KEY_NOTICE_URL = "notice_url";

    public static final String INTENT_KEY_HEAD_PHOTO_PATH = "head_photo_path";

    /** 是否需要自动获取学分 **/
    public static final String INTENT_KEY_GET_CREDIT = "get_credit";
}
