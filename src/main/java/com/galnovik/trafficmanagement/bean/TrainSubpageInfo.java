/*
 * Extends BaseJsonInfo with a data list of TrainSubpageData records; the list starts null, and
 * each record is a non-static Serializable inner class that keeps a reference to its enclosing
 * TrainSubpageInfo.
 */
package com.galnovik.trafficmanagement.bean;

import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class TrainSubpageInfo extends BaseJsonInfo {
    public ArrayList<TrainSubpageData> data;

    public class TrainSubpageData implements Serializable{
        public String fen;
        public String credits;
        public int id;
        public String title;
        public int finish_num;
        public int num;
        public int tag;
    }
}
