/*
 * Shows a help page in a WebView, loading the URL passed in the "helps" extra under the title 帮助,
 * with a back button that closes the screen.
 */
package com.galnovik.trafficmanagement.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;

public class HomeHelpActivity  extends BaseActivity{

	private TextView tv_train_subpage;// 返回按钮
	private WebView webView;
	private String helps;
	private TextView textView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the about_us layout, so its title text is overwritten in initview.
		setContentView(R.layout.about_us);

		initview();
		initdata();
	}


	/**
	 * 初始化
	 */
	private void initview() {
		webView = (WebView) findViewById(R.id.web_us);
		helps = getIntent().getStringExtra("helps");
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("帮助");
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
		//返回键
		tv_train_subpage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
				
			}
		});
	}
	private void initdata() {
		
		// 加载指定的url
		webView.loadUrl(helps);
		
		// 同一个网页内开始自己的webview访问
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the requested URL in the same view keeps link clicks inside this WebView
				// instead of handing them to a browser.
				view.loadUrl(url);
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
	}
	@Override
	public void helpTitleRight() {
		
	}
	
}
