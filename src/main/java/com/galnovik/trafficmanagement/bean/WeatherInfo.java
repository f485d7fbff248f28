/*
 * Three-level holder: top-level error, status and date strings, then a results list whose
 * WeatherResults entries each carry currentCity, pm25 and a weather_data list of WeatherData. Both
 * inner classes are non-static and Serializable, and none of the lists is initialized, so each
 * stays null until assigned.
 */
package com.galnovik.trafficmanagement.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能： 百度天气
 */

public class WeatherInfo {
    public String error; //正常返回0，非正常则显示400
    public String status;//正常返回success，如有异常则返回具体的错误信息，如：APIKey invalid
    public String date;
    public ArrayList<WeatherResults> results;

    public class WeatherResults implements Serializable {
        public String currentCity;
        public String pm25;
        public ArrayList<WeatherData> weather_data;
    }

    public class WeatherData implements Serializable {
        public String date;
        public String dayPictureUrl;
        public String nightPictureUrl;
        public String weather;
        public String wind;
        public String temperature;
        public String status;
    }
}
