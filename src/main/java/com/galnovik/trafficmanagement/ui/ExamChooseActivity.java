/*
 * Offers a choice between a practice exam and the official exam, allowing the official one only
 * once payment information has arrived from the server. initdata, run from onCreate and again from
 * onReload, requests the signed-in user's authority with the uid and token from BtApp and stores
 * the returned tag. onClick starts ExamStartActivity for practice without looking at tag, and
 * opens ExamIdInfoActivity for the official exam only when tag is set and not "0".
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.IsPayInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.exam.ExamIdInfoActivity;
import com.galnovik.trafficmanagement.utils.ShowToast;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 考试选择Activity
 */
public class ExamChooseActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Null until a request succeeds with a non-zero status; onClick treats null as payment info not
   * received and "0" as unpaid.
   */
  private String tag;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentViewLoadingAuto(R.layout.ac_exam_choose);

    init();

    initdata();
  }

  /**
   * 请求数据
   */
  private void initdata() {
    // Called here rather than in onCreate, so a reload also shows the loading state first.
    loadingHelp.showLoading();
    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
    setMapParams(map, new String[] {"uid", "token"},
      new String[] {BtApp.getInstance().getLoginInfo().uid, BtApp.getInstance().getLoginInfo().token});
    OkHttpClientManager.getAsyn("http://api.example/yunan/api.php/Test/GetAuthority", map,
      new OkHttpClientManager.StringCallback() {
        @Override
        public void onResponse(Response request) {
        }

        @Override
        public void onSuccess(Object p) {
          loadingHelp.setGone();
          IsPayInfo info = (IsPayInfo) p;
          if (info.status == 0) {
            // The error covers the screen right after setGone, and tag keeps its earlier value,
            // which is null on the first load.
            loadingHelp.showError("获取您的缴费信息失败");
          } else {
            tag = info.tag;
          }
        }

        @Override
        public void onFailure(Request request, String error) {
          // A failed request also leaves tag unchanged, so the official-exam button then shows the
          // missing-payment toast.
          loadingHelp.showError(error);
        }
      }, IsPayInfo.class);
  }

  /**
   * 初始化UI
   */
  public void init() {
    findViewById(R.id.tv_exam_choose_back).setOnClickListener(this);
    findViewById(R.id.tv_exam_choose_simulation).setOnClickListener(this);
    findViewById(R.id.tv_exam_choose_official).setOnClickListener(this);
  }

  @Override
  public void helpTitleRight() {

  }

  @Override
  public void onReload() {
    super.onReload();

    initdata();
  }

  /**
   * 点击事件
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_exam_choose_back://返回按钮
        finish();
        break;
      case R.id.tv_exam_choose_simulation://模拟考试
        Intent mIntent = new Intent(this, ExamStartActivity.class);
        mIntent.putExtra("examTitle", "模拟考试");
        // Practice is launched with its title and examType 1 and needs no payment check.
        mIntent.putExtra("examType", 1);
        startActivity(mIntent);
        break;
      case R.id.tv_exam_choose_official://正式考试
        if (tag != null) {
          // Any other tag, e.g. "1", opens the ID-info screen.
          if (tag.equals("0")) {
            Toast.makeText(this, "请缴费以后使用该功能", Toast.LENGTH_SHORT).show();
          } else {
            Intent intent = new Intent(this, ExamIdInfoActivity.class);
            startActivity(intent);
          }
        } else {
          ShowToast.showToast(getApplicationContext(), "未获取到您的缴费信息");
        }
        break;
      default:
        break;
    }
  }
}
