/*
 * Password-reset screen: the user requests a verification code for a phone number, then submits
 * that code with a new six-character password entered twice. The code request is a GET. When the
 * server returns a non-zero status, it disables the code button and starts a once-per-second
 * countdown on a shared Timer. The reset is a POST sent with the phone captured at the last code
 * request. A successful reset stores that phone in the "userlogin" shared preferences and returns
 * to the login screen, and the code button must be pressed before submitting because that is what
 * sets telphone.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 忘记密码界面
 *
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Phone number handed in through the "phone" extra; it is only used to prefill the phone
	 * field.
	 */
	private String phone;
	private Button tv_code;
	private EditText ed_phone;
	private EditText ed_code;
	private EditText ed_one_pwd;
	private EditText ed_two_pwd;
	private TextView tv_train_subpage;
	/**
	 * Phone read from the field each time the code button is pressed; it stays null until then and
	 * is the number sent with the reset request.
	 */
	private String telphone;
	private String twoPwd;
	private String code;
	private TextView tv_exam_start;
	private String onePwd;
	private SharedPreferences.Editor sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		initview();
		initListen();
	}

	private void initview() {
		//手机号
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
	
		//控件的查找
		tv_code = (Button) findViewById(R.id.tv_code);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		ed_code = (EditText) findViewById(R.id.ed_code);
		tv_exam_start = (TextView) findViewById(R.id.tv_exam_start);
		ed_one_pwd = (EditText) findViewById(R.id.ed_one_pwd);
		ed_two_pwd = (EditText) findViewById(R.id.ed_two_pwd);
		tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);

		//有传入的手机号则填入
		if(phone!=null){
			ed_phone.setText(phone);
		}
	}
	private void initListen() {
		tv_code.setOnClickListener(this);
		ed_code.setOnClickListener(this);
		tv_exam_start.setOnClickListener(this);
		ed_one_pwd.setOnClickListener(this);
		ed_two_pwd.setOnClickListener(this);
		tv_train_subpage.setOnClickListener(this);
	}

	@Override
	public void helpTitleRight() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_train_subpage://返回
			startActivity(new Intent(ForgetPwdActivity.this,UserLoginActivity.class));
			finish();
			break;

		case R.id.tv_exam_start://确认提交
			// Fields are trimmed, then checked in order: code, confirmation, first password,
			// exactly 6 characters, and equality; the first failure shows a toast and stops.
			onePwd = ed_one_pwd.getText().toString().trim();
			twoPwd = ed_two_pwd.getText().toString().trim();
			code = ed_code.getText().toString().trim();
			
			if(Util.IsEmpty(code)){
				Toast.makeText(ForgetPwdActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(Util.IsEmpty(twoPwd)){
				Toast.makeText(ForgetPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(Util.IsEmpty(onePwd)){
				Toast.makeText(ForgetPwdActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(onePwd.length()!=6){
				Toast.makeText(ForgetPwdActivity.this, "请输入6位数字密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!onePwd.equals(twoPwd)){
				Toast.makeText(ForgetPwdActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			// The reset uses telphone from the last code-button press, so editing the phone field
			// afterwards without pressing the button again does not change the number sent.
			Forgetsuccess();
			

			break;

		case R.id.tv_code://获取验证码
			telphone = ed_phone.getText().toString().trim();
			
			if(Util.IsEmpty(telphone)){
				Toast.makeText(ForgetPwdActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(!Util.isPhone(telphone)){
				Toast.makeText(ForgetPwdActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			GainCode();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void GainCode() {
		String url = "http://test.traffic.example/api.php/Login/GetCode";
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("phone", telphone);
		
		OkHttpClientManager.getAsyn(url, map, new OkHttpClientManager.StringCallback() {
			@Override
			public void onSuccess(Object obj) {
				BaseJsonInfo res = (BaseJsonInfo) obj;
				// Status 0 is treated as a refusal and shows the server's info text; any other
				// status counts as sent and locks the button until the countdown ends.
				if(res.status == 0){
					Toast.makeText(ForgetPwdActivity.this,res.info , Toast.LENGTH_SHORT).show();
				}else{
					tv_code.setEnabled(false);
					setValidateCodeTime();
					Toast.makeText(ForgetPwdActivity.this,"验证码获取成功", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onResponse(Response response) {
				
			}
			@Override
			public void onFailure(Request request, String s) {
				Toast.makeText(ForgetPwdActivity.this, "当前无网络", Toast.LENGTH_SHORT).show();
			}
		},BaseJsonInfo.class);
		
	}
	/**
	 * 忘记密码接口
	 */
	private void Forgetsuccess() {
		// Null here means the code button was never pressed in this activity.
		if (telphone==null) {
			Toast.makeText(ForgetPwdActivity.this,"您还没获取验证码!",
					Toast.LENGTH_SHORT).show();
		} else {
			String url = "https://test.traffic.example/api.php/Login/Forgetpwd";
			ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
			map.put("phone", telphone);
			// twoPwd is sent; it equals onePwd after the check in onClick.
			map.put("newpwd", twoPwd);
			map.put("code", code);
			
			OkHttpClientManager.postAsyn(url, new OkHttpClientManager.StringCallback() {
				@Override
				public void onSuccess(Object obj) {
					BaseJsonInfo res = (BaseJsonInfo) obj;
					if(res.status == 0){
						Toast.makeText(ForgetPwdActivity.this, "验证码错误", Toast.LENGTH_SHORT)
						.show();
					}else{
						Toast.makeText(ForgetPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT)
						.show();
						sharedPreferences = getSharedPreferences("userlogin",MODE_PRIVATE).edit();
						sharedPreferences.putString("phone", telphone);
						sharedPreferences.commit();
						
						startActivity(new Intent(ForgetPwdActivity.this, UserLoginActivity.class));//跳转登录界面
						finish();
					}
				}
				@Override
				public void onResponse(Response response) {
					
				}
				@Override
				public void onFailure(Request request, String s) {
					Toast.makeText(ForgetPwdActivity.this, "当前无网络", Toast.LENGTH_SHORT).show();
				}
			},map,BaseJsonInfo.class);			
		}		
	}
	private void getValidateCode(){
	
	}
	//验证码:定时器
	TimerTask validateTask = null;
	String validateCode = "";
	int countDown = 59;
	Timer validateTimer = new Timer();
	
	private void setValidateCodeTime() {
		// Cancelling the previous task keeps two tasks from decrementing countDown together.
		if (validateTask != null) {
			validateTask.cancel();
		}
		validateTask = new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on the Timer's background thread, so the button is updated on
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With countDown reset to 59 and a zero delay, the first tick shows 59 and
						// each later tick one less; the 60th tick, about 59 seconds in, sees 0,
						// restores the button and cancels the task.
						if (countDown <= 0) {
							// 设置可用
							tv_code.setEnabled(true);
							tv_code.setTextColor(getResources().getColor(R.color.orange_normal));
							tv_code.setTextSize(15);
							tv_code.setText("验证");
							validateTask.cancel();
						} else {
							tv_code.setTextColor(Color.DKGRAY);
							tv_code.setTextSize(10);
							tv_code.setText("(" + countDown + "秒)重新获取");
						}
						countDown--;
				   }
				});
			}
		};
		// Reset before scheduling so a second code request restarts the count from 59.
		countDown = 59;
		validateTimer.schedule(validateTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the Timer thread and any scheduled task when the screen is destroyed; this Timer
		// cannot be scheduled again afterwards.
		validateTimer.cancel();
	}
}
