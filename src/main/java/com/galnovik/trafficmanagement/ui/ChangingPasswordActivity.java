/*
 * Lets the signed-in user change a password: onCreate reads the uid and token extras and binds the
 * three input fields, onClick checks the entries and, if they pass, commit posts the old and new
 * password with uid and token and reports the server's answer in a toast. The back view just
 * finishes the activity. oldPwd and newPwd are refilled from the fields on each submit click, so
 * commit always sends the values that click checked.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 修改密码界面
 */
public class ChangingPasswordActivity extends BaseActivity implements View.OnClickListener {

  private TextView tv_train_subpage;
  private TextView tv_exam_start;
  private EditText ed_old_pwd;
  private EditText ed_new_pwd;
  private EditText ed_two_newpwd;
  private String oldPwd;
  private String newPwd;
  private String newTPwd;
  /**
   * Read once from the launching intent in initview and sent unchanged by commit; getStringExtra
   * gives null when the caller left an extra out.
   */
  private String uid;
  private String token;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.changing_password);
    initview();
    initListen();
  }

  /**
   * 初始ui
   */
  private void initview() {
    Intent intent = getIntent();
    uid = intent.getStringExtra("uid");
    token = intent.getStringExtra("token");
    ed_old_pwd = (EditText) findViewById(R.id.ed_old_pwd);
    ed_new_pwd = (EditText) findViewById(R.id.ed_new_pwd);
    ed_two_newpwd = (EditText) findViewById(R.id.ed_two_newpwd);

    tv_exam_start = (TextView) findViewById(R.id.tv_exam_start);
    tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
  }

  /**
   * 初始化监听事件
   */
  private void initListen() {
    tv_exam_start.setOnClickListener(this);
    tv_train_subpage.setOnClickListener(this);
  }

  @Override
  public void helpTitleRight() {

  }

  /**
   * 监听事件
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_train_subpage:
        finish();
        break;
      case R.id.tv_exam_start:
        oldPwd = ed_old_pwd.getText().toString().trim();
        newPwd = ed_new_pwd.getText().toString().trim();
        newTPwd = ed_two_newpwd.getText().toString().trim();
        // The fields are trimmed first, so input made only of spaces counts as empty and ends in
        // the empty-password toast.
        if (!oldPwd.isEmpty() && !newPwd.isEmpty() && !newTPwd.isEmpty()) {
          // Only the confirmation's length is tested, but the next branch requires newPwd to equal
          // it, so a passing new password is six characters too: "12345" fails here, while
          // "123456" with "123457" fails on the match.
          if (newTPwd.length() != 6) {
            Toast.makeText(ChangingPasswordActivity.this, "请输入6位数字密码", Toast.LENGTH_SHORT).show();
          } else if (!newPwd.equals(newTPwd)) {
            Toast.makeText(ChangingPasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
          } else {
            commit();
          }
        } else {
          Toast.makeText(ChangingPasswordActivity.this, "您输入的密码不能为空", Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        break;
    }
  }

  /**
   * 修改密码接口
   */
  private void commit() {
    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
    map.put("uid", uid);
    map.put("token", token);
    map.put("newpwd", newPwd);
    map.put("pwd", oldPwd);
    OkHttpClientManager.postAsyn("https://api.example/yunan/api.php/Login/Password",
      new OkHttpClientManager.StringCallback() {
        @Override
        public void onResponse(Response response) {
        }

        @Override
        public void onSuccess(Object p) {
          BaseJsonInfo baseJsonInfo = (BaseJsonInfo) p;
          // A status of 0 is treated as a refusal and the server's info text is shown while the
          // screen stays open; any other status counts as success and closes it.
          if (baseJsonInfo.status == 0) {
            Toast.makeText(ChangingPasswordActivity.this, baseJsonInfo.info, Toast.LENGTH_SHORT)
              .show();
          } else {
            Toast.makeText(ChangingPasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
            finish();
          }
        }

        @Override
        public void onFailure(Request request, String error) {
          // Every request failure gets the same no-network toast, whatever the error text says.
          Toast.makeText(ChangingPasswordActivity.this, "当前无网络", Toast.LENGTH_SHORT).show();
        }
      }, map, BaseJsonInfo.class);
  }
}
