/*
 * Shows one user's study records for a chosen month: four totals sit above a list that supports
 * pull-down refresh and pull-up paging. The screen opens on the current month and fetches page 1
 * at once. Tapping the header opens a date dialog; picking a date resets the list and totals and
 * fetches page 1 for that month. The gesture handlers and the response callback share page, count
 * and studyRecordItems: the handlers move page forward before the asynchronous reply arrives, and
 * a failed reply moves it back.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.StudyRecodsAdapter;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.StudyRecordInfo;
import com.galnovik.trafficmanagement.bean.StusyRecordItem;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.galnovik.trafficmanagement.view.xlistview.XListView;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 学习记录
 */
public class StudyRecordActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

  /**
   * The four totals are filled from the response's sumtime, sumscore, study and xstudy, in that
   * order, and are reset to "0.0" whenever a new month is picked.
   */
  private TextView tv_train_subpage, tv_study, tv_zxs_fs, tv_all_zxf,
      tv_zxs_fsss, tv_zxs_fssssss;
  private RelativeLayout re_study_grade;

  private XListView lv_study2;
  private StudyRecodsAdapter adapter;
  private Dialog mdialog;
  /**
   * time_Data holds the "yyyy-MM" month sent as the time parameter; uid is read again from the
   * launching Intent on every request.
   */
  private String uid, yearMonth, time_Data;
  /**
   * Set only when the dialog is built, and gives the dialog its starting date.
   */
  private Calendar calendar = null;
  final Calendar c = Calendar.getInstance();
  private ArrayList<StusyRecordItem> studyRecordItems = new ArrayList<StusyRecordItem>();
  /**
   * page is the last page asked for; count is the list position to scroll to once the next
   * response is shown.
   */
  private int page = 1,count=1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.study_recods);
    initview();
    initListen();
  }

  private void initview() {
    // 隐藏键盘
    hindKey();
    lv_study2 = (XListView) findViewById(R.id.lv_study);
    lv_study2.setXListViewListener(this);
    lv_study2.setPullRefreshEnable(true);
    // Pull-up loading stays off until a response returns a full page of 10 records.
    lv_study2.setPullLoadEnable(false);

    re_study_grade = (RelativeLayout) findViewById(R.id.re_study_grade);
    tv_study = (TextView) findViewById(R.id.tv_study);
    // 返回
    tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);

    tv_zxs_fs = (TextView) findViewById(R.id.tv_zxs_fs);
    tv_all_zxf = (TextView) findViewById(R.id.tv_all_zxf);
    tv_zxs_fsss = (TextView) findViewById(R.id.tv_zxs_fsss);
    tv_zxs_fssssss = (TextView) findViewById(R.id.tv_zxs_fssssss);
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
    // The current month labels the header and is also the month used for the first query.
    yearMonth = formatter.format(curDate);
    tv_study.setText(yearMonth);
    time_Data = yearMonth;
    initdata(1,false);

    tv_train_subpage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void initListen() {
    re_study_grade.setOnClickListener(this);
  }

  @Override
  public void helpTitleRight() {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.re_study_grade:
      // showDialog has to run first because it builds mdialog through onCreateDialog, and the
      // lookup below reads mdialog's window; later taps reuse that same dialog.
      showDialog(0);
      int SDKVersion = getSDKVersionNumber();
      System.out.println("SDKVersion = " + SDKVersion);
      // Searches the dialog's view tree for its DatePicker and hides one nested child of the
      // picker's layout, chosen by SDK level; levels 11 to 14 leave the picker as it is.
      DatePicker dp = findDatePicker((ViewGroup) mdialog.getWindow()
          .getDecorView());
      if (dp != null) {
        // An SDK string that cannot be parsed makes getSDKVersionNumber return 0, so it lands in
        // this branch.
        if (SDKVersion < 11) {
          ((ViewGroup) dp.getChildAt(0)).getChildAt(1)
              .setVisibility(View.GONE);
        } else if (SDKVersion > 14) {
          ((ViewGroup) ((ViewGroup) dp.getChildAt(0))
              .getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
        }
      }
      break;
    default:
      break;
    }
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    // Only id 0 builds a dialog; any other id returns null.
    mdialog = null;
    switch (id) {

    case 0:
      calendar = Calendar.getInstance();
      mdialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
          // monthOfYear is zero-based, so 1 is added and months below 10 get a leading zero:
          // monthOfYear 2 gives "-03" and monthOfYear 10 gives "-11". The day that was picked is
          // not used.
          if (monthOfYear + 1 > 0 && monthOfYear + 1 < 10) {
            tv_study.setText(new StringBuilder().append(year).append("-")
                .append("0").append(monthOfYear + 1).toString());
          } else {
            tv_study.setText(new StringBuilder().append(year).append("-")
                .append(monthOfYear + 1).toString());
          }
          if (monthOfYear + 1 > 0 && monthOfYear + 1 < 10) {
            time_Data = new StringBuilder().append(year).append("-")
                .append("0").append(monthOfYear + 1).toString();
          } else {
            time_Data = new StringBuilder().append(year).append("-")
                .append(monthOfYear + 1).toString();
          }
          
          // Clears the old month's rows and totals before the request, so they do not stay on
          // screen if the new month returns nothing.
          lv_study2.setAdapter(null);
          tv_zxs_fs.setText("0.0");
          tv_all_zxf.setText("0.0");
          tv_zxs_fsss.setText("0.0");
          tv_zxs_fssssss.setText("0.0");
          
          initdata(1,false);
        }
      }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
          .get(Calendar.DAY_OF_MONTH));
      break;
    }
    return mdialog;
  }

  /**
   * Depth-first search that returns the first DatePicker among the descendants, or null when there
   * is none or when group is null.
   */
  private DatePicker findDatePicker(ViewGroup group) {
    if (group != null) {
      for (int i = 0, j = group.getChildCount(); i < j; i++) {
        View child = group.getChildAt(i);
        if (child instanceof DatePicker) {
          return (DatePicker) child;
        } else if (child instanceof ViewGroup) {
          DatePicker result = findDatePicker((ViewGroup) child);
          if (result != null)
            return result;
        }
      }
    }
    return null;
  }

  public static int getSDKVersionNumber() {
    int sdkVersion;
    try {
      // Build.VERSION.SDK is the API level as a string; if parsing fails the result falls back to
      // 0.
      sdkVersion = Integer.valueOf(Build.VERSION.SDK).intValue();
    } catch (NumberFormatException e) {
      sdkVersion = 0;
    }
    return sdkVersion;
  }

  // 请求学习记录
  private void initdata(final int pageIndex, final boolean isRefreshOrLoad) {
    uid = getIntent().getStringExtra("uid");
    ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
    map.put("uid", uid);
    map.put("time", time_Data);
    map.put("page", String.valueOf(pageIndex));
    OkHttpClientManager.getAsyn(
        "http://test.api.example/yunan/api.php/User/Study", map,
        new OkHttpClientManager.StringCallback() {

          @Override
          public void onResponse(Response response) {

          }

          @Override
          public void onSuccess(Object data) {
            StudyRecordInfo info = (StudyRecordInfo) data;
            // A zero status only stops the indicators and leaves the list and totals unchanged.
            if (info.status != 0) {
              // An empty page ends paging and leaves the rows already shown in place.
              if (info.date.size() == 0) {
                stopLoad();
                lv_study2.setPullLoadEnable(false);
              } else {
                // Fewer than 10 rows counts as the last page, so pull-up loading turns off;
                // exactly 10 keeps it on.
                if (info.date.size() < 10) {
                  lv_study2.setPullLoadEnable(false);
                } else {
                  lv_study2.setPullLoadEnable(true);
                }

                // Page 1 replaces the list with the response's own list; later pages append to
                // that same list.
                if (pageIndex == 1) {
                  studyRecordItems = info.date;
                }

                if (pageIndex != 1) {
                  studyRecordItems.addAll(info.date);
                }
                
                stopLoad();
                String sumtime = info.sumtime;
                String sumscore = info.sumscore;
                String study = info.study;
                String xstudy = info.xstudy;
                VerificationUtil.setViewValue(tv_zxs_fs, sumtime);
                VerificationUtil.setViewValue(tv_all_zxf, sumscore);
                VerificationUtil.setViewValue(tv_zxs_fsss, study);
                VerificationUtil.setViewValue(tv_zxs_fssssss, xstudy);

                // A new adapter is set on every success, which resets the scroll, so setSelection
                // jumps to count: 1 after a refresh, 10 after page 2 and 20 after page 3.
                adapter = new StudyRecodsAdapter(studyRecordItems,
					StudyRecordActivity.this);
                lv_study2.setAdapter(adapter);
                // 定位
                lv_study2.setSelection(count);
              }
            } else {
              stopLoad();
            }

          }

          @Override
          public void onFailure(Request request, String error) {
        	  Toast.makeText(StudyRecordActivity.this, "当前无网络!", Toast.LENGTH_SHORT).show();
            stopLoad();
            // onLoadMore has already moved page up to pageIndex, so if page 3 fails, page goes
            // back to 2 and the next pull-up asks for page 3 again.
            if (pageIndex > 1) {
              page = pageIndex - 1;
            }
          }

        }, StudyRecordInfo.class);
  }

  @Override
  public void onRefresh() {
    page=1;
    initdata(1, true);
    count=1;
  }

  @Override
  public void onLoadMore() {
    // Asks for the next page and then moves page forward at once: from page 1 this requests page
    // 2, sets page to 2 and count to (2-1)*10 = 10.
    initdata(page+1, true);
    page++;
    count=(page -1) * 10;
  }
  
  /**
   * Stops both the header and the footer animations, because the callbacks do not check which
   * gesture started the request.
   */
  private void stopLoad() {
	    lv_study2.stopRefresh();
	    lv_study2.stopLoadMore();
	  }
}
