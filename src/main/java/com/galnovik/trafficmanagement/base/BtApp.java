/*
 * Application object that publishes itself through getInstance, sets up the shared image loader
 * with memory and disk caching, restores a saved login from the "userlogin" preferences and starts
 * location updates. Screens read the login, home data and location from here; a null login means
 * nobody is logged in.
 */
package com.galnovik.trafficmanagement.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.galnovik.trafficmanagement.bean.HomeInterfaceInfo;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.weather.MyWeather;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：图片加载、登录信息、首页数据、定位信息
 */
public class BtApp extends MyWeather {

	private static BtApp instance;

	private UserLoginInfo loginInfo;
	private HomeInterfaceInfo homeInfo;
	/**
	 * Final and created with the app, so getLocationInfo never returns null, even before the first
	 * fix.
	 */
	private final LocationInfo locationInfo = new LocationInfo();

	public static BtApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance stays null until this line, so getInstance cannot be used before the
		// application's onCreate has run.
		instance = this;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		// The image loader must be initialised before any screen calls displayImage.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		SharedPreferences sp = getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		// Only when islogin is true is a login rebuilt, with status 1 and each field read back
		// with "" as default; otherwise loginInfo stays null.
		if (sp.getBoolean("islogin", false)) {
			UserLoginInfo info = new UserLoginInfo();
			info.status = 1;
			info.uid = sp.getString("uid", "");
			info.token = sp.getString("token", "");
			info.username = sp.getString("username", "");
			info.img = sp.getString("img", "");
			loginInfo = info;
		}
		// Updates start at launch so city and coordinates can be filled in before screens ask for
		// them.
		locationInfo.start(this, (LocationManager) getSystemService(Context.LOCATION_SERVICE));
	}

	public UserLoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(UserLoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public HomeInterfaceInfo getHomeInfo() {
		return homeInfo;
	}

	public void setHomeInfo(HomeInterfaceInfo homeInfo) {
		this.homeInfo = homeInfo;
	}

	public LocationInfo getLocationInfo() {
		return locationInfo;
	}
}
