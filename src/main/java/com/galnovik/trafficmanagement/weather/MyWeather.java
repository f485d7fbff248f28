/*
 * Application subclass that, when the process starts, initializes the Baidu ApiStore SDK and JPush
 * before any activity runs.
 */
package com.galnovik.trafficmanagement.weather;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.apistore.sdk.ApiStoreSDK;

public class MyWeather extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		ApiStoreSDK.init(this, "YOUR_API_STORE_KEY" );
		// 初始化推送
		JPushInterface.init(this);
	
		
	}

}
