/*
 * Shows compulsory traffic-insurance details for the user id taken from the "uid" intent extra.
 * onCreate binds the views, shows the loading state and requests a StrongInsuranceInfo. On success
 * with a nonzero status, the policy code and end time are written into their views. On failure an
 * error is shown through loadingHelp, and onReload repeats the request.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.StrongInsuranceInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 交强险信息
 *
 */
public class StrongInsuranceActivity extends BaseActivity {
	private String uid;
	private TextView tv_train_subpage;
	private Dialog dialog;
	private TextView jqx_bdh;
	private TextView jqx_end_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewLoadingAuto(R.layout.strong_insurance_info);
		initview();
		loadingHelp.showLoading();
		initdata();
	}

	private void initdata() {
		// The uid is re-read on every call, so a reload sends the same value.
		uid = getIntent().getStringExtra("uid");
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
		map.put("uid", uid);
		OkHttpClientManager.getAsyn("http://traffic.example/yunan/api.php/User/Insurance", map,
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onSuccess(Object result) {
						// Loading is hidden first, so a status of 0 leaves the two views at their
						// layout defaults.
						loadingHelp.setGone();
						StrongInsuranceInfo response = (StrongInsuranceInfo) result;
						String code = response.code;
						String endtTime = response.endtime;
						int status = response.status;
						// code fills jqx_bdh and endtime fills jqx_end_time.
						if (status !=0) {
							VerificationUtil.setViewValue(jqx_bdh, code);
							VerificationUtil.setViewValue(jqx_end_time, endtTime);	

						}
					}

					@Override
					public void onResponse(Response response) {
					}

					@Override
					public void onFailure(Request resquest, String error) {
						loadingHelp.showError(Util.checkEmpty(error));
					}
				}, StrongInsuranceInfo.class);
	}

	/**
	 * 配置界面的控件
	 */
	private void initview() {
		jqx_bdh = (TextView) findViewById(R.id.jqx_bdh);
		jqx_end_time = (TextView) findViewById(R.id.jqx_end_time);
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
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
		super.onReload();
		// Sends the request again after the base reload handling.
		initdata();
	}
}
