/*
 * Fetches current weather for one city and saves it to the private "weatherinfo" preferences,
 * which the city picker also reads and writes. There are two independent paths. initMapWeather
 * queries the Baidu map weather endpoint through OkHttpClientManager and stores temperature,
 * description and an icon URL. initweather queries the ApiStore weather service and stores only
 * temperature and description. Both replies arrive in asynchronous callbacks and write the same
 * "temp" and "weather" keys through one shared editor, so whichever callback commits last wins.
 */
package com.galnovik.trafficmanagement.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.apistore.sdk.ApiCallBack;
import com.baidu.apistore.sdk.ApiStoreSDK;
import com.baidu.apistore.sdk.network.Parameters;
import com.galnovik.trafficmanagement.bean.WeatherInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWeatherInfo {
	String city ;
	private List<String> list;
	public Context context;
	/**
	 * One editor is opened in the constructor and reused by both callbacks, and each commit writes
	 * every value put so far.
	 */
	private SharedPreferences.Editor sharedPreferences;
	public static final String WEATHER_INFO = "weatherinfo";

	public MyWeatherInfo(Context context, String city){
		this.city = city;
		this.context = context;
		sharedPreferences = this.context.getSharedPreferences(
				WEATHER_INFO,
				Context.MODE_PRIVATE).edit();
	}

	public List<String> initMapWeather() {
		ConcurrentHashMap<String, String> parmsMap = new ConcurrentHashMap<String, String> ();
		parmsMap.put("location", city);
		parmsMap.put("output", "json");
		parmsMap.put("ak", "YOUR_BAIDU_MAP_AK");
		// The trailing WeatherInfo.class is the type the response is built into, which is why
		// onSuccess casts its argument to WeatherInfo.
		OkHttpClientManager.getAsyn("http://api.map.baidu.com/telematics/v3/weather", parmsMap,new OkHttpClientManager.StringCallback() {
			
			@Override
			public void onSuccess(Object response) {
				   Log.e("ssssss", response.toString());
				   WeatherInfo s=(WeatherInfo) response;
					// Only the first result and its first day entry are read, and an empty results
					// or weather_data list throws here.
					String temperature = s.results.get(0).weather_data.get(0).temperature;
					String weather = s.results.get(0).weather_data.get(0).weather;
					String dayPictureUrl = s.results.get(0).weather_data.get(0).dayPictureUrl;
					String nightPictureUrl = s.results.get(0).weather_data.get(0).nightPictureUrl;

					SimpleDateFormat formatter = new SimpleDateFormat ("HH");
					Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
					String     hh    =    formatter.format(curDate);
					// The hour is formatted as "00" to "23", so from 18:00 on the night icon is
					// chosen: at 19:30 "19" parses to 19 and picks nightPictureUrl, while at 07:10
					// "07" gives 7 and picks dayPictureUrl.
					if(Integer.parseInt(hh)>=18){
							dataimg=s.results.get(0).weather_data.get(0).nightPictureUrl;	
						}else{
							dataimg=s.results.get(0).weather_data.get(0).dayPictureUrl;
						}
					
					// The list holds temperature, weather and icon URL, in that order.
					list = new ArrayList<String>();
					list.add(temperature);
					list.add(weather);
					list.add(dataimg);
					sharedPreferences.putString("temp", temperature);
					sharedPreferences.putString("weather", weather);
					sharedPreferences.putString("weatherimg", dataimg);
					sharedPreferences.commit();
					Log.e("aaaaaaaaaaaaa", temperature+weather+dayPictureUrl+nightPictureUrl);
			}
			// Holds the icon URL picked in onSuccess, which is used for both the list and the
			// "weatherimg" key.
			private String dataimg;
			
			
			@Override
			public void onResponse(Response response) {
				
				
			}
			
			@Override
			public void onFailure(Request request, String error) {
				
				
			}
		},WeatherInfo.class);
		return list;
		
		
	}
	public void initweather(){
		Parameters para = new Parameters();
		para.put("cityname", city);
		ApiStoreSDK.execute(
			"http://apis.baidu.com/apistore/weatherservice/cityname",
			"GET",
			para,
			new ApiCallBack() {
			@Override
			public void onSuccess(int status,String responseString) {
			Log.i("sdkdemo", responseString);
			JSONObject jsonObj;
			try {
				// Fields are read from the "retData" object; a missing key raises JSONException,
				// which is caught, so nothing from that reply is committed.
				jsonObj = new JSONObject(responseString).getJSONObject("retData");
				String temp = jsonObj.getString("temp");
				String weather = jsonObj.getString("weather");
				sharedPreferences.putString("temp", temp);
				sharedPreferences.putString("weather", weather);
				sharedPreferences.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			
			@Override
			public void onComplete() {
			Log.i("sdkdemo", "onComplete");
			}
			
			@Override
			public void onError(int status,String responseString, Exception e) {
			Log.i("sdkdemo", "onError, status: " + status);
			Log.i("sdkdemo", "errMsg: " + (e==null ? "" : e.getMessage()) );
			}
		});
		
	}
	
}
