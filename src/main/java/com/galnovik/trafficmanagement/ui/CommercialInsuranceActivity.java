/*
 * Shows the user's commercial insurance record. onCreate binds the views, shows the loading state
 * and calls initdata, which requests the record for the uid extra and parses it into
 * CommercialInsuranInfo. On success the loading overlay is hidden and company, policy code, amount
 * and end time go to their text views; on failure the overlay shows the error, and onReload
 * repeats the same request.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.CommercialInsuranInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 商业保险
 */
public class CommercialInsuranceActivity extends BaseActivity {

  private TextView tv_company;
  private TextView tv_bxdh;
  private TextView tv_bx_je;
  private TextView tv_bx_endtime;
  private TextView tv_train_subpage;
  private String uid;
  private Dialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentViewLoadingAuto(R.layout.commercial_insurance_info);
    initview();
    loadingHelp.showLoading();
    initdata();
  }

  /**
   * 获取我的保险信息
   */
  private void initdata() {
    // Read inside initdata rather than initview, so each reload takes it from the same intent
    // again.
    uid = getIntent().getStringExtra("uid");
    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
    map.put("uid", uid);
    OkHttpClientManager.getAsyn("http://api.example/yunan/api.php/User/Shoprance", map,
      new OkHttpClientManager.StringCallback() {
        @Override
        public void onResponse(Response request) {

        }

        @Override
        public void onSuccess(Object p) {
          // The overlay is hidden before the status test, so a status of 0 leaves the screen
          // visible with the layout's own texts in the four fields and no error shown.
          loadingHelp.setGone();
          CommercialInsuranInfo commercialInfo = (CommercialInsuranInfo) p;
          String code = commercialInfo.code;
          String company = commercialInfo.company;
          String money = commercialInfo.money;
          String endtTime = commercialInfo.time;
          int stauts = commercialInfo.status;
          if (stauts != 0) {
            VerificationUtil.setViewValue(tv_company, company);
            VerificationUtil.setViewValue(tv_bxdh, code);
            VerificationUtil.setViewValue(tv_bx_je, money);
            VerificationUtil.setViewValue(tv_bx_endtime, endtTime);
          }
        }

        @Override
        public void onFailure(Request request, String error) {
          // The error text passes through Util.checkEmpty before showError displays it.
          error = Util.checkEmpty(error);
          loadingHelp.showError(error);
        }
      }, CommercialInsuranInfo.class);
  }

  /**
   * ui的展示
   */
  private void initview() {
    tv_company = (TextView) findViewById(R.id.tv_company);
    tv_bxdh = (TextView) findViewById(R.id.tv_bxdh);
    tv_bx_je = (TextView) findViewById(R.id.tv_bx_je);
    tv_bx_endtime = (TextView) findViewById(R.id.tv_bx_endtime);
    tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
    tv_train_subpage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void helpTitleRight() {

  }

  @Override
  public void onReload() {
    // initdata itself does not call showLoading, unlike the path through onCreate; it only sends
    // the request again.
    super.onReload();
    initdata();
  }
}
