/*
 * Gathers the app's shared constants: exam mode codes and the key names for exam data, map app
 * package names, the API base URL, the endpoint paths, storage folder paths, the
 * shared-preferences name and the WeChat app id. Every field is implicitly public static final.
 * All of them except SD_PATH are compile-time constants. SD_PATH calls Environment when the
 * interface is first initialized, so it captures the external storage path once and keeps it.
 */
package com.galnovik.trafficmanagement.utils;

import android.os.Environment;

/**
 * Classes may read these fields by qualified name or by implementing the interface, since
 * interface fields need no modifiers to be shared.
 */
public interface Constant {
    /**
     * The two exam mode codes are distinct ints, so a stored exam type can be compared with ==
     * against either one.
     */
    int EXAM_ANALOG =1;//模拟考试
    int EXAM_OFFICIAL =2;//正式考试
    /**
     * These strings are key names, not data. A sender and a receiver must use the same constant
     * for a value to be found.
     */
    String EXAM_TYPE = "examType";//考试类别
    String EXAM_TITLE = "examTitle";//考试标题
    String EXAM_LENGTH = "examLength";//考试长度
    String EXAM_RULE = "examRule";//考试规则
    String EXAM_IMG_URIS = "examImgUris";//考试照片
    String EXAM_SUBJECT_DATA = "examSubjectData";//考试题目数据
    String EXAM_SURPLUS = "examSurplus";//考试剩余时间

    /**
     * These three keys have no comment of their own, and their values simply repeat their
     * camel-case names.
     */
    String IS_HELP = "isHelp";
    String IS_SEE_ANSWER = "isSeeAnswer";
    String EXERCISE = "exercise";

    //腾讯地图
    String TENCENT_MAP = "com.tencent.map";
    //百度地图
    String BAIDU_MAP = "com.baidu.BaiduMap";
    // 搜狗地图
    String SOGOU_MAP = "com.sogou.map.android.maps";
    // 谷歌地图
    String GOOGLE_MAP = "com.google.android.apps.maps";
    //高德地图
    String GAODE_MAP = "com.autonavi.minimap";

    //    根目录
    String ROOT_URL="http://test.example/app/api.php";
    //    根目录所有文件夹名称
    String APP_PATH="/jiaotongyunshu/";
    //    图片文件夹名称
    String APP_PATH_PHOTO="/jiaotongyunshu/photo/";
    //    sd卡路径
    String SD_PATH= Environment.getExternalStorageDirectory().getAbsolutePath();
    //SharedPreference的name
    String SHAREPREFERENCE_NAME="lulupingan";

    //是否要获取拍照
    int IS_CARME=2;

    /****************权限验证**************/
    String TEST_GETAUTHORITY="/Test/GetAuthority";
    /****************首页**************/
    String GET_HOME_INFO="/System/Home";
    /****************GPS**************/
    //交警GPS信息回传
    String USER_AREA="/User/area";
    /****************用户**************/
    //求救信息回传
    String SUBMIT_ROAD_RESCUSE="/User/Road";
    //获取用户信息
    String GET_USER_INFO="/User/User";
    //获取轨迹
    String MY_TRACK="/User/myroad";
    /**考试认证**/
    //获取考试详情
    String GET_EXAM_INFO="/Test/getTestDetail";
    //获取考试科目数据
    String GET_EXAM_SUBJECT="/Test/getTestQuestionList";
    //提交考试记录
    String SUBMIT_EXAMA_RESULT="/Test/setTestLog";
    //上传照片
    String SUBMIT_EXAM_PHOTO="/Test/uploadPic";

    //获取公告
    String GET_NOTICE_LIST="/Notice/getList";

    //获取培训详细信息
    String GET_COURSE_DATA_DETAILS = "/Train/getCourseDetail";
    //提交答题
    String SUBMIT_COURSE_ANSWER = "/Train/setAnswer";
    //提交学习记录
    String SUBMIT_COURSE_RECORD = "/Train/saveLearnLog";
    /**
     * 获取支付信息
     */
    String GET_PAY_INFO="/Pay/order";
    /**
     * 获取支付单价
     */
    String GET_UNIT_PRICE="/Pay/money";
    /**
     * 微信支付
     */
    String WECHAT_APP_ID="YOUR_WECHAT_APP_ID";

}
