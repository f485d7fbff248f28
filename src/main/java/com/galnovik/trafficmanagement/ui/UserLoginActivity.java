/*
 * Logs a user in by phone and password, prefilling the username field from the phone saved in the
 * "userlogin" preferences. A click on the login button checks both fields and posts them
 * asynchronously. A nonzero status stores the returned login info in the application singleton and
 * in the same preferences, then opens HomeActivity and closes this screen. Focus changes swap
 * which clear icon is shown. Two back presses within two seconds end the process.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.exam.util.DialogUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**用户登录界面*/
public class UserLoginActivity extends BaseActivity implements OnClickListener {
	private TextView but_login, //登录
					register, //注册
					forget_pass; //忘记密碼
	
	private EditText tv_username, tv_password; //用户名，密码
	
	private SharedPreferences.Editor sharedPreferences;
	
	private Dialog dialog;
	
	/**
	 * phone is the saved value read in init; loginName and password hold the trimmed input of the
	 * latest login click, and the success callback reads them later.
	 */
	private String phone, password, loginName;
	
	/**
	 * Time of the last back press; starting at 0 means the first press always falls outside the
	 * two-second window.
	 */
	private long exitTime = 0;
	
	private ImageView user_clear, pass_clear; //删除图片
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit of the username, including the prefill in init, empties the password field.
			tv_password.setText("");//用户名改变时密码数据置空
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		init();
	}

	private void init() {
		// The same preferences file is written after a successful login here and after
		// registration, so a registered phone comes back as the prefill.
		SharedPreferences sp = getSharedPreferences("userlogin", MODE_PRIVATE);
		phone = sp.getString("phone", "");
		dialog = DialogUtil.createLoadingDialog(UserLoginActivity.this, "登录中...");
		tv_username = (EditText) findViewById(R.id.tv_username);
		tv_password = (EditText) findViewById(R.id.tv_password);
		but_login = (TextView) findViewById(R.id.btn_login);
		forget_pass = (TextView) findViewById(R.id.forget_pass);
		user_clear = (ImageView) findViewById(R.id.user_clear);
		pass_clear = (ImageView) findViewById(R.id.pass_clear);
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		
		forget_pass.setOnClickListener(this);
		forget_pass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		tv_username.addTextChangedListener(textWatcher);
		tv_username.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// hasFocus is not checked, so this runs on both gaining and losing focus and
				// registers a fresh click listener on the clear icon each time.
				user_clear.setVisibility(View.VISIBLE);
				pass_clear.setVisibility(View.GONE);
				user_clear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_username.setText("");
						user_clear.setVisibility(View.GONE);
						pass_clear.setVisibility(View.GONE);
					}
				});
			}
		});
		
		tv_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				user_clear.setVisibility(View.GONE);
				pass_clear.setVisibility(View.VISIBLE);
				pass_clear.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tv_password.setText("");
						user_clear.setVisibility(View.GONE);
						pass_clear.setVisibility(View.GONE);
					}
				});
			}
		});
		
		// This runs after the watcher is attached, so prefilling also triggers the password clear.
		tv_username.setText(phone);
		//登录
		but_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog opens before validation, so the empty-input branch must dismiss it
				// itself.
				dialog.show();
				ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
				loginName = tv_username.getText().toString().trim();
				password = tv_password.getText().toString().trim();
				// Input is trimmed first, so a whitespace-only field counts as empty.
				if (loginName.isEmpty() || password.isEmpty()) {
					Toast.makeText(UserLoginActivity.this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				} else {
					map.put("name", loginName);
					map.put("pwd", password);
					
					OkHttpClientManager.postAsyn("https://api.example/app/api.php/Login/Login", new OkHttpClientManager.StringCallback() {
						
						@Override
						public void onSuccess(Object data) {
							UserLoginInfo loginInfo = (UserLoginInfo) data;
							// Status 0 means the credentials were rejected; any other value is
							// handled as a successful login.
							if (loginInfo.status == 0) {
								Toast.makeText(UserLoginActivity.this, "用户名或密码输入错误", Toast.LENGTH_SHORT).show();
								dialog.dismiss();
							} else {
								BtApp.getInstance().setLoginInfo(loginInfo);
								String username = loginInfo.username;
								String uid = loginInfo.uid;
								String token = loginInfo.token;
								String img = loginInfo.img;	//用户头像
								// commit writes synchronously, so the values are stored before
								// HomeActivity starts.
								sharedPreferences = getSharedPreferences("userlogin", Context.MODE_PRIVATE).edit();
								sharedPreferences.putBoolean("islogin", true);
								sharedPreferences.putString("uid", uid);
								sharedPreferences.putString("token", token);
								sharedPreferences.putString("username", username);
								sharedPreferences.putString("img", img);
								sharedPreferences.putString("phone", loginName);
								sharedPreferences.putString("pass", password);
								sharedPreferences.commit();
								
								Intent intent = new Intent();
								intent.putExtra("username", username);
								intent.putExtra("uid", uid);
								intent.putExtra("token", token);
								intent.putExtra("phone", loginName);
								intent.setClass(UserLoginActivity.this, HomeActivity.class);
								startActivity(intent);
								dialog.dismiss();
								// Finishing removes the login screen from the back stack once
								// HomeActivity is open.
								UserLoginActivity.this.finish();
							}
						}
						
						@Override
						public void onResponse(Response response) {
							
						}
						
						@Override
						public void onFailure(Request resquest, String error) {
							// Every transport failure shows the same no-network message, whatever
							// the error text.
							Toast.makeText(UserLoginActivity.this, "当前无网络,请检查网络后登录!", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					}, map, UserLoginInfo.class);
				}
			}
		});
	}
	
	@Override
	public void helpTitleRight() {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// The phone passed on is the one saved in preferences, not what is currently typed, and
		// the login screen is closed.
		case R.id.forget_pass: // 忘记密码
			intent = new Intent();
			intent.putExtra("phone", phone);
			intent.setClass(UserLoginActivity.this, ForgetPwdActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.register: // 注册
			startActivity(new Intent(UserLoginActivity.this, UserRegisterActivity.class));
			break;

		default:
			break;
		}
	}
	
	/**监听返回键退出程序**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) 
				&& event.getAction() == KeyEvent.ACTION_DOWN) {//判断是否为按返回键
			 // Example: the first press at time T shows the hint and stores T; a press at T+1500
			 // ms exits; a press at T+2500 ms shows the hint again and restarts the window.
			 if ((System.currentTimeMillis() - exitTime) > 2000) {
                 Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                 exitTime = System.currentTimeMillis();
         } else {
                 exitAPP();
                 // System.exit then ends the whole process.
                 System.exit(0);
         }
             // Returning true consumes the back key, so the default finish does not run.
             return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
