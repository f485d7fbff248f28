/*
 * Lets the user request an invoice. onCreate reads the user id, token and optional recipient
 * details from the intent, covers the form with the loading overlay and fetches the user's
 * profile. The name, phone and address come from the intent extras when all three are present, and
 * from the profile otherwise. The user chooses paper ("1") or electronic ("2") type; electronic
 * reveals an email field. Submitting checks the type and the email, then sends the form; on a
 * non-success status the screen stays open.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.personalInfo;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 申请开票界面
 */

public class AskInvoiceActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_ask_zz, tv_ask_dz, ask_fp_type, tv_train_subpage,
			tv_ask_name, tv_ask_phone, tv_ask_address, tv_ask_success;
	private EditText ed_fp, ed_email;
	private LinearLayout li_email;
	/**
	 * Holds null until a type button is pressed. Submit refuses while it is null, and succesFp
	 * compares it with "2" to decide whether to send the email.
	 */
	String type = null;
	private String uid;
	private String token;
	public SharedPreferences sp;
	/**
	 * Come from the intent. When all three are non-null, they take precedence over the profile
	 * values fetched in initdata.
	 */
	private String fpuser;
	private String fpphone;
	private String fpaddress;
	private RelativeLayout relativeLayout1;
	boolean flag = true;
	/**
	 * Captured at submit time in onClick, so succesFp sends exactly the values that were just
	 * validated.
	 */
	private String fpcontent;
	private String emil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewLoadingAuto(R.layout.ask_invoice);
		initview();
		initlisten();
		// The overlay covers the form until the profile request succeeds, which hides it, or
		// fails, which shows the error panel.
		loadingHelp.showLoading();
		initdata();
	}

	private void initview() {
		// Extras are read here, before initdata runs, because the profile request sends uid and
		// token.
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		token = intent.getStringExtra("token");
		fpuser = intent.getStringExtra("fpuser");
		fpphone = intent.getStringExtra("fpphone");
		fpaddress = intent.getStringExtra("fpaddress");
		tv_ask_zz = (TextView) findViewById(R.id.tv_ask_zz);
		tv_ask_dz = (TextView) findViewById(R.id.tv_ask_dz);
		ask_fp_type = (TextView) findViewById(R.id.ask_fp_type);
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
		ed_fp = (EditText) findViewById(R.id.ed_fp);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		tv_ask_name = (TextView) findViewById(R.id.tv_ask_name);
		tv_ask_phone = (TextView) findViewById(R.id.tv_ask_phone);
		tv_ask_address = (TextView) findViewById(R.id.tv_ask_address);
		tv_ask_success = (TextView) findViewById(R.id.tv_ask_success);
		li_email=(LinearLayout) findViewById(R.id.li_email);
		ed_email=(EditText) findViewById(R.id.ed_email);
	}

	private void initlisten() {
		tv_ask_zz.setOnClickListener(this);
		tv_ask_dz.setOnClickListener(this);
		tv_train_subpage.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		tv_ask_success.setOnClickListener(this);
	}

	private void initdata() {
		// uid and token must be non-null, because ConcurrentHashMap.put throws
		// NullPointerException on a null value.
		ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<String, String>();
		maps.put("uid", uid);
		maps.put("token", token);
		// The last argument tells the manager to parse the response as personalInfo, which
		// onSuccess casts data to.
		OkHttpClientManager.getAsyn("https://test.example/yunan/api.php/User/User", maps,
				new OkHttpClientManager.StringCallback() {

					@Override
					public void onSuccess(Object data) {
						loadingHelp.setGone();
						personalInfo persipnal = (personalInfo) data;
						String realName = persipnal.username;
						String address = persipnal.address;
						String phone = persipnal.phone;
						// All three extras must be present to use them. If even one is missing,
						// all three fields take the fetched profile values instead.
						if (fpuser!=null&fpphone!=null&fpaddress!=null) {
							tv_ask_name.setText(fpuser);
							tv_ask_address.setText(fpaddress);
							tv_ask_phone.setText(fpphone);
						}else {
							VerificationUtil.setViewValue(tv_ask_name, realName);
							VerificationUtil.setViewValue(tv_ask_address, address);
							VerificationUtil.setViewValue(tv_ask_phone, phone);
						}
						
					}

					@Override
					public void onResponse(Response response) {

					}

					@Override
					public void onFailure(Request resquest, String error) {
						// The error panel shows the failure text; tapping retry reaches onReload,
						// which repeats this request.
						loadingHelp.showError(Util.checkEmpty(error));
					}
				}, personalInfo.class);

	}

	@Override
	public void helpTitleRight() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.tv_train_subpage:
			finish();
			break;
		// 点击筛选地址
		case R.id.relativeLayout1:
			// The values currently shown are passed on, so the address editor starts from them.
			// This screen then finishes and is removed from the back stack.
			String username = tv_ask_name.getText().toString().trim();
			String address = tv_ask_address.getText().toString().trim();
			String phone = tv_ask_phone.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("username", username);
			intent.putExtra("address", address);
			intent.putExtra("phone", phone);
			intent.putExtra("uid", uid);
			intent.putExtra("token", token);
			intent.setClass(AskInvoiceActivity.this,
					ModificationAddressActivity.class);
			startActivity(intent);
			finish();
			break;
		// 纸质发票
		case R.id.tv_ask_zz:
			// Hides the email field. Text already typed there is not sent, because succesFp adds
			// "mail" only for type "2".
			type = "1";
			li_email.setVisibility(View.GONE);
			tv_ask_zz.setTextColor(Color.RED);
			tv_ask_zz.setText("√纸质发票");
			tv_ask_zz.setBackgroundResource(R.drawable.img_ask_fp);
			tv_ask_dz.setText("电子发票");
			tv_ask_dz.setTextColor(Color.GRAY);
			tv_ask_dz.setBackgroundResource(R.drawable.img_ask_nopus);
			ed_fp.setHint("可输入单位/个人名称");
			break;
		// 电子发票
		case R.id.tv_ask_dz:
			type = "2";
			li_email.setVisibility(View.VISIBLE);
			tv_ask_zz.setTextColor(Color.GRAY);
			tv_ask_zz.setBackgroundResource(R.drawable.img_ask_nopus);
			tv_ask_zz.setText("纸质发票");
			tv_ask_dz.setText("√电子发票");
			tv_ask_dz.setBackgroundResource(R.drawable.img_ask_fp);
			tv_ask_dz.setTextColor(Color.RED);
			break;
		// 提交申请
		case R.id.tv_ask_success:
			// Checks run in order: a type must be chosen, then for electronic type the email must
			// be non-empty and pass Util.checkEmail. For example, type "2" with an empty email
			// only shows a toast and sends nothing.
			fpcontent = ed_fp.getText().toString().trim();
			if (type == null) {
				Toast.makeText(AskInvoiceActivity.this, "您发票类型还没选择", Toast.LENGTH_SHORT)
						.show();
			} else {
				emil=ed_email.getText().toString().trim();
				if (type.equals("2")) {
					if (emil.isEmpty()) {
						Toast.makeText(AskInvoiceActivity.this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
					}else {
						if (Util.checkEmail(emil)) {
							succesFp();
						}else {
							Toast.makeText(AskInvoiceActivity.this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					succesFp();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 网络请求
	 */
	private void succesFp() {
		// The form is read from the text views at submit time, so it sends whatever the fields
		// show, whether from the intent or the profile.
		String pho = tv_ask_phone.getText().toString().trim();
		String add = tv_ask_address.getText().toString().trim();
		String user = tv_ask_name.getText().toString().trim();
		ConcurrentHashMap<String, String> maps = new ConcurrentHashMap<String, String>();
		maps.put("uid", uid);
		maps.put("token", token);
		maps.put("name", user);
		maps.put("address", add);
		maps.put("phone", pho);
		maps.put("type", type);
		// "mail" is sent only for electronic invoices; paper requests omit the key entirely.
		if (type.equals("2")) {
			maps.put("mail", emil);
		}
		maps.put("content", fpcontent);
		OkHttpClientManager.getAsyn("https://test.example/yunan/api.php/User/Bill", maps,
				new OkHttpClientManager.StringCallback() {

					@Override
					public void onSuccess(Object data) {
						BaseJsonInfo baseJsonInfo = (BaseJsonInfo) data;
						// Only then does the screen close.
						if (baseJsonInfo.status == BaseJsonInfo.SUCCESS) {
							Toast.makeText(AskInvoiceActivity.this, "提交成功", Toast.LENGTH_SHORT)
									.show();
							finish();
						} else {
							Toast.makeText(AskInvoiceActivity.this, "提交失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onResponse(Response response) {

					}

					@Override
					public void onFailure(Request resquest, String error) {
						// On a network failure the screen stays open with the form intact, so the
						// user can submit again.
						Toast.makeText(AskInvoiceActivity.this, "当前无网络", Toast.LENGTH_SHORT).show();
					}
				}, BaseJsonInfo.class);

	}

	@Override
	public void onReload() {
		super.onReload();
		initdata();
	}
}
