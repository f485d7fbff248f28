/*
 * Payment menu screen where each row opens another screen, passing along the extras this screen
 * received. The "pay" extra goes to the explanation screen, while "uid" and "token" go to the
 * payment record and invoice request screens. The payment screen itself is opened without extras,
 * and the back button just finishes.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;

/**
 *我要缴费界面
 */
public class IwantPayActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_pay;//我要缴费
	private RelativeLayout re_pqy_fp;//申请发票
	private TextView tv_train_subpage;
	private RelativeLayout re_pay_explain;
	private RelativeLayout re_pay_record;
	/**
	 * uid, token and pay are read from the launching intent once in initview and only forwarded.
	 */
	private String uid;
	private String token;
	private String pay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.i_want_pay);
		initview();
		initlisten();
	}

	private void initview() {
		Intent intent = getIntent();
		pay = intent.getStringExtra("pay");
		token = intent.getStringExtra("token");
		uid = intent.getStringExtra("uid");
	
		rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
		re_pqy_fp = (RelativeLayout) findViewById(R.id.re_pqy_fp);
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
		re_pay_explain = (RelativeLayout) findViewById(R.id.re_pay_explain);
		re_pay_record = (RelativeLayout) findViewById(R.id.re_pay_record);
	}

	private void initlisten() {
		rl_pay.setOnClickListener(this);
		re_pqy_fp.setOnClickListener(this);
		tv_train_subpage.setOnClickListener(this);
		re_pay_explain.setOnClickListener(this);
		re_pay_record.setOnClickListener(this);

	}

	@Override
	public void helpTitleRight() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_train_subpage:
			finish();
			break;

		case R.id.rl_pay://我要缴费
			Intent pay = new Intent(IwantPayActivity.this,PayActivity.class);

			startActivity(pay);

			break;
		case R.id.re_pay_explain:
			Intent intent = new Intent();
			// this.pay is required here: the Intent named pay declared in the rl_pay case stays in
			// scope for the rest of the switch block and shadows the String field.
			intent.putExtra("pay", this.pay);
			intent.setClass(this, PayExplainActivity.class);
			startActivity(intent);
			break;
		case R.id.re_pay_record:
			Intent re_pay_record = new Intent();
			re_pay_record.putExtra("uid", uid);
			re_pay_record.putExtra("token", token);
			re_pay_record.setClass(this, PayRecordActivity.class);
			startActivity(re_pay_record);
			break;
		case R.id.re_pqy_fp:
			Intent re_pqy_fp = new Intent();
			re_pqy_fp.putExtra("uid", uid);
			re_pqy_fp.putExtra("token", token);
			re_pqy_fp.setClass(this, AskInvoiceActivity.class);
			startActivity(re_pqy_fp);
			break;
		default:
			break;
		}
	}

}
