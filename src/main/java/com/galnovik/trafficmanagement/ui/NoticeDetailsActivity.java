/*
 * Shows one notice: the title text and a web page, both read from the starting intent's
 * notice_title and notice_url extras; the back control only finishes the activity.
 */
package com.galnovik.trafficmanagement.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;

/**
 * 通知公告详情：标题和网页
 */
public class NoticeDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_details);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("notice_title"));
		findViewById(R.id.tv_train_subpage).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_notice);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// URL to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("notice_url"));
	}

	/**
	 * Left empty; this screen adds nothing here.
	 */
	@Override
	public void helpTitleRight() {

	}
}
