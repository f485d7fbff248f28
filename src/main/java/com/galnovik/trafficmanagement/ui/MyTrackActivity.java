/*
 * Uploads the user's current location as a track point. Tapping the image first requires login
 * info, then a non-empty address in the app's location info. It also requires that more than
 * REQUEST_INTERVAL ms have passed since the last successful upload, whose time is read from shared
 * preferences under SAVE_TIME. submit then shows a progress dialog, builds the parameters from the
 * login info and coordinates, and sends an asynchronous request. The callback dismisses the dialog
 * and records the current time only when status equals BaseJsonInfo.SUCCESS. Because the time is
 * saved only on success, a failed upload can be retried at once.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.exam.util.DialogUtil;
import com.galnovik.trafficmanagement.ui.exam.util.SharePreferenceUtils;
import com.galnovik.trafficmanagement.utils.ShowToast;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public class MyTrackActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_train_subpage;
    private ImageView img_rescuse;
    private ProgressDialog proDialog;
    /**
     * Preference key holding the millisecond timestamp of the last successful upload.
     */
    private final static String SAVE_TIME = "track_upload_time";
    /**
     * Minimum gap in milliseconds. The check is strictly greater, so a tap exactly 4000 ms later
     * is still refused.
     */
    private final static long REQUEST_INTERVAL = 4000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_track);
        initview();
        initdate();
    }

    private void initview() {
        tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
        img_rescuse = (ImageView) findViewById(R.id.img_rescuse);
    }

    /**
     * Only attaches the click listeners. initview must have run first or the fields are still
     * null.
     */
    private void initdate() {
        tv_train_subpage.setOnClickListener(this);
        img_rescuse.setOnClickListener(this);
    }

    @Override
    public void helpTitleRight() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_train_subpage:
                finish();
                break;
            case R.id.img_rescuse:
                // When not logged in, checkLogin has already shown its own dialog, so this branch
                // simply does nothing.
                if (checkLogin()) {
                    // TextUtils.isEmpty is true for null or "", so both mean no location fix yet,
                    // and the user is asked to wait.
                    if (TextUtils.isEmpty(BtApp.getInstance().getLocationInfo()
                            .getAddress())) {
                        ShowToast.showToast(getApplicationContext(), "暂未获取到您的定位信息，请稍候...");
                        return;
                    }
                    //检测上次上传时间不能小于4秒
                    Date date = new Date();
                    long last = SharePreferenceUtils
                            .getValueBylong(getApplicationContext(), SAVE_TIME);
                    // Example: a last upload saved at 10,000 ms and a tap at 13,500 gives 3,500,
                    // which is not over 4,000, so the toast is shown. A tap at 14,001 gives 4,001
                    // and submits.
                    if (date.getTime() - last > REQUEST_INTERVAL) {
                        // The address, longitude and latitude are read from the same location info
                        // that passed the check above.
                        submit(BtApp.getInstance().getLocationInfo().getAddress(), BtApp.getInstance().getLocationInfo().getLongitude(), BtApp.getInstance().getLocationInfo().getLatitude());
                    } else {
                        ShowToast.showToast(getApplicationContext(),
                                "您的轨迹信息已发送，请稍后再试");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when login info exists. Otherwise it shows the tips dialog and returns
     * false.
     */
    private boolean checkLogin() {

        boolean isLogin = false;
        if (BtApp.getInstance().getLoginInfo() == null) {
            Dialog alertDialog = DialogUtil.createTipsDialog(MyTrackActivity.this, "请登录后使用该功能");
            alertDialog.show();
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    private void submit(String address, double longitude, double latitude) {
        // The dialog is created once and reused by later submissions. Only its message is reset
        // each time.
        if (proDialog == null) {
            proDialog = new ProgressDialog(MyTrackActivity.this);
            proDialog.setTitle("提示");
        }
        proDialog.setMessage("正在提交轨迹信息，请稍候...");
        proDialog.show();
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        // key and value are parallel arrays, so the entry at each index must stay aligned with its
        // partner when either is edited. The coordinates are sent as String.valueOf text, for
        // example 102.7 becomes "102.7".
        String[] key = {"uid", "token", "address", "long", "latitude"};
        String[] value = {BtApp.getInstance().getLoginInfo().uid,
                BtApp.getInstance().getLoginInfo().token, address, String.valueOf(longitude), String.valueOf(latitude)};
        setMapParams(map, key, value);
        OkHttpClientManager.StringCallback okStringCallback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onSuccess(Object data) {
                // The dialog is dismissed before parsing, so it closes even if the cast below
                // throws.
                if (proDialog != null) {
                    proDialog.dismiss();
                }
                // A failed cast or null data falls through to the catch block and shows the
                // generic failure toast.
                try {
                    BaseJsonInfo response = (BaseJsonInfo) data;
                    if (BaseJsonInfo.SUCCESS == response.status) {
                        ShowToast.showToast(getApplicationContext(),
                                "轨迹信息提交成功");
                        Date date = new Date();
                        // The saved time is when the reply arrived, not when the user tapped. The
                        // 4-second window is measured from that moment.
                        SharePreferenceUtils.savePreferences(getApplicationContext(),
                                SAVE_TIME, date.getTime());
                    } else {
                        ShowToast.showToast(getApplicationContext(),
                                VerificationUtil.verifyDefault(response.info,
                                        "轨迹信息提交失败"), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast.showToast(getApplicationContext(),
                            "轨迹信息提交失败", true);
                }
            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onFailure(Request resquest, String errorResultMsg) {
                // The dialog is dismissed on failure too, so a network error does not leave it
                // showing. No timestamp is saved.
                if (proDialog != null) {
                    proDialog.dismiss();
                }
                ShowToast.showToast(getApplicationContext(),
                        VerificationUtil.verifyDefault(errorResultMsg,
                                "轨迹信息提交失败"), true);
            }
        };
        String url = "http://api.traffic.example/yunan/api.php/User/myroad";
        // The request is asynchronous. submit returns right away and all feedback comes through
        // okStringCallback.
        OkHttpClientManager.getAsyn(url, map, okStringCallback, BaseJsonInfo.class);
    }
}
