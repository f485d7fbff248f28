/*
 * Changes the user's phone number. The field is prefilled from the "phone" extra. Save rejects an
 * empty or badly formatted number, then sends an asynchronous request with token, uid, the new
 * number and type "1". When the reply's status is not 0, the number is stored under "phone" in the
 * "userlogin" preferences and the screen closes. Status 0 or a transport failure only shows a
 * toast and leaves the screen open for another try. newPhone is a field rather than a local so the
 * callback can still read it after onClick has returned.
 */
package com.galnovik.trafficmanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.utils.Util;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.concurrent.ConcurrentHashMap;

public class ModifyphoneNumber extends BaseActivity implements View.OnClickListener {
    private EditText editText1;
    private ImageView img_clear;
    private String uid;
    private String token;
    private TextView tv_save, tv_train_subpage;
    /**
     * The editor is created only inside the success callback, just before the new number is
     * written.
     */
    private SharedPreferences.Editor sharedPreferences;
    private String phone;
    private String newPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_person_info);
        initview();
        initListen();
    }

    private void initview() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");
        phone = intent.getStringExtra("phone");

        editText1 = (EditText) findViewById(R.id.editText1);
        img_clear = (ImageView) findViewById(R.id.img_clear);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);

        editText1.setText(phone);
    }

    private void initListen() {
        img_clear.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        tv_train_subpage.setOnClickListener(this);
    }

    @Override
    public void helpTitleRight() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 修改手机号
            case R.id.tv_save:
                // The number is trimmed first, so surrounding spaces do not fail the format check
                // and are not sent.
                newPhone = editText1.getText().toString().trim();

                if (newPhone.isEmpty()) {
                    Toast.makeText(this, "您输入的手机号码不能为空", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // 判断手机号格式
                if (!Util.isPhone(newPhone)) {

                    Toast.makeText(this, "您输入的手机号码格式不正确", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // ConcurrentHashMap.put throws NullPointerException for a null value. The uid and
                // token extras must therefore be present, or the save click throws here.
                ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
                map.put("token", token);
                map.put("uid", uid);
                map.put("content", newPhone);
                // type is fixed at "1" for every request made from this screen.
                map.put("type", "1");

                OkHttpClientManager.getAsyn(
                        "http://api.traffic.example/yunan/api.php/User/Type", map,
                        new OkHttpClientManager.StringCallback() {

                            @Override
                            public void onSuccess(Object data) {
                                // The request was registered with BaseJsonInfo.class, so data is
                                // cast to that type. Status 0 is treated as failure and any other
                                // value as success.
                                BaseJsonInfo baseJsonInfo = (BaseJsonInfo) data;
                                if (baseJsonInfo.status == 0) {
                                    Toast.makeText(ModifyphoneNumber.this,
                                            "提交失败!", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ModifyphoneNumber.this,
                                            "提交成功!", Toast.LENGTH_SHORT).show();
                                    sharedPreferences = getSharedPreferences(
                                            "userlogin",
                                            Context.MODE_PRIVATE).edit();
                                    sharedPreferences.putString("phone", newPhone);
                                    // commit writes synchronously, so the stored phone is already
                                    // saved when finish runs.
                                    sharedPreferences.commit();

                                    finish();
                                }
                            }

                            @Override
                            public void onResponse(Response response) {
                            }

                            @Override
                            public void onFailure(Request resquest, String error) {
                                // Network or parse failures end here. Nothing is stored and the
                                // screen stays open.
                                Toast.makeText(ModifyphoneNumber.this,
                                        "提交失败!", Toast.LENGTH_SHORT).show();
                            }
                        }, BaseJsonInfo.class);


                break;
            case R.id.img_clear:
                // Clearing only empties the field. No request is sent.
                editText1.setText("");
                break;
            case R.id.tv_train_subpage:
                // Closes without saving. The preferences keep the old number.
                finish();
                break;
            default:
                break;
        }
    }

}
