/*
 * Flat record of a status code, info text and string fields, some grouped by car_ and walk_
 * prefixes; all are public and start unset.
 */
package com.galnovik.trafficmanagement.bean;

public class EmploymentInfo {
    public int status;
    public String info;
    public String id;
    public String code;
    public String type;
    public String org;
    public String endtime;
    public String group;
    public String unit;
    public String car_code;
    public String car_type;
    public String car_org;
    public String car_endtime;
    public String walk_code;
    public String walk_endtime;
    public String walk_org;
}
