/*
 * Collects registration details, requests an SMS verification code, and posts the validated form
 * asynchronously. On success it saves the phone in the "userlogin" preferences for the login
 * screen to prefill, then opens UserLoginActivity and closes itself. A single Timer drives a
 * 59-second resend countdown on the code button; the countdown state lives in fields shared by
 * setValidateCodeTime and its task. The birthday comes from a DatePickerDialog seeded from year,
 * month and dayd. The sex and vehicle-type choices become request parameters.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.exam.util.DialogUtil;
import com.galnovik.trafficmanagement.utils.Util;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//用户注册
public class UserRegisterActivity extends BaseActivity implements OnClickListener {
	private EditText register_ls, //历史交通违法
					register_username, //用户名
					register_phone, //电话号码
					register_sfz, //身份证号码
					register_pwd; //登录密码
	
	
	private EditText register_cy, //从业资格证号码
					register_yzm; //验证码
	
	private RadioButton sex_nan, //男
						sex_nv; 	//女
	
	private TextView register_data, //出生日期
								tv_exam_start; //下一步
	
	private Button tv_code; //获取验证码
	
	private Spinner register; //驾驶类型
	
	private ArrayAdapter<String> adapter;
	private List<String> list = new ArrayList<String>();
	
	private SharedPreferences.Editor sharedPreferences;
	
	/**
	 * Stays empty until one of the radio buttons is clicked; it is then sent as an empty string.
	 */
	private String sex = "";
	
	private Dialog dialog;
	
	/**倒计时处理类*/
	TimerTask validateTask = null;
	/**
	 * Shared between the scheduled task and setValidateCodeTime, which resets it to 59 before each
	 * new countdown.
	 */
	int countDown = 59;
	/**
	 * One Timer serves every countdown and is cancelled in onDestroy.
	 */
	Timer validateTimer = new Timer();
	
	/**
	 * type is set in dataGain from the spinner label, and numberphone is the phone used for the
	 * code request.
	 */
	private String phone, cyzg, sfz, birthday, lsjt, numberphone, type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);
		initview();
		initSpinner();
	}
	
	private void initview() {
		dialog = DialogUtil.createLoadingDialog(UserRegisterActivity.this, "注册中...");
		register_username = (EditText) findViewById(R.id.register_username);
		register_phone = (EditText) findViewById(R.id.register_phone);
		register_yzm = (EditText) findViewById(R.id.register_yzm);
		register_cy = (EditText) findViewById(R.id.register_cy);
		register_sfz = (EditText) findViewById(R.id.register_sfz);
		register_data = (TextView) findViewById(R.id.register_data);
		register_ls = (EditText) findViewById(R.id.register_ls);
		register_pwd = (EditText) findViewById(R.id.register_pwd);
		tv_code = (Button) findViewById(R.id.tv_code);
		register = (Spinner) findViewById(R.id.register);
		tv_exam_start = (TextView) findViewById(R.id.tv_exam_start);
		sex_nan = (RadioButton) findViewById(R.id.sex_nan);
		sex_nv = (RadioButton) findViewById(R.id.sex_nv);
		sex_nan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sex = "男";
			}
		});
		sex_nv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sex = "女";
			}
		});
		
		tv_exam_start.setOnClickListener(this);
		tv_code.setOnClickListener(this);
		register_data.setOnClickListener(this); //点击出生日期弹出日期选择器
		
		findViewById(R.id.tv_train_subpage).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserRegisterActivity.this.finish();
			}
		});
	}
	
	/**初始化下拉框信息**/
	private void initSpinner() {
		// dataGain maps these exact labels to type values, so any label change must be made in
		// both places.
		list.add("客车");
		list.add("货车");
		list.add("出租车");
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		register.setAdapter(adapter);
	}

	@Override
	public void helpTitleRight() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//下一步
		case R.id.tv_exam_start:
			dataGain();
			break;
		// 获取验证码
		case R.id.tv_code:
			// Stored in a field because verificationCode reads it rather than taking a parameter.
			numberphone = register_phone.getText().toString().trim();
			if (numberphone.isEmpty()) {
				Toast.makeText(UserRegisterActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else if(!Util.isPhone(numberphone)) {
				Toast.makeText(UserRegisterActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			} else {
				verificationCode();
			}
			break;
		case R.id.register_data: //出生日期
			// year, month and dayd start at 1990, 0 and 1, and month is zero-based, so the picker
			// first shows 1990-01-01; later it reopens on the last chosen date.
			DatePickerDialog dpd=new DatePickerDialog(this, Datelistener, year, month, dayd);//通过日期选择器设置初始日期,并点击确定返回调用onDateSet方法
			dpd.show();//显示DatePickerDialog组件 
			break;
		default:
			break;
		}
	}
	
	/**验证码**/
	private void verificationCode() {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		map.put("phone", numberphone);
		map.put("type", "1");
		OkHttpClientManager.getAsyn("http://api.example/app/api.php/Login/GetCode", map, new OkHttpClientManager.StringCallback() {
			@Override
			public void onSuccess(Object data) {
				BaseJsonInfo baseJsonInfo = (BaseJsonInfo) data;
				// Status 0 shows the server's info text; any other status disables the button and
				// starts the countdown.
				if (baseJsonInfo.status == 0) {
					Toast.makeText(UserRegisterActivity.this, baseJsonInfo.info, Toast.LENGTH_SHORT).show();
				} else {
					// The button stays disabled until the countdown task reaches zero and
					// re-enables it.
					tv_code.setEnabled(false);
					setValidateCodeTime();
					Toast.makeText(UserRegisterActivity.this, "验证码获取成功", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onResponse(Response response) {
				
			}
			
			@Override
			public void onFailure(Request resquest, String error) {
				Toast.makeText(UserRegisterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}, BaseJsonInfo.class);
	}
	
	/**数据处理**/
	private void dataGain() {
		String usernamr = register_username.getText().toString().trim(); //用户名
		phone = register_phone.getText().toString().trim(); // 手机号码
		String yzCode = register_yzm.getText().toString().trim(); //验证码
		cyzg = register_cy.getText().toString().trim(); // 职业资格证
		sfz = register_sfz.getText().toString().trim(); // 身份证
		birthday = register_data.getText().toString().trim(); // 生日
		lsjt = register_ls.getText().toString().trim(); //历史交通违法
		String password = register_pwd.getText().toString().trim(); //密码
		// The checks run in order, and only the first failing one shows a toast.
		if (usernamr.isEmpty()) {
			Toast.makeText(UserRegisterActivity.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if (phone.isEmpty()) {
			Toast.makeText(UserRegisterActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
		} else if (password.isEmpty()) {
			Toast.makeText(UserRegisterActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (yzCode.isEmpty()) {
			Toast.makeText(UserRegisterActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			//验证登录密码
		} else if (password.length() != 6) {
			Toast.makeText(UserRegisterActivity.this, "密码必须为6位!", Toast.LENGTH_SHORT).show();
		} else {
			
			//验证身份证格式是否正确
			Pattern idNumPattern = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
			if (sfz.isEmpty()) {
				sfz = "";
			} else {
				Matcher idNumMatcher = idNumPattern.matcher(sfz);
				if (!idNumMatcher.matches()) {
					Toast.makeText(UserRegisterActivity.this, "您输入的身份证格式不正确!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if (cyzg.isEmpty()) { // 如果从业资格证为空
				cyzg = "";
			}
			if (birthday.isEmpty()) { // 如果生日为空
				birthday = "";
			}
			if (sex.isEmpty()) { // 性别
				sex = "";
			}
			if (lsjt.isEmpty()) {
				lsjt = "";
			}
			
			// The spinner holds only the three labels below, so one branch always sets type.
			String cartype = register.getSelectedItem().toString().trim();
			if (cartype.equals("客车")) {
				type = "1";
			} else if (cartype.equals("货车")) {
				type = "2";
			} else if (cartype.equals("出租车")) {
				type = "3";
			}
			ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
			map.put("name", usernamr);
			map.put("paw", password);
			map.put("phone", phone);
			map.put("re_code", yzCode);
			map.put("code", cyzg);
			map.put("card", sfz);
			map.put("birthday", birthday);
			map.put("sex", sex);
			map.put("com", lsjt);
			map.put("type", type);
			
			// The loading dialog appears only after every local check has passed.
			dialog.show();
			OkHttpClientManager.postAsyn("https://api.example/app/api.php/Login/Register", new OkHttpClientManager.StringCallback() {
				
				@Override
				public void onSuccess(Object data) {
					BaseJsonInfo baseJsonInfo = (BaseJsonInfo) data;
					if (baseJsonInfo.status == 0) {
						Toast.makeText(UserRegisterActivity.this, baseJsonInfo.info, Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					} else {
						Toast.makeText(UserRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
						// Saving the phone here lets UserLoginActivity prefill its username field.
						sharedPreferences = getSharedPreferences("userlogin", Context.MODE_PRIVATE).edit();
						sharedPreferences.putString("phone", phone);
						sharedPreferences.commit();
						dialog.dismiss();
						// A new login screen is started and this one finishes, so back does not
						// return to the form.
						startActivity(new Intent(UserRegisterActivity.this, UserLoginActivity.class));
						UserRegisterActivity.this.finish();
					}
				}
				
				@Override
				public void onResponse(Response response) {
					
				}
				
				@Override
				public void onFailure(Request resquest, String error) {
					Toast.makeText(UserRegisterActivity.this, "网络异常,请稍后注册", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			}, map, BaseJsonInfo.class);
		}
	}

	/**
	 * Initial picker date; onDateSet overwrites these fields so the next dialog opens on the last
	 * choice.
	 */
	int year = 1990;
	int month = 0;
	int dayd = 1;
	
	/**日期选择处理**/
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener(){
			public void onDateSet(DatePicker view, int myyear, int monthOfYear,
					int dayOfMonth) {
				year = myyear;
				month = monthOfYear;
				dayd = dayOfMonth;
				String day;
				// Pads single-digit days: 5 becomes "05", and 12 stays "12".
				if(dayOfMonth>0&&dayOfMonth<10){
					day = "0"+ dayOfMonth;
				}else{
					day = dayOfMonth+"";
				}
				// monthOfYear is zero-based, so 2 is shown as "03" and 10 as "11"; picking 1990,
				// 2, 5 gives "1990-03-05".
				if(monthOfYear>=0&&monthOfYear<9){
					register_data.setText(new StringBuilder().append(myyear).append("-").append("0").append(monthOfYear+1)
						.append("-").append(day).toString());
				}else{
					register_data.setText(new StringBuilder().append(myyear).append("-").append(monthOfYear+1)
							.append("-").append(day).toString());
				}
			}
	};
	
	/**倒计时**/
	private void setValidateCodeTime() {
		// Cancelling any earlier task keeps a single countdown ticking when a code is requested
		// again.
		if (validateTask != null) {
			validateTask.cancel();
		}
		validateTask = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's thread, so the button updates are posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// Starting from 59 with a tick every second, the label counts from 59 down
						// to 1, and the tick about 59 seconds after the request finds 0 and
						// restores the button.
						if (countDown <= 0) {
							tv_code.setEnabled(true);
							tv_code.setTextColor(getResources().getColor(R.color.orange_normal));
							tv_code.setTextSize(15);
							tv_code.setText("获取验证码");
							// Stops further ticks; countDown then drops to -1 and is reset only by
							// the next request.
							validateTask.cancel();
						} else {
							tv_code.setTextColor(Color.DKGRAY);
							tv_code.setTextSize(10);
							tv_code.setText("("+countDown + "秒)重新获取");
						}
						countDown--;
					}
				});
			}
		};
		// Reset before scheduling with no delay, so the first tick shows 59 at once.
		countDown = 59;
		validateTimer.schedule(validateTask, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends any running countdown, so no task updates the views after the
		// activity is destroyed.
		validateTimer.cancel();
	}
	
	
}
