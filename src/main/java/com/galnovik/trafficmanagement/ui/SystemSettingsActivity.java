/*
 * A settings screen with three entries: change password, about, and log out. It takes uid, token,
 * the about text and the phone number from its Intent and passes them on to the screens it opens.
 * Logging out clears the stored session, opens HomeActivity and then calls exitAPP.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;

/**
 * 系统设置
 */
public class SystemSettingsActivity extends BaseActivity implements
    View.OnClickListener {

  private RelativeLayout rel_alert_pwd, rel_we, exit_login, exit_login2;
  private TextView tv_train_subpage;
  /**
   * Editor for the "userlogin" preferences; it is obtained only when the user logs out.
   */
  private SharedPreferences.Editor sharedPreferences;

  private String about;
  private String uid;
  private String token;
  private String phone;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.system_settings);
    initview();
    initListen();
  }

  private void initview() {
    // Any of these extras can be null if the caller left it out; each one is passed on unchanged.
    Intent intent = getIntent();
    about = intent.getStringExtra("about");
    uid = intent.getStringExtra("uid");
    token = intent.getStringExtra("token");
    phone=intent.getStringExtra("phone");
    
    rel_alert_pwd = (RelativeLayout) findViewById(R.id.rel_alert_pwd);
    rel_we = (RelativeLayout) findViewById(R.id.rel_we);
    exit_login = (RelativeLayout) findViewById(R.id.exit_login);
    // 后退
    tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
    tv_train_subpage.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void initListen() {
    rel_alert_pwd.setOnClickListener(this);
    rel_we.setOnClickListener(this);
    exit_login.setOnClickListener(this);
  }

  @Override
  public void helpTitleRight() {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.rel_alert_pwd:
      Intent rel_alert_pwd = new Intent();
      rel_alert_pwd.setClass(this, ChangingPasswordActivity.class);
      rel_alert_pwd.putExtra("uid", uid);
      rel_alert_pwd.putExtra("token", token);
      startActivity(rel_alert_pwd);
      break;
    case R.id.rel_we:
      Intent img_settings = new Intent();
      img_settings.setClass(this, AboutUsActivity.class);
      img_settings.putExtra("about", about);
      startActivity(img_settings);
      break;
    case R.id.exit_login:
      // Clears the login info held in memory and the stored islogin, uid, token and username
      // values. commit writes synchronously, so the cleared values are saved before exitAPP runs
      // below.
      sharedPreferences = getSharedPreferences("userlogin", MODE_PRIVATE).edit();
      BtApp.getInstance().setLoginInfo(null);
      sharedPreferences.putBoolean("islogin", false);
      sharedPreferences.putString("uid", "");
      sharedPreferences.putString("token", "");
      sharedPreferences.putString("username", "");
      sharedPreferences.commit();
      Intent homeIntent=new Intent();
      homeIntent.setClass(this, HomeActivity.class);
      // The phone number is passed to HomeActivity under the key "number".
      homeIntent.putExtra("number", phone);
      startActivity(homeIntent);
      // Runs only after HomeActivity has been started.
      exitAPP();
      break;

    default:
      break;
    }
  }

}
