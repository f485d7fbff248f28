/*
 * Lets the user choose the city whose weather is shown, either by accepting the city from BtApp's
 * location info or by drilling down a province and city list built from the city.json asset. One
 * ListView serves both levels: the tag field records the current level, and initlv rebuilds the
 * adapter and click handler with the new row count each time the level changes. The choice is
 * saved in the "weatherinfo" preferences under itemity, selectweater and islocation, which
 * initSelectedCity reads back to place the ticks on the next visit. Back, whether from the title
 * button or the back key, steps from cities to provinces or closes the screen.
 */
package com.galnovik.trafficmanagement.weather.select;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.ViewHolder;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.weather.MyWeatherInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于天气的选择，如果定位没定位到就让定位成功，或者让用户选择
 */
public class WeatherSelectActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 第一级地址的listview
	 */
	private ListView lv_address_one;
	/**
	 * 头部添加顺序选择的标题
	 */
	private TextView tv_train_subpage;
	/**
	 * 用于布局的隐藏和显示
	 */
	private RelativeLayout re_location;
	/**
	 * 定位城市 
	 */
	private RelativeLayout location_city;
	/**
	 * 定位的地址显示
	 */
	private TextView location_address;
	/**
	 * 右上角的那个对勾，表示已经选择
	 */
	private TextView select_right_istrue;
	
	/**
	 * Province and city from the last manual choice; both are empty while the located city is in
	 * use, so no list row gets a tick.
	 */
	private String selectCity;
	private String childItemity;
	
	public SharedPreferences sp;
	
	private SharedPreferences.Editor sharedPreferences;
	/**
	 * 初始化省名字的数组
	 */
	private String[] mProvinceDatas;
	/**
	 * 初始化城市名字的数组
	 */
	private String[] mCitiesDatas;
	/**
	 * 初始化地域名字的数组
	 */
	private String[] mAreasDatas;
	/**
	 * key - 市 values - 区
	 */
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 省 value - 市
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * 记录一下json的对象
	 */
	private JSONObject mJsonObj;

	/**
	 * The order matters. initview must run before initSelectedCity touches select_right_istrue.
	 * initJsonData fills mJsonObj for initDatas, which fills mProvinceDatas for initlv.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局，上边的标题栏
		setContentView(R.layout.activity_weather_select);
		// 初始化控件
		initview();
		// 初始化那个地方要显示个对勾
		initSelectedCity();
		// 加载数据
		initJsonData();
		// 获得落地数据文件的存放数据
		initDatas();
		// 初始化list数据
		initlv(mProvinceDatas.length);
		// 初始化定位
		initLocation();
	}

	/**
	 * 初始化定位显示
	 */
	private void initLocation() {
		// 先判断是否正在解析城市或者直接获取城市已经定位完成
		if (BtApp.getInstance().getLocationInfo().getCity()==null) {
			location_address.setText("尚未定位到城市");
		}else {
			location_address.setText(BtApp.getInstance().getLocationInfo().getCity());
		}
	}
	
	/**
	 * Current list level: 1 shows provinces and 2 shows the cities of itemCity; only these two
	 * values are ever assigned.
	 */
	int tag = 1;
	private void initview(){
		lv_address_one = (ListView) findViewById(R.id.lv_address_one);
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
		re_location = (RelativeLayout) findViewById(R.id.re_location);
		location_city = (RelativeLayout) findViewById(R.id.location_city);
		location_address = (TextView) findViewById(R.id.location_address);
		select_right_istrue=(TextView) findViewById(R.id.select_right_istrue);
		// 头部返回按钮
		tv_train_subpage.setOnClickListener(this);
		// 定位按钮操作
		location_city.setOnClickListener(this);
	}
	/**
	 * 初始化已选中的城市
	 */
	private void initSelectedCity(){
		// This is the same preferences file that MyWeatherInfo writes weather into.
		sp = getSharedPreferences(MyWeatherInfo.WEATHER_INFO,Context.MODE_PRIVATE);
		// A missing "islocation" key counts as true, so on first launch the location row is ticked
		// and no province is.
		boolean isLocation =  sp.getBoolean("islocation", true);
		if (isLocation) {
			selectCity="";
			childItemity="";
			select_right_istrue.setVisibility(View.VISIBLE);
		}else {
			selectCity = sp.getString("itemity", "");
			childItemity=sp.getString("selectweater", "");
			select_right_istrue.setVisibility(View.GONE);
		}
	}
	@Override
	public void helpTitleRight() {
		
	}
	
	/**
	 * itemCity is the province tapped at level 1, and itemchildcity is the city tapped at level 2.
	 */
	String itemCity ="";
	String itemchildcity ="";
	boolean isRight = true;
	int threePosition = 0;
	/**
	 * The adapter captures count as its row count; getItem and getItemId return placeholders
	 * because only the click position is used.
	 */
	private void initlv(final int count) {
		lv_address_one.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView==null){
					convertView = LayoutInflater.from(WeatherSelectActivity.this).inflate(R.layout.adapter_address_item, null);
				}
				TextView tv_address = ViewHolder.get(convertView, R.id.tv_address);
				ImageView img_right = ViewHolder.get(convertView, R.id.img_right);
				TextView select_true = ViewHolder.get(convertView, R.id.select_true);

				// getView reads tag as the rows are built, so one adapter class renders whichever
				// level is current.
				if(tag==1){
					img_right.setVisibility(View.VISIBLE);
					tv_address.setText(mProvinceDatas[position]);
					if (!selectCity.isEmpty()) {
						if (mProvinceDatas[position].equals(selectCity)) {
							select_true.setVisibility(View.VISIBLE);
						}else {
							select_true.setVisibility(View.GONE);
						}
					}else {
						select_true.setVisibility(View.GONE);
					}
				}
				if(tag==2){
					img_right.setVisibility(View.GONE);
					select_true.setVisibility(View.GONE);
					// A count of 1 marks the single-row case, where the only row is the province
					// name itself rather than an entry from mCitisDatasMap.
					if (count==1) {
						tv_address.setText(itemCity);
						if (!childItemity.isEmpty()) {
							if (itemCity.equals(childItemity)) {
								select_true.setVisibility(View.VISIBLE);
							}else {
								select_true.setVisibility(View.GONE);
							}
						}else {
							select_true.setVisibility(View.GONE);
						}
					}else {
						// Cities come from the array stored for the tapped province, and position
						// indexes it directly because count was that array's length.
						tv_address.setText(mCitisDatasMap.get(itemCity)[position]);
						if (!childItemity.isEmpty()) {
							if (mCitisDatasMap.get(itemCity)[position].equals(childItemity)) {
								select_true.setVisibility(View.VISIBLE);
							}else {
								select_true.setVisibility(View.GONE);
							}
						}else {
							select_true.setVisibility(View.GONE);
						}
					}
				}
				if(tag==3){
					if (mAreaDatasMap.get(itemchildcity)==null) {
						
					}else {
						tv_address.setText(mAreaDatasMap.get(itemchildcity)[position]);
					}
				}
				
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return count;
			}
		});
		lv_address_one.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(tag==1){
					re_location.setVisibility(View.GONE);
					location_city.setVisibility(View.GONE);
					// 给itemCity赋值当时选中的市名
					itemCity = mProvinceDatas[position];
					//如果是直辖市或者特别行政区只设置一个级别select为2
					if (itemCity.equals("北京") || itemCity.equals("天津") || itemCity.equals("香港")||
							itemCity.equals("澳门") || itemCity.equals("上海") || itemCity.equals("重庆")) {
						// These six names get one row showing the province name; tag is set after
						// initlv because rows are built later, during layout, when getView reads
						// it.
						initlv(1);
						tag =2;
					}else {	
						// Provinces skipped in initDatas have no city array and get an empty list.
						initlv(mCitisDatasMap.containsKey(itemCity) ? mCitisDatasMap.get(itemCity).length : 0);
						tag=2;
					}
				}else if (tag==2) {
					
					threePosition = position;
					// The city name is taken from the array of the province tapped at level 1.
					itemchildcity = mCitisDatasMap.get(itemCity)[position];
					// Only the first row is adjusted: if its name ends with 区 the province name is
					// saved instead, so a first row "X区" under province "X" stores "X".
					if (position == 0) {
							if (itemchildcity.equals(itemCity)) {
								itemchildcity = mCitisDatasMap.get(itemCity)[position];
							}else if (itemchildcity.substring(itemchildcity.length()-1).equals("区")) {
								itemchildcity = itemCity;
							}
					}
					sharedPreferences = getSharedPreferences(
							MyWeatherInfo.WEATHER_INFO,
							Context.MODE_PRIVATE).edit();
					// itemity holds the province and selectweater the city. islocation false makes
					// initSelectedCity restore both ticks next time.
					sharedPreferences.putString("itemity", itemCity);
					sharedPreferences.putString("selectweater", itemchildcity);
					sharedPreferences.putBoolean("islocation", false);
					sharedPreferences.commit();
					// commit runs before finish, so the stored choice is already written when the
					// screen closes.
					finish();

				}

			}
		});

	}
	/**
	 * 初始化json数据
	 */
	private void initJsonData() {
		// The whole asset is read into one buffer sized by available() and decoded as GB2312;
		// after an I/O or parse error, mJsonObj stays null.
		try {
			StringBuffer sb = new StringBuffer();
			InputStream is = getAssets().open("city.json");
			int len = -1;
			byte[] buf = new byte[is.available()];
			while ((len = is.read(buf)) != -1) {
				sb.append(new String(buf, 0, len, "gb2312"));
			}
			is.close();
			mJsonObj = new JSONObject(sb.toString());
			

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从json中获得数据
	 */
	private void initDatas() {
		try {
			// Expected layout: citylist is an array of provinces, each with name "p" and cities
			// "c"; each city has name "n" and areas "a", and each area has name "s".
			JSONArray jsonArray = mJsonObj.getJSONArray("citylist");
			mProvinceDatas = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonP = jsonArray.getJSONObject(i);// 每个省的json对象
				String province = jsonP.getString("p");// 省名字

				mProvinceDatas[i] = province;

				JSONArray jsonCs = null;
				try {
					/**
					 * Throws JSONException if the mapping doesn't exist or is not a
					 * JSONArray.
					 */
					jsonCs = jsonP.getJSONArray("c");
				} catch (Exception e1) {
					// A province without a "c" array keeps its name in mProvinceDatas but gets no
					// entry in mCitisDatasMap.
					continue;
				}
				mCitiesDatas = new String[jsonCs.length()];
				for (int j = 0; j < jsonCs.length(); j++) {
					JSONObject jsonCity = jsonCs.getJSONObject(j);
					String city = jsonCity.getString("n");// 市名字
					mCitiesDatas[j] = city;
					JSONArray jsonAreas = null;
					try {
						/**
						 * Throws JSONException if the mapping doesn't exist or is not a
						 * JSONArray.
						 */
						jsonAreas = jsonCity.getJSONArray("a");
					} catch (Exception e) {
						// A city without an "a" array stays in its province's city list but gets
						// no entry in mAreaDatasMap.
						continue;
					}

					mAreasDatas = new String[jsonAreas.length()];// 当前市的所有区
					for (int k = 0; k < jsonAreas.length(); k++) {
						String area = jsonAreas.getJSONObject(k).getString("s");// 区域的名称
						mAreasDatas[k] = area;
					}
					mAreaDatasMap.put(city, mAreasDatas);
				}

				// mCitiesDatas is a new array for each province, so each map value is that
				// province's own list.
				mCitisDatasMap.put(province, mCitiesDatas);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The parsed tree is dropped once the arrays and maps are filled, because nothing later
		// reads it.
		mJsonObj = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_train_subpage: // 返回按钮
			backPage();
			break;
		case R.id.location_city: // 定位点击动作
			locationSelect();
			break;
		default:
			break;
		}
	}
	/**
	 * 定位点击操作
	 */
	private void locationSelect() {
		// Without a located city only the label changes and the screen stays open; otherwise the
		// located city is saved with islocation true, so on the next visit no province is ticked.
		sharedPreferences = getSharedPreferences(
				MyWeatherInfo.WEATHER_INFO,
				Context.MODE_PRIVATE).edit();
		// 先判断是否正在解析城市或者直接获取城市已经定位完成
		if (BtApp.getInstance().getLocationInfo().getCity()==null) {
			location_address.setText("尚未定位到城市");
		}else {
			
			sharedPreferences.putString("selectweater", BtApp.getInstance().getLocationInfo().getCity());
			sharedPreferences.putBoolean("islocation", true);
			sharedPreferences.commit();
			finish();
		}
	}
	/**
	 * 返回键
	 */
	private void backPage(){
		// At level 1 the screen closes; at level 2 the province list returns, along with the
		// location rows that were hidden on entering level 2.
		if (tag ==1) {
			finish();
		}
		if (tag ==2) {
			tag =1;
			initlv(mProvinceDatas.length);
			re_location.setVisibility(View.VISIBLE);
			location_city.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled here, and it is consumed by returning true;
		// repeats and other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			if (tag ==1) {
				finish();
			}
			if (tag ==2) {
				tag =1;
				initlv(mProvinceDatas.length);
				re_location.setVisibility(View.VISIBLE);
				location_city.setVisibility(View.VISIBLE);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
