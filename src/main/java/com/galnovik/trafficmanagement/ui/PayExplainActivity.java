/*
 * Shows a web page whose address comes from the "pay" intent extra, under a title set in code,
 * with a back control that finishes the screen. Links tapped inside the page load in the same
 * WebView through the client's shouldOverrideUrlLoading.
 */
package com.galnovik.trafficmanagement.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;

public class PayExplainActivity extends BaseActivity {

	private WebView webView;
	private String pay ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initview();
		initdata();

	}

	private void initview() {
		webView = (WebView) findViewById(R.id.web_us);
		// A null extra reaches loadUrl unchanged in initdata.
		pay=this.getIntent().getStringExtra("pay");
		((TextView) findViewById(R.id.textView1)).setText("缴费说明");
		
		TextView tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
		tv_train_subpage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initdata() {
		
		
		webView.loadUrl(pay);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Loads the tapped link in this view, then returns the base class's result.
				view.loadUrl(url);

				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	@Override
	public void helpTitleRight() {

	}

}
