/*
 * Provides the training-type key name and six training category titles.
 */
package com.galnovik.trafficmanagement.utils;

public interface TrainConstant {
    String TRAIN_TYPE = "traintype";//进入类别
    String [] Trains = {"政策法规","安全知识","案例分析","职业道德","应急常识","文明驾驶"};
}
