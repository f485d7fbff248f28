/*
 * Shows the user's car inspection records in a paged XListView. Page 1 is fetched on create behind
 * the loading overlay. Pull-to-refresh fetches page 1 and replaces the list, and load-more fetches
 * the next page and appends it. A page with fewer than 10 items turns load-more off, and an empty
 * response before any page has loaded shows the empty panel.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.CarDetectionAdapter;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.CarDetectionInfo;
import com.galnovik.trafficmanagement.bean.CarDetectionItem;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.view.xlistview.XListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 车检记录
 * 
 */

public class CarDetectionInfoActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private ListView lv_car;
	private TextView tv_train_subpage;
	private TextView tv_nodata;
	private String uid;
	private String token;
	private XListView xListView;
	/**
	 * Holds the last page requested. It is set again to the response's index when a non-empty page
	 * arrives.
	 */
	int page = 1;
	int count = 1;
	private ArrayList<CarDetectionItem> carDetectionItems;
	private Dialog dialog;
	/**
	 * Counts non-empty pages received and is never reset. Once any page has loaded, an empty
	 * response no longer shows the empty panel.
	 */
	int loadedPages=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewLoadingAuto(R.layout.car_detection);
		initview();
		loadingHelp.showLoading();
		initdata(1, false);
	}

	private void initview() {
		xListView = (XListView) findViewById(R.id.lv_car);
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		// Load-more stays off until a page arrives with at least 10 items.
		xListView.setPullLoadEnable(false);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
		tv_train_subpage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * 网络请求
	 */
	private void initdata(final int index, final boolean isRefreshOrLoad) {
		// uid and token are read from the intent on every request, and they must be non-null for
		// the map puts that follow.
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		token = intent.getStringExtra("token");
		ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<String, String>();
		maps.put("uid", uid);
		maps.put("token", token);
		maps.put("pageIndex", String.valueOf(index));
		OkHttpClientManager.getAsyn("https://test.example/yunan/api.php/Car/getList", maps,
				new OkHttpClientManager.StringCallback() {

					@Override
					public void onSuccess(Object data) {
						// The overlay is hidden on any successful response, including one with
						// status 0.
						loadingHelp.setGone();
						CarDetectionInfo carDetectionInfo = (CarDetectionInfo) data;
						// Responses with status 0 leave the list as it is and only stop the pull
						// indicators.
						if (carDetectionInfo.status != 0) {

							// An empty page only stops the pull indicators; the list that was
							// already shown is left unchanged.
							if (carDetectionInfo.data.size() == 0) {
								stopLoad();
								if (loadedPages==0) {
									loadingHelp.showEmpty();
								}
							} else {
								loadedPages++;
								page = index;
								// Treats 10 as the page size. For example, a page of 7 items turns
								// load-more off, and a page of 10 turns it on.
								if (carDetectionInfo.data.size() < 10) {
									xListView.setPullLoadEnable(false);
								} else {
									xListView.setPullLoadEnable(true);
								}
									// Page 1 replaces the list; any later page appends to it.
									// Appending relies on a page-1 response having set
									// carDetectionItems first.
									if (index == 1) {
										carDetectionItems = carDetectionInfo.data;
									}
									if (index != 1) {
										carDetectionItems.addAll(carDetectionInfo.data);
									}
									stopLoad();
									// A new adapter is built over the whole accumulated list each
									// time a page loads.
									CarDetectionAdapter adapter = new CarDetectionAdapter(
											CarDetectionInfoActivity.this,
											carDetectionItems);
												xListView.setAdapter(adapter);
							}
						} else {
							stopLoad();
						}
					}

					@Override
					public void onResponse(Response response) {
					}

					@Override
					public void onFailure(Request resquest, String error) {
						// Failure shows the error panel. Tapping retry calls onReload, which
						// fetches page 1 again.
						loadingHelp.showError(Util.checkEmpty(error));
					}

				}, CarDetectionInfo.class);
	}


	@Override
	public void helpTitleRight() {

	}

	@Override
	public void onRefresh() {
		page = 1;
		initdata(1, true);
		count = 1;
	}

	@Override
	public void onLoadMore() {
		// page is advanced when the request is sent, and set again to the page that loaded.
		initdata(page + 1, true);
		// For example, with page 2, load-more requests page 3 and sets page to 3 immediately. A
		// non-empty response then sets page to 3 again.
		page++;
		count = (page - 1) * 10;

	}

	private void stopLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onReload() {
		super.onReload();
		// Reloading starts again from page 1, which replaces any list built so far.
		initdata(1, false);
	}

}
