/*
 * Notice list with pull-to-refresh and load-more. getData requests one page by index, and a
 * successful reply records the page and fills the adapter. Load-more is enabled only when a full
 * page of 10 came back. The isRefreshOrLoad flag separates the first load or a reload, which drive
 * the full-screen loading, empty and error states, from list gestures, which only stop the list's
 * spinners. Tapping a row opens NoticeDetailsActivity with that notice's title and URL.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.MessageCenterAdapter;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.NoticeResponse;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.view.xlistview.XListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息中心界面的Activity
 *
 * 
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private XListView lv_message;
	private MessageCenterAdapter mAdapter = null;
	/**
	 * Index of the last page whose request got a reply; load-more asks for the one after it.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewLoadingAuto(R.layout.message_center);
		init();
	}

	private void init() {
		findViewById(R.id.tv_train_subpage).setOnClickListener(this);
		lv_message = (XListView) findViewById(R.id.lv_message);
		lv_message.setXListViewListener(this);
		lv_message.setPullRefreshEnable(true);
		lv_message.setPullLoadEnable(false);
		//设置适配器
		mAdapter = new MessageCenterAdapter(this);
		lv_message.setAdapter(mAdapter);
		
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                    // XListView counts its pull-to-refresh header as position 0, so the adapter
                    // index is one less.
                    int i = position-1;
                    Intent intent=new Intent(MessageCenterActivity.this, NoticeDetailsActivity.class);
                    intent.putExtra("notice_title", mAdapter.getItem(i).getTitle());//标题
                    intent.putExtra("notice_url", mAdapter.getItem(i).getUrl());//url
                    startActivity(intent);
                }
        
        });
		
		loadingHelp.showLoading();
		getData(1, false);
	}
	
	/**
	 * 获取信息
	 */
	private void getData(final int pageIndex, final boolean isRefreshOrLoad) {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("pageIndex", String.valueOf(pageIndex));
		OkHttpClientManager.getAsyn("http://test.traffic.example/api.php/Notice/getList", map, new OkHttpClientManager.StringCallback() {
			@Override
			public void onSuccess(Object obj) {
				loadingHelp.setGone();
				// The page is updated on any parsed reply, before the status is checked.
				page = pageIndex;
				NoticeResponse response = (NoticeResponse) obj;
				
				if (response.status == BaseJsonInfo.SUCCESS) {
					if (!Util.checkEmpty(response.getData())) {
						// Passes false for page 1 and true for any later page.
						mAdapter.addList(response.getData(), pageIndex == 1 ? false
								: true);
						// A page of fewer than 10 rows is taken as the last; for example, 7 rows
						// turn load-more off, while exactly 10 leave it on.
						if (response.getData().size() < 10) {
							// 没有更多数据了
							lv_message.setPullLoadEnable(false);
						} else {
							lv_message.setPullLoadEnable(true);
						}
					} else {
						// The full-screen empty state is shown only for the first load or a
						// reload; during pull-refresh or load-more the current list stays visible.
						if (!isRefreshOrLoad) {
							loadingHelp.showEmpty();
						}
						lv_message.setPullLoadEnable(false);
					}
				} else {
					if (!isRefreshOrLoad) {
						loadingHelp.showErro();
					}
					Util.showLongToast(MessageCenterActivity.this,
							Util.checkEmpty(response.info));
				}
				stopLoad();
			}
			@Override
			public void onResponse(Response response) {
				
			}
			@Override
			public void onFailure(Request request, String s) {
				// A failed first load shows the error overlay; a failed refresh or load-more only
				// stops the list's spinners.
				if (!isRefreshOrLoad) {
					loadingHelp.showError(Util.checkEmpty(s));
				} else {
					stopLoad();
				}
			}
		}, NoticeResponse.class);
	}

	@Override
	public void helpTitleRight() {
		
	}

	@Override
	public void onReload() {
		// Retry from the loading overlay repeats the first-page load in initial mode.
		super.onReload();
		getData(1, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_train_subpage:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 停止加载更多，下拉刷新
	 */
	private void stopLoad() {
		lv_message.stopRefresh();
		lv_message.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		getData(1, true);
	}

	@Override
	public void onLoadMore() {
		getData(page + 1, true);
	}
}
