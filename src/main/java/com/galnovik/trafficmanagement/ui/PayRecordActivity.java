/*
 * Fetches the user's payment history using uid and token from the launching intent and shows it in
 * a list. onCreate binds the views, shows the loading overlay and starts the request. A failure
 * shows the error in the overlay, and onReload repeats the request. A success hides the overlay; a
 * nonzero status with an empty list shows the no-data text instead of the list, and any other list
 * is shown through PayRecordAdapter.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.PayRecordAdapter;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.PayRecordInfo;
import com.galnovik.trafficmanagement.bean.PayRecordItem;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class PayRecordActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Holds the server's record list handed to the adapter.
	 */
	private ArrayList<PayRecordItem> arrayList;
	private String token;
	private String uid;
	private TextView tv_nodata;
	private TextView tv_train_subpage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewLoadingAuto(R.layout.pay_record);
		initview();
		loadingHelp.showLoading();
		initdata();

	}

	private void initview() {
		Intent intent = getIntent();
		token = intent.getStringExtra("token");
		uid = intent.getStringExtra("uid");
		listView = (ListView) findViewById(R.id.pay_record_lv);
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_train_subpage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initdata() {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("uid", uid);
		map.put("token", token);
		OkHttpClientManager.getAsyn("http://test.pay-service.example/yunan/api.php/User/Pay", map,
				new OkHttpClientManager.StringCallback() {

					@Override
					public void onResponse(Response response) {

					}

					@Override
					public void onFailure(Request resquest, String error) {
						// The error is passed through Util.checkEmpty before the overlay shows it.
						loadingHelp.showError(Util.checkEmpty(error));
					}

					@Override
					public void onSuccess(Object data) {
						// The overlay is hidden before the status is checked, so a zero status
						// leaves the screen with no data and no message.
						loadingHelp.setGone();
						PayRecordInfo payRecordInfo = (PayRecordInfo) data;
						if (payRecordInfo.status != 0) {
							if (payRecordInfo.data.size() == 0) {
								tv_nodata.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							} else {
								arrayList = payRecordInfo.data;
								PayRecordAdapter adapter = new PayRecordAdapter(
										PayRecordActivity.this, arrayList);
								listView.setAdapter(adapter);
							}
						}
					}
				}, PayRecordInfo.class);
	}

	@Override
	public void helpTitleRight() {
	}
	
	@Override
	public void onReload() {
		super.onReload();
		// Repeats the same request with the uid and token read in initview.
		initdata();
	}
}
