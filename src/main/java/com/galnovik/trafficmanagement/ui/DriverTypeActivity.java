/*
 * Lets the user pick a vehicle category (coach, truck or taxi) and saves it on the server.
 * initview reads uid, token and the current category from the intent and shows a red check mark on
 * the matching row; tapping a row moves the mark there and at once submits that category through
 * initdata. A status other than 0 closes the screen with a success toast, while a status of 0 or a
 * failed request leaves it open with a failure toast. The back view finishes without sending
 * anything.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
 * 修改客车 货车 出租车 界面
 */

public class DriverTypeActivity extends BaseActivity implements View.OnClickListener {

  private TextView tv_train_subpage;
  private RelativeLayout re_coach;
  private RelativeLayout re_truck;
  private RelativeLayout taxi;
  private ImageView img_red_one;
  private ImageView img_red_two;
  private ImageView img_red_three;
  /**
   * Category text passed by the caller; it is compared with the same three Chinese labels that
   * onClick submits.
   */
  private String type;
  private String uid;
  private String token;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.driver_type);
    intiview();
    intiListen();
  }

  /**
   * 初始ui
   */
  private void intiview() {
    Intent intent = getIntent();
    uid = intent.getStringExtra("uid");
    token = intent.getStringExtra("token");
    type = intent.getStringExtra("type");
    re_coach = (RelativeLayout) findViewById(R.id.re_coach);
    re_truck = (RelativeLayout) findViewById(R.id.re_truck);
    taxi = (RelativeLayout) findViewById(R.id.taxi);
    img_red_one = (ImageView) findViewById(R.id.img_red_one);
    img_red_two = (ImageView) findViewById(R.id.img_red_two);
    img_red_three = (ImageView) findViewById(R.id.img_red_three);
    tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
    // Three independent exact-text checks; a type matching none of them leaves all three marks as
    // the layout defines them.
    if (type.equals("客车")) {
      img_red_one.setBackgroundResource(R.drawable.img_red_gou);
      img_red_one.setVisibility(View.VISIBLE);
      img_red_two.setVisibility(View.GONE);
      img_red_three.setVisibility(View.GONE);
    }
    if (type.equals("货车")) {
      img_red_two.setBackgroundResource(R.drawable.img_red_gou);
      img_red_two.setVisibility(View.VISIBLE);
      img_red_one.setVisibility(View.GONE);
      img_red_three.setVisibility(View.GONE);
    }
    if (type.equals("出租车")) {
      img_red_three.setBackgroundResource(R.drawable.img_red_gou);
      img_red_three.setVisibility(View.VISIBLE);
      img_red_one.setVisibility(View.GONE);
      img_red_two.setVisibility(View.GONE);
    }
  }

  /**
   * 初始事件
   */
  private void intiListen() {
    re_coach.setOnClickListener(this);
    re_truck.setOnClickListener(this);
    taxi.setOnClickListener(this);
    tv_train_subpage.setOnClickListener(this);
  }

  @Override
  public void helpTitleRight() {

  }

  /**
   * 视图事件
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_train_subpage:
        finish();
        break;
      case R.id.re_coach:
        // The mark moves before the request answers, so on failure the screen stays open with this
        // row checked.
        img_red_one.setBackgroundResource(R.drawable.img_red_gou);
        img_red_one.setVisibility(View.VISIBLE);
        img_red_two.setVisibility(View.GONE);
        img_red_three.setVisibility(View.GONE);
        initdata("客车");
        break;
      case R.id.re_truck:
        img_red_two.setBackgroundResource(R.drawable.img_red_gou);
        img_red_two.setVisibility(View.VISIBLE);
        img_red_one.setVisibility(View.GONE);
        img_red_three.setVisibility(View.GONE);
        initdata("货车");
        break;
      case R.id.taxi:
        img_red_three.setBackgroundResource(R.drawable.img_red_gou);
        img_red_three.setVisibility(View.VISIBLE);
        img_red_one.setVisibility(View.GONE);
        img_red_two.setVisibility(View.GONE);
        initdata("出租车");
        break;
      default:
        break;
    }
  }

  /**
   * 提交选择的车辆类型
   */
  private void initdata(String content) {
    // Each tap builds a fresh map: "content" carries the chosen label and "type" is always "2",
    // alongside uid and token from the intent.
    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
    map.put("token", token);
    map.put("uid", uid);
    map.put("content", content);
    map.put("type", "2");
    OkHttpClientManager.getAsyn("http://api.example/yunan/api.php/User/Type", map,
      new OkHttpClientManager.StringCallback() {
        @Override
        public void onResponse(Response response) {

        }

        @Override
        public void onSuccess(Object p) {
          BaseJsonInfo baseJsonInfo = (BaseJsonInfo) p;
          // Status 0 and onFailure show the same failure text, so the toast does not tell a
          // refused change from a failed request.
          if (baseJsonInfo.status == 0) {
            Toast.makeText(DriverTypeActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
          } else {
            Toast.makeText(DriverTypeActivity.this, "修改成功!", Toast.LENGTH_SHORT).show();
            // Only a non-zero status closes the screen.
            finish();
          }
        }

        @Override
        public void onFailure(Request request, String error) {
          Toast.makeText(DriverTypeActivity.this, "提交失败!", Toast.LENGTH_SHORT).show();
        }
      }, BaseJsonInfo.class);
  }
}
