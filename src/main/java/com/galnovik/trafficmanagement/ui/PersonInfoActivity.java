/*
 * Shows the signed-in user's personal details, fetched from the server by uid, and links to
 * screens that edit the phone number and the driver type. The request runs on create, on every
 * resume and on reload; onSuccess fills the text views and keeps the phone number. onClick later
 * forwards that phone number and the shown car type text, together with the uid and token from the
 * launching intent.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.bean.personalInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 个人信息
 */

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_real_name;
    private TextView tv_real_sex;
    private TextView tv_date_birth;
    private TextView tv_id_number;
    private TextView tv_zz_address;
    private TextView tv_numphone;
    private TextView car_type;
    private TextView tv_train_subpage;
    private RelativeLayout re_person_phone;
    private RelativeLayout re_person_driver;
    /**
     * Read from the launching intent in initview; uid is the only parameter of the details
     * request, and both values are forwarded to the edit screens.
     */
    private String uid;
    private String token;
    /**
     * Stays null until the first successful load, so opening the phone editor earlier passes no
     * number.
     */
    private String phone;
    private Dialog dial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLoadingAuto(R.layout.person_info);
        initview();
        initListen();
        // The loading view is shown before the request starts; onSuccess hides it and onFailure
        // replaces it with an error message.
        loadingHelp.showLoading();
        initdata();
    }

    /**
     * 初始化view
     */
    private void initview() {
        Intent intent = getIntent();
        // These extras must be read here, because initdata runs right after initview and sends
        // uid.
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");
        tv_real_name = (TextView) findViewById(R.id.tv_real_name);
        tv_real_sex = (TextView) findViewById(R.id.tv_real_sex);
        tv_date_birth = (TextView) findViewById(R.id.tv_date_birth);
        tv_id_number = (TextView) findViewById(R.id.tv_id_number);
        tv_zz_address = (TextView) findViewById(R.id.tv_zz_address);
        tv_numphone = (TextView) findViewById(R.id.tv_numphone);
        car_type = (TextView) findViewById(R.id.car_type);
        tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
        re_person_phone = (RelativeLayout) findViewById(R.id.re_person_phone);
        re_person_driver = (RelativeLayout) findViewById(R.id.re_person_driver);
        // The title's back text closes the screen instead of going through onClick.
        tv_train_subpage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListen() {
        re_person_phone.setOnClickListener(this);
        re_person_driver.setOnClickListener(this);
    }

    private void initdata() {
        // Only uid is sent as a query parameter; the token is not part of this request.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("uid", uid);
        OkHttpClientManager.getAsyn("http://test.trafficapi.example/yunan/api.php/User/User", map, new OkHttpClientManager.StringCallback() {
            @Override
            public void onSuccess(Object data) {
                loadingHelp.setGone();
                // The cast depends on personalInfo.class being passed as the last argument of
                // getAsyn.
                personalInfo info= (personalInfo) data;
                String realName = info.username;
                String sex = info.sex;
                String birday = info.birthday;
                String card = info.card;
                String address = info.address;
                // Kept in a field, unlike the other values, because onClick passes it to the phone
                // editor.
                phone=info.phone;
                String car= info.car_type;
                VerificationUtil.setViewValue(tv_real_name,realName);
                VerificationUtil.setViewValue(tv_real_sex,sex);
                VerificationUtil.setViewValue(tv_date_birth,birday);
                VerificationUtil.setViewValue(tv_id_number,card);
                VerificationUtil.setViewValue(tv_zz_address,address);
                VerificationUtil.setViewValue(tv_numphone,phone);
                // The car type written here is read back from this view by onClick when the driver
                // row is tapped.
                VerificationUtil.setViewValue(car_type,car);
            }

            @Override
            public void onResponse(Response response) {

            }
            @Override
            public void onFailure(Request resquest, String error) {
                // The error text goes through Util.checkEmpty before it is shown.
                loadingHelp.showError(Util.checkEmpty(error));
            }
        }, personalInfo.class);
    }

    @Override
    public void helpTitleRight() {

    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.re_person_phone:
                    Intent re_person_phone = new Intent();
                    re_person_phone.setClass(this, ModifyphoneNumber.class);
                    re_person_phone.putExtra("uid", uid);
                    re_person_phone.putExtra("token", token);
                    re_person_phone.putExtra("phone",phone);
                    startActivity(re_person_phone);
                    break;
                case R.id.re_person_driver:

                    // The type is taken from the displayed text: only the exact trimmed values 客车,
                    // 货车 and 出租车 are passed on. Any other text, including the empty view before a
                    // load, sends an empty string; for example " 货车 " trims to 货车 and is sent as
                    // 货车.
                    String cartype=car_type.getText().toString().trim();
                String type="";
                if(cartype.equals("客车")){
                    type="客车";
                }
                    if(cartype.equals("货车")){
                        type="货车";
                    }
                    if(cartype.equals("出租车")){
                        type="出租车";
                    }

                    Intent re_person_driver = new Intent();
                    re_person_driver.setClass(this, DriverTypeActivity.class);
                    re_person_driver.putExtra("uid", uid);
                    re_person_driver.putExtra("token", token);
                    re_person_driver.putExtra("type",type);

                    startActivity(re_person_driver);
                    break;
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches again each time the screen returns to the front, so changes made in the phone or
        // driver screens appear.
        initdata();
    }

    @Override
    public void onReload() {
        super.onReload();
        // Sends the same details request again.
        initdata();
    }
}
