/*
 * Shows one message by loading the url from the intent into a WebView, under a fixed title, with a
 * back control that finishes the screen.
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
 * 消息详情：网页显示消息的 url
 */
public class MessageDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		((TextView) findViewById(R.id.tv_title)).setText("消息详情");
		// The tv_train_subpage view serves as the back button on this screen.
		findViewById(R.id.tv_train_subpage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView web_message = (WebView) findViewById(R.id.web_message);
		// With a WebViewClient set, links load inside this WebView instead of being handed to a
		// browser.
		web_message.setWebViewClient(new WebViewClient());
		web_message.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void helpTitleRight() {
	}
}
