/*
 * Shows the user's employment record for the uid passed in the intent. onCreate binds fourteen
 * text views, shows the loading state and calls initdata, which fetches the record into
 * EmploymentInfo. On success the loading overlay is hidden and thirteen fields are written into
 * their views; on failure the overlay shows the error text, and onReload repeats the request.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.EmploymentInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 就业信息
 */
public class EmploymentInfoActivity extends BaseActivity {

  private TextView tv_obtaion_id;
  private TextView tv_job_time;
  private TextView tv_job_type;
  private TextView tv_job_organ;
  private TextView cosco_groups;
  private TextView cocus_job;
  private TextView driving_license;
  private TextView driving_type;
  private TextView driving_end_time;
  private TextView driving_fz_offer;
  private TextView tv_driving_code;
  private TextView xsz_end_time;
  private TextView xsz_job_organ;
  private TextView tv_train_subpage;
  private String uid;
  private Dialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentViewLoadingAuto(R.layout.employment_info);
    initview();
    loadingHelp.showLoading();
    initdata();
  }

  /**
   * 控件初始化
   */
  private void initview() {
    tv_obtaion_id = (TextView) findViewById(R.id.tv_obtaion_id);
    tv_job_time = (TextView) findViewById(R.id.tv_job_time);
    tv_job_type = (TextView) findViewById(R.id.tv_job_type);
    tv_job_organ = (TextView) findViewById(R.id.tv_job_organ);
    cosco_groups = (TextView) findViewById(R.id.cosco_groups);
    cocus_job = (TextView) findViewById(R.id.cocus_job);
    driving_license = (TextView) findViewById(R.id.driving_license);
    driving_type = (TextView) findViewById(R.id.driving_type);
    driving_end_time = (TextView) findViewById(R.id.driving_end_time);
    driving_fz_offer = (TextView) findViewById(R.id.driving_fz_offer);
    tv_driving_code = (TextView) findViewById(R.id.tv_driving_code);
    xsz_end_time = (TextView) findViewById(R.id.xsz_end_time);
    xsz_job_organ = (TextView) findViewById(R.id.xsz_job_organ);
    tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
    // The back view is the only clickable control here and only finishes the activity.
    tv_train_subpage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * 获取就业信息
   */
  private void initdata() {
    // Re-read from the intent on every call, so reloads ask for the same user.
    uid = getIntent().getStringExtra("uid");
    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
    map.put("uid", uid);
    OkHttpClientManager.getAsyn("http://api.example/yunan/api.php/User/Userwork", map,
      new OkHttpClientManager.StringCallback() {
        @Override
        public void onResponse(Response request) {

        }

        @Override
        public void onSuccess(Object p) {
          // Hidden before the status test, so a status of 0 leaves the layout's own texts in all
          // thirteen views with no error shown.
          loadingHelp.setGone();
          EmploymentInfo employmentInfo = (EmploymentInfo) p;
          if (employmentInfo.status != 0) {
            // Each value goes through VerificationUtil.setViewValue instead of setText; views are
            // matched by field, not binding order, e.g. driving_fz_offer gets car_org last
            // although it is bound fourth among the licence views.
            VerificationUtil.setViewValue(tv_obtaion_id, employmentInfo.code);
            VerificationUtil.setViewValue(tv_job_time, employmentInfo.endtime);
            VerificationUtil.setViewValue(tv_job_type, employmentInfo.type);
            VerificationUtil.setViewValue(tv_job_organ, employmentInfo.org);
            VerificationUtil.setViewValue(cosco_groups, employmentInfo.group);
            VerificationUtil.setViewValue(cocus_job, employmentInfo.unit);
            VerificationUtil.setViewValue(driving_license, employmentInfo.car_code);
            VerificationUtil.setViewValue(driving_type, employmentInfo.car_type);
            VerificationUtil.setViewValue(driving_end_time, employmentInfo.car_endtime);
            VerificationUtil.setViewValue(tv_driving_code, employmentInfo.walk_code);
            VerificationUtil.setViewValue(xsz_end_time, employmentInfo.walk_endtime);
            VerificationUtil.setViewValue(xsz_job_organ, employmentInfo.walk_org);
            VerificationUtil.setViewValue(driving_fz_offer, employmentInfo.car_org);
          }
        }

        @Override
        public void onFailure(Request request, String error) {
          // The error text passes through Util.checkEmpty before showError displays it.
          error = Util.checkEmpty(error);
          loadingHelp.showError(error);
        }
      }, EmploymentInfo.class);
  }

  @Override
  public void helpTitleRight() {

  }

  @Override
  public void onReload() {
    // Sends the same request again; initdata does not call showLoading itself, unlike the onCreate
    // path.
    super.onReload();
    initdata();
  }
}
