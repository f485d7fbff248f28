/*
 * Home screen. On create it wires the menu buttons, listens for weather preference changes and
 * requests home data once; on resume it picks a city, starts a weather lookup and shows cached
 * weather. Login and home data come from BtApp, and clicks open feature screens, often passing
 * them as extras. The navigation button offers only installed map apps in a bottom dialog and
 * opens the chosen one at the current coordinates.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.HomeInterfaceInfo;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.exam.util.DialogUtil;
import com.galnovik.trafficmanagement.utils.Constant;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.view.BottomDialog;
import com.galnovik.trafficmanagement.weather.MyWeatherInfo;
import com.galnovik.trafficmanagement.weather.select.WeatherSelectActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**首页*/
public class HomeActivity extends BaseActivity implements OnClickListener,
		BottomDialog.BottomDialogListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * MAPS and MAP_NAMES are parallel: entry i of one names the app at entry i of the other, so
	 * both must keep the same order and length.
	 */
	private static final String[] MAPS = { Constant.TENCENT_MAP, Constant.BAIDU_MAP,
			Constant.SOGOU_MAP, Constant.GOOGLE_MAP, Constant.GAODE_MAP };
	private static final String[] MAP_NAMES = { "腾讯地图", "百度地图", "搜狗地图", "谷歌地图", "高德地图" };

	private ImageView img_home, img_weather;
	private TextView tv_home_weather, tv_home_city;
	private SharedPreferences weatherPrefs;
	private BottomDialog mapDialog;
	/**
	 * Rebuilt on each navigation click in the same order as the dialog's names, so a dialog index
	 * maps straight to a package here.
	 */
	private final List<String> installedMaps = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_home);
		img_home = (ImageView) findViewById(R.id.img_home);
		img_weather = (ImageView) findViewById(R.id.img_weather);
		tv_home_weather = (TextView) findViewById(R.id.tv_home_weather);
		tv_home_city = (TextView) findViewById(R.id.tv_home_city);
		int[] ids = { R.id.tv_home_user, R.id.tv_home_train, R.id.tv_home_exam, R.id.tv_home_help,
				R.id.tv_home_navigatain, R.id.tv_home_ungency_help, R.id.tv_home_hint, R.id.home_help,
				R.id.weather_select, R.id.tv_home_weather, R.id.tv_home_city };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		mapDialog = new BottomDialog(this);
		mapDialog.setListener(this);
		weatherPrefs = getSharedPreferences(MyWeatherInfo.WEATHER_INFO, Context.MODE_PRIVATE);
		// Registered here and unregistered in onDestroy; a change to any key in the weather
		// preferences redraws the weather row.
		weatherPrefs.registerOnSharedPreferenceChangeListener(this);
		loadHomeInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A city chosen in the weather picker wins, otherwise the located city is used. If both
		// are empty, no lookup starts and the city label is left unchanged.
		String city = weatherPrefs.getString("selectweater", "");
		if (TextUtils.isEmpty(city)) {
			city = BtApp.getInstance().getLocationInfo().getCity();
		}
		if (!TextUtils.isEmpty(city)) {
			tv_home_city.setText(city);
			new MyWeatherInfo(this, city).initMapWeather();
		}
		// Runs even without a city, so cached weather still shows.
		showWeather();
	}

	@Override
	protected void onDestroy() {
		weatherPrefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/** 首页数据 */
	private void loadHomeInfo() {
		// An empty params map, so the GET goes out with no query string.
		OkHttpClientManager.getAsyn(Constant.ROOT_URL + Constant.GET_HOME_INFO,
				new ConcurrentHashMap<String, String>(), new OkHttpClientManager.StringCallback() {
					@Override
					public void onSuccess(Object data) {
						HomeInterfaceInfo info = (HomeInterfaceInfo) data;
						// Only status 1 stores the home data and shows its picture. Other statuses
						// and failures leave the previous home data in place, which may still be
						// null.
						if (info.status == 1) {
							BtApp.getInstance().setHomeInfo(info);
							if (!TextUtils.isEmpty(info.img)) {
								ImageLoader.getInstance().displayImage(info.img, img_home);
							}
						}
					}

					@Override
					public void onResponse(Response response) {
					}

					@Override
					public void onFailure(Request request, String error) {
					}
				}, HomeInterfaceInfo.class);
	}

	/** 天气 */
	private void showWeather() {
		String temp = weatherPrefs.getString("temp", "");
		// Nothing is drawn until a temperature is cached; then the text is weather plus
		// temperature, e.g. "Sunny 25".
		if (!TextUtils.isEmpty(temp)) {
			tv_home_weather.setText(weatherPrefs.getString("weather", "") + " " + temp);
			String img = weatherPrefs.getString("weatherimg", "");
			if (!TextUtils.isEmpty(img)) {
				ImageLoader.getInstance().displayImage(img, img_weather);
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		showWeather();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_home_user:
			// A null login means nobody is logged in, so the login screen opens instead of the
			// personal center.
			if (BtApp.getInstance().getLoginInfo() == null) {
				startActivity(new Intent(this, UserLoginActivity.class));
			} else {
				UserLoginInfo login = BtApp.getInstance().getLoginInfo();
				Intent center = new Intent(this, PersonalCenterActivity.class);
				center.putExtra("uid", login.uid);
				center.putExtra("username", login.username);
				center.putExtra("token", login.token);
				// about and pay are added only once home data has loaded; before that those extras
				// are absent.
				if (BtApp.getInstance().getHomeInfo() != null) {
					center.putExtra("about", BtApp.getInstance().getHomeInfo().about);
					center.putExtra("pay", BtApp.getInstance().getHomeInfo().pay);
				}
				center.putExtra("phone", getSharedPreferences("userlogin", Context.MODE_PRIVATE).getString("phone", ""));
				startActivity(center);
			}
			break;
		case R.id.tv_home_train:
			Intent train = new Intent(this, HelpOrTrainActivity.class);
			// The same screen serves both training and help; IS_HELP false here and true for the
			// help button chooses which.
			train.putExtra(Constant.IS_HELP, false);
			startActivity(train);
			break;
		case R.id.tv_home_exam:
			// Exams need a login; without one a tip dialog is shown and nothing opens.
			if (BtApp.getInstance().getLoginInfo() == null) {
				DialogUtil.createTipsDialog(this, "请登录后使用该功能").show();
			} else {
				startActivity(new Intent(this, ExamChooseActivity.class));
			}
			break;
		case R.id.tv_home_help:
			Intent helpMenu = new Intent(this, HelpOrTrainActivity.class);
			helpMenu.putExtra(Constant.IS_HELP, true);
			startActivity(helpMenu);
			break;
		case R.id.tv_home_ungency_help:
			startActivity(new Intent(this, RoadRescueActivity.class));
			break;
		case R.id.tv_home_hint:
			startActivity(new Intent(this, MessageCenterActivity.class));
			break;
		case R.id.home_help:
			Intent help = new Intent(this, HomeHelpActivity.class);
			if (BtApp.getInstance().getHomeInfo() != null) {
				// helps is passed only once home data has loaded.
				help.putExtra("helps", BtApp.getInstance().getHomeInfo().helps);
			}
			startActivity(help);
			break;
		case R.id.weather_select:
		case R.id.tv_home_weather:
		case R.id.tv_home_city:
			startActivity(new Intent(this, WeatherSelectActivity.class));
			break;
		case R.id.tv_home_navigatain:
			installedMaps.clear();
			List<String> names = new ArrayList<String>();
			// getPackageInfo throws NameNotFoundException for a missing app, which is simply
			// skipped. If only the second and fifth apps are installed, installedMaps and names
			// each hold those two, in that order.
			for (int i = 0; i < MAPS.length; i++) {
				try {
					getPackageManager().getPackageInfo(MAPS[i], 0);
					installedMaps.add(MAPS[i]);
					names.add(MAP_NAMES[i]);
				} catch (PackageManager.NameNotFoundException e) {
					// 未安装
				}
			}
			// With none installed a toast is shown instead of an empty dialog.
			if (names.isEmpty()) {
				Util.showShortToast(this, "请先安装地图应用");
			} else {
				mapDialog.showDialog(true, null, names.toArray(new String[names.size()]));
			}
			break;
		default:
			break;
		}
	}

	/** 打开选中的地图 */
	@Override
	public void bottomClick(View v) {
		// The clicked view's tag is used as the index into installedMaps.
		String map = installedMaps.get((Integer) v.getTag());
		double lat = BtApp.getInstance().getLocationInfo().getLatitude();
		double lng = BtApp.getInstance().getLocationInfo().getLongitude();
		// Coordinates go into a geo URI: latitude 30.5 and longitude 114.3 give "geo:30.5,114.3";
		// before any fix both are 0.0.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng));
		// setPackage limits the intent to the chosen map app.
		intent.setPackage(map);
		startActivity(intent);
	}

	@Override
	public void helpTitleRight() {
	}
}
