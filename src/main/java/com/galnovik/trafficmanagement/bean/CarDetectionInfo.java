/*
 * Plain holder of a status code, info text and a list of CarDetectionItem entries.
 */
package com.galnovik.trafficmanagement.bean;

import java.util.ArrayList;

/**
 * 功能： 车辆检测（互联网+检测）
 */

public class CarDetectionInfo {
    public int status;
    public String info;
    public ArrayList<CarDetectionItem> data = new ArrayList<>();
}
