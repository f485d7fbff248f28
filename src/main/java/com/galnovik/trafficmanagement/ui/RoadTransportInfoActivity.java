/*
 * Shows a road-transport vehicle record for the user id passed in the "uid" intent extra. onCreate
 * binds all the text views, shows the loading state and calls initdata, which sends the uid
 * asynchronously and expects a RoadTransportInfo. On success the loading view is hidden, and if
 * status is nonzero the sixteen detail views are filled from the response fields. On failure the
 * error text is shown through loadingHelp, and onReload repeats the same request.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.RoadTransportInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

public class RoadTransportInfoActivity extends BaseActivity {
	/**
	 * Read again from the "uid" intent extra on every initdata call and sent as the only request
	 * parameter, so a reload queries the same record.
	 */
	private String uid;

	private TextView tv_train_subpage;
	private Dialog dialog;
	private TextView run_code;
	private TextView tv_user_designation;
	private TextView car_address;
	private TextView car_plate_number;
	private TextView tv_business_certificate;
	private TextView tv_car_type;
	private TextView tv_ton;
	private TextView tv_car_size;
	private TextView tv_manage_scope;
	private TextView tv_car_organ;
	private TextView tv_papers_time;
	private TextView tv_one_maintain;
	private TextView tv_two_maintain;
	private TextView tv_three_maintain;
	private TextView tv_four_maintain;
	private TextView tv_car_dj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound before the request starts, so the callback always has non-null text
		// views to fill.
		setContentViewLoadingAuto(R.layout.road_transport_info);
		//初始化配置
		initview();
		//加载数据
		loadingHelp.showLoading();
		initdata();
	}

	private void initdata() {
		// A missing extra yields null here, and that null is put into the map unchanged.
		uid = getIntent().getStringExtra("uid");
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
		map.put("uid", uid);
		OkHttpClientManager.getAsyn("http://traffic.example/yunan/api.php/User/Run", map,
				new OkHttpClientManager.StringCallback() {

					@Override
					public void onSuccess(Object result) {
						// Loading is hidden before status is checked, so a status of 0 leaves the
						// views showing their layout defaults and no error.
						loadingHelp.setGone();
						RoadTransportInfo response = (RoadTransportInfo) result;
						int status = response.status;
						String address = response.address;
						String car_num = response.car_num;
						String car_type = response.car_type;
						String code = response.code;
						String licence_code = response.licence_code;
						String name = response.name;
						String num = response.num;
						String org = response.org;
						String round = response.round;

						String safetime_one = response.safetime_one;
						String safetime_two = response.safetime_two;
						String safetime_three = response.safetime_three;
						String size = response.size;
						String time = response.time;
						String safetime_four = response.safetime_four;
						String cardj = response.level;
						
						// Response fields are not all named after their views: level fills
						// tv_car_dj, num fills tv_ton, round fills tv_manage_scope, org fills
						// tv_car_organ and time fills tv_papers_time.
						if (status !=0) {
							//赋值
							VerificationUtil.setViewValue(run_code, code);
							VerificationUtil.setViewValue(tv_user_designation, name);
							VerificationUtil.setViewValue(car_address, address);
							VerificationUtil.setViewValue(car_plate_number, car_num);
							VerificationUtil.setViewValue(tv_business_certificate, licence_code);
							VerificationUtil.setViewValue(tv_car_type, car_type);
							VerificationUtil.setViewValue(tv_ton, num);
							VerificationUtil.setViewValue(tv_car_size, size);
							VerificationUtil.setViewValue(tv_manage_scope, round);
							VerificationUtil.setViewValue(tv_car_organ, org);
							VerificationUtil.setViewValue(tv_papers_time, time);
							VerificationUtil.setViewValue(tv_one_maintain, safetime_one);
							VerificationUtil.setViewValue(tv_two_maintain, safetime_two);
							VerificationUtil.setViewValue(tv_three_maintain, safetime_three);
							VerificationUtil.setViewValue(tv_four_maintain, safetime_four);
							VerificationUtil.setViewValue(tv_car_dj, cardj);
						}
					}

					@Override
					public void onResponse(Response response) {
					}

					@Override
					public void onFailure(Request resquest, String error) {
						// Util.checkEmpty is applied to the error text before loadingHelp shows it
						// in the error state.
						loadingHelp.showError(Util.checkEmpty(error));
					}
				}, RoadTransportInfo.class);
	}

	/**
	 * 配置界面的控件
	 */
	private void initview() {
		run_code = (TextView) findViewById(R.id.run_code);
		tv_user_designation = (TextView) findViewById(R.id.tv_user_designation);
		car_address = (TextView) findViewById(R.id.car_address);
		car_plate_number = (TextView) findViewById(R.id.car_plate_number);
		tv_business_certificate = (TextView) findViewById(R.id.tv_business_certificate);
		tv_car_type = (TextView) findViewById(R.id.tv_car_type);
		tv_ton = (TextView) findViewById(R.id.tv_ton);
		tv_car_size = (TextView) findViewById(R.id.tv_car_size);
		tv_manage_scope = (TextView) findViewById(R.id.tv_manage_scope);
		tv_car_organ = (TextView) findViewById(R.id.tv_car_organ);
		tv_papers_time = (TextView) findViewById(R.id.tv_papers_time);
		tv_one_maintain = (TextView) findViewById(R.id.tv_one_maintain);
		tv_two_maintain = (TextView) findViewById(R.id.tv_two_maintain);
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
		tv_three_maintain = (TextView) findViewById(R.id.tv_three_maintain);
		tv_four_maintain = (TextView) findViewById(R.id.tv_four_maintain);

		tv_car_dj = (TextView) findViewById(R.id.tv_car_dj);
		// 返回按钮点击事件
		tv_train_subpage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void helpTitleRight() {
	}

	@Override
	public void onReload() {
		// Calls the base implementation first, then sends the request again with the same intent
		// uid.
		super.onReload();
		initdata();
	}
}
