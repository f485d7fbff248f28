/*
 * Loads the logged-in user's name, sex, ID card number and exam ticket number from the user
 * endpoint and shows them for confirmation before the formal exam starts. onCreate sets the layout
 * and calls initView, which binds the views, wires the click listener, and then calls initData to
 * show the loading layer and send the request. The async callback fills the four text views and
 * hides the loading layer, or switches that layer to its empty or error state. onReload sends the
 * same request again. Confirming opens ExamStartActivity and closes this page.
 */
package com.galnovik.trafficmanagement.ui.exam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.PersonalInfoResposne;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.ExamStartActivity;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 身份信息确认页面
 * 
 */
public class ExamIdInfoActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_help_train_back;// 返回
	private TextView tv_name;// 姓名
	private TextView tv_sex;// 性别
	private TextView tv_identity;// 身份证号
	private TextView tv_number;// 准考证号
	private Button btn_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before initView, because findViewById only finds views in the layout set
		// here.
		setContentViewLoadingAuto(R.layout.activity_id_info);
		
		initView();
	}
	
	private void initView() {
		tv_help_train_back = (TextView) findViewById(R.id.tv_help_train_back);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_identity = (TextView) findViewById(R.id.tv_identity);
		tv_number = (TextView) findViewById(R.id.tv_number);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		
		// Views are bound first because the request callback started by initData writes straight
		// into these fields.
		initListener();
		initData();
	}

	private void initListener() {
		tv_help_train_back.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		
	}
	
	private void initData() {
		loadingHelp.showLoading();
		getData();
		
	}
	
	private void getData() {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
		// getLoginInfo() is dereferenced without a null check, so this page needs a logged-in
		// session.
		setMapParams(map, new String[]{"uid", "token"}, new String[]{BtApp.getInstance().getLoginInfo().uid, BtApp.getInstance().getLoginInfo().token});
		
		OkHttpClientManager.getAsyn("https://test.example/app/api.php/User/User", 
				map, new OkHttpClientManager.StringCallback() {

					@Override
					public void onSuccess(Object data) {
						// Any exception while casting the data or filling the views switches the
						// loading layer to its empty state instead of crashing the page.
						try {
							PersonalInfoResposne response = (PersonalInfoResposne) data;
							VerificationUtil.setViewValue(tv_name, response.getUsername(), "");
							VerificationUtil.setViewValue(tv_sex, response.getSex(), "");
							VerificationUtil.setViewValue(tv_identity, response.getCard(), "");
							VerificationUtil.setViewValue(tv_number, response.getCode(), "");
							
							loadingHelp.setGone();
						} catch (Exception e) {
							e.printStackTrace();
							loadingHelp.showEmpty();
						}
						
					}

					@Override
					public void onResponse(Response response) {
						
					}

					@Override
					public void onFailure(Request resquest, String error) {
						// From this error state, onReload below runs getData again.
						loadingHelp.showErro(0, "");
					}
		}, PersonalInfoResposne.class);
	}
	
	@Override
	public void onReload() {
		super.onReload();
		// Unlike initData, this does not call showLoading before requesting.
		getData();
	}

	@Override
	public void helpTitleRight() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_help_train_back:
			finish();
			break;
			
		case R.id.btn_confirm:
			// 开始考试
			Intent mIntent = new Intent(this, ExamStartActivity.class);
			mIntent.putExtra("examTitle", "正式考试");
			mIntent.putExtra("examType", 2);
			startActivity(mIntent);
			// Calling finish() after startActivity takes this page off the back stack, so going
			// back from the exam does not return here.
			finish();
			break;

		default:
			break;
		}
	}
}
