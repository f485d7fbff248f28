/*
 * Loads the user's exam history page by page from a server, keyed by the "uid" extra, into a
 * pull-to-refresh list. initdata sends the request, and its callback either replaces the list
 * (page 1) or appends to it (later pages), then rebuilds the adapter and scrolls to the row held
 * in count. The page, count and loadedPages fields are shared between the refresh, load-more and
 * reload handlers and the async callback.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.ExamRecordAdapter;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.ExamRecordInfo;
import com.galnovik.trafficmanagement.bean.ExamRecordItem;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.view.xlistview.XListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 考试记录
 */
public class ExamRecordActivity extends BaseActivity implements XListView.IXListViewListener {
	private Dialog dialog;
	private ExamRecordAdapter adapter;
	private ListView lv_exam_record;
	private XListView xlistview;
	private TextView tv_train_subpage;
	private TextView tv_nodata;
	private String uid;
	private ArrayList<ExamRecordItem> examRecordItem = new ArrayList<ExamRecordItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewLoadingAuto(R.layout.exam_record);
		initview();
		loadingHelp.showLoading();
		initdata(1, false);
	}

	/**
	 * Last page number confirmed by a successful load; the callback overwrites it with the page
	 * that request asked for.
	 */
	int page = 1;
	/**
	 * List position selected after each load. Load-more sets it to the first row of the new page:
	 * for page 3 it is (3 - 1) * 10 = 20.
	 */
	int count = 1;
	/**
	 * Number of non-empty pages received. While it is zero, an empty reply shows the empty state
	 * instead of only stopping the spinners.
	 */
	int loadedPages = 0;

	private void initdata(final int page, final boolean isRefreshOrLoad) {
		uid = getIntent().getStringExtra("uid");
		// Views and the listener are looked up again on every request, and pull-to-load stays off
		// until a reply shows a full page.
		xlistview = (XListView) findViewById(R.id.lv_exam_record);
		xlistview.setXListViewListener(this);
		xlistview.setPullRefreshEnable(true);
		xlistview.setPullLoadEnable(false);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("uid", uid);
		map.put("page", String.valueOf(page));
		OkHttpClientManager.getAsyn("http://test.traffic.example/yunan/api.php/User/Test", map,
				new OkHttpClientManager.StringCallback() {

			@Override
			public void onSuccess(Object data) {
				loadingHelp.setGone();
				ExamRecordInfo examRecordInfo = (ExamRecordInfo) data;
				Log.e("examRecordInfo", examRecordInfo.status + "");
				if (examRecordInfo.data.size() == 0) {
					if (loadedPages == 0) {
						loadingHelp.showEmpty();
					}
					stopLoad();
					return;
				}
				loadedPages++;
				ExamRecordActivity.this.page = page;
				// Ten items count as a full page. Fewer than ten means there are no more pages, so
				// load-more is turned off.
				if (examRecordInfo.data.size() < 10) {
					xlistview.setPullLoadEnable(false);
				} else {
					xlistview.setPullLoadEnable(true);
				}

				// 成功
				if (page == 1) {
					examRecordItem = examRecordInfo.data;
				}
				if (page != 1) {
					examRecordItem.addAll(examRecordInfo.data);
				}
				stopLoad();
				// A new adapter is set on each load, which resets the scroll, so setSelection then
				// moves back to the row stored in count.
				adapter = new ExamRecordAdapter(examRecordItem, ExamRecordActivity.this);
				xlistview.setAdapter(adapter);

				xlistview.setSelection(count);
			}

			@Override
			public void onResponse(Response response) {

			}

			@Override
			public void onFailure(Request resquest, String error) {
				loadingHelp.showError(Util.checkEmpty(error));
				stopLoad();
			}

		}, ExamRecordInfo.class);
	}

	private void initview() {
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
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
	public void onRefresh() {
		page = 1;
		initdata(page, true);
		count = 1;
	}

	@Override
	public void onLoadMore() {
		initdata(page + 1, true);
		page = page + 1;
		count = (page - 1) * 10;
	}

	private void stopLoad() {
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
	}

	@Override
	public void onReload() {
		super.onReload();
		initdata(1, false);
	}

}
