/*
 * Lets a logged-in user send a road-rescue request made of their current located address and a
 * typed message. A tap on the rescue image goes through onClick, which checks in order that login
 * info exists, that a located address is available, and that more than REQUEST_INTERVAL
 * milliseconds have passed since the last successful submission saved in shared preferences under
 * SAVE_TIME. Only then does submit build the uid, token, address and content parameters and send
 * them asynchronously. Success clears the message field and saves the current time. A failure
 * shows a toast.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

/**
 * 公路救援
 *
 */
public class RoadRescueActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_help_train_back;
    private EditText ed_message;
    private ImageView img_rescuse;
    /**
     * Created lazily on the first submit and reused after that; the success and failure callbacks
     * each dismiss it.
     */
    private ProgressDialog proDialog;
    //数据保存名称
    private static final String SAVE_TIME = "rescue_upload_time";
    //请求间隔控制
    private static final long REQUEST_INTERVAL = 4000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_rescuse);
        initView();
    }

    @Override
    public void helpTitleRight() {
    }

    /**
     * Must run after setContentView in onCreate, because it looks views up in the inflated layout;
     * click listeners are attached only once the views are bound.
     */
    private void initView() {
        tv_help_train_back = (TextView) findViewById(R.id.tv_help_train_back);

        ed_message = (EditText) findViewById(R.id.ed_message);
        img_rescuse = (ImageView) findViewById(R.id.img_rescuse);

        initListener();
        initData();
    }

    private void initListener() {
        tv_help_train_back.setOnClickListener(this);
        img_rescuse.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * 提交救援信息
     * @param address 定位地址
     * @param message 救援内容
     */
    private void submit(String address,String message){
        // The dialog is built once; only its message is reset on each call, so repeated
        // submissions show the same instance again.
        if(proDialog==null){
            proDialog = new ProgressDialog(RoadRescueActivity.this);
            proDialog.setTitle("提示");
        }
        proDialog.setMessage("正在提交救援信息，请稍候...");
        proDialog.show();
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();
        // Keys and values are parallel arrays that must stay in the same index order.
        // getLoginInfo() is dereferenced here without a null check, so this method relies on
        // onClick having already passed checkLogin().
        String[] paramKeys = new String[]{"uid","token","address","content"};
        String[] paramValues= new String[]{BtApp.getInstance().getLoginInfo().uid,
                                           BtApp.getInstance().getLoginInfo().token,
                                           address,message};
        setMapParams(map, paramKeys, paramValues);
        OkHttpClientManager.getAsyn("http://traffic.example/yunan/api.php/User/Road", map,new OkHttpClientManager.StringCallback() {
            @Override
            public void onSuccess(Object result) {
                // The dialog is dismissed before parsing so that it closes even if the cast or the
                // status check throws.
                if(proDialog!=null) proDialog.dismiss();
                // A result that is not a BaseJsonInfo throws ClassCastException here and falls
                // through to the generic failure toast in the catch block.
                try {
                    BaseJsonInfo info = (BaseJsonInfo)result;
                    if (BaseJsonInfo.SUCCESS == info.status) {
                        ShowToast.showToast(getApplicationContext(), "救援信息提交成功");
                        ed_message.setText("");//清空救援内容
                        // The timestamp is stored only on success, so a failed attempt does not
                        // start the wait that onClick enforces.
                        Date date = new Date();
                        SharePreferenceUtils.savePreferences(getApplicationContext(), SAVE_TIME,date.getTime());
                    }else{
                        ShowToast.showToast(getApplicationContext(),
                                VerificationUtil.verifyDefault(info.info, "救援信息提交失败"), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowToast.showToast(getApplicationContext(), "救援信息提交失败", true);
                }
            }

            @Override
            public void onResponse(Response response) {

            }

            @Override
            public void onFailure(Request resquest, String error) {
                if(proDialog!=null) proDialog.dismiss();
                ShowToast.showToast(getApplicationContext(),
                        VerificationUtil.verifyDefault(error, "救援信息提交失败"), true);
            }
        }, BaseJsonInfo.class);
    }
    /**
     * 检查是否登录，未登录时弹出提示
     * @return 已登录返回true
     */
    private boolean checkLogin(){
        // Returns false and shows a tips dialog when there is no login info; callers then simply
        // skip the action.
        boolean result = true;
        if(BtApp.getInstance().getLoginInfo()==null){
            result = false;
            Dialog dialog = DialogUtil.createTipsDialog(this, "请登录后使用该功能");
            dialog.show();
        }
        return result;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help_train_back:
                finish();
                break;
            case R.id.img_rescuse:
                if(checkLogin()){
                    // TextUtils.isEmpty treats null and "" alike, so either case shows the wait
                    // toast and nothing is sent.
                    if(TextUtils.isEmpty(BtApp.getInstance().getLocationInfo().getAddress())){
                        ShowToast.showToast(getApplicationContext(), "暂未获取到您的定位信息，请稍候...");
                    }else{
                        //判断时间
                        Date date = new Date();
                        // The difference is in milliseconds and the comparison is strict. If the
                        // last success was saved at 10,000, a click at 13,000 gives 3,000 and is
                        // refused, a click at 14,000 gives exactly 4,000 and is still refused, and
                        // a click at 14,001 submits.
                        if((date.getTime()-SharePreferenceUtils.getValueBylong(getApplicationContext(),SAVE_TIME))>REQUEST_INTERVAL){
                            // The message is trimmed but not checked, so an empty message is still
                            // submitted with the address.
                            submit(BtApp.getInstance().getLocationInfo().getAddress(),ed_message.getText().toString().trim());
                        }else{
                            ShowToast.showToast(getApplicationContext(), getString(R.string.ui_road_rescuse_nosubmit_tips));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
