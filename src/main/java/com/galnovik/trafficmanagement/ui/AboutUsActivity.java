/*
 * Reuses the payment-explanation screen for the about page by swapping the url extra and retitling
 * the screen.
 */
package com.galnovik.trafficmanagement.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;

/**
 * 关于我们：与缴费说明同一网页界面，显示 about 地址
 */
public class AboutUsActivity extends PayExplainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The swap must happen before super.onCreate, so the extra already holds the about address
		// when the parent screen starts.
		getIntent().putExtra("pay", getIntent().getStringExtra("about"));
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.textView1)).setText("关于我们");
	}
}
