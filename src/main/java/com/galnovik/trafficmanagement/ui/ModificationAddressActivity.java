/*
 * Edits the name, address and phone for invoice delivery. The three fields are prefilled from
 * extras sent by the caller. On confirm, the trimmed values go forward to a new AskInvoiceActivity
 * under the fp* keys, and this screen closes. The other control also starts AskInvoiceActivity and
 * closes this screen, but it forwards only uid and token. In onCreate, initview must run before
 * initListen, because the listeners are attached to views that initview looks up.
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

/**
 * 修改发票寄送地址
 */
public class ModificationAddressActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tv_ask_success, tv_train_subpage;
    private EditText ed_name, ed_address, ed_phone;
    /**
     * These hold the values read from the launching intent. A missing extra gives null, and
     * setText shows null as an empty field.
     */
    private String username, address, phone;
    /**
     * uid and token are never edited here. They are only passed on to the next screen.
     */
    private String uid;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modification_address);
        initview();
        initListen();
    }

    private void initview() {
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        address = intent.getStringExtra("address");
        phone = intent.getStringExtra("phone");
        uid = intent.getStringExtra("uid");
        token = intent.getStringExtra("token");

        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_address = (EditText) findViewById(R.id.ed_address);

        tv_ask_success = (TextView) findViewById(R.id.tv_ask_success);
        tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);

        ed_name.setText(username);
        ed_address.setText(address);
        ed_phone.setText(phone);

    }

    private void initListen() {
        tv_ask_success.setOnClickListener(this);
        tv_train_subpage.setOnClickListener(this);
    }

    @Override
    public void helpTitleRight() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_success:
                // These locals shadow the fields of the same names, so the fields keep the values
                // first received from the intent.
                String username = ed_name.getText().toString().trim();
                String address = ed_address.getText().toString().trim();
                String phone = ed_phone.getText().toString().trim();

                // The values are trimmed before this test, so a field holding only spaces counts
                // as empty. All three must be filled in or only the toast is shown.
                if (!username.isEmpty() && !address.isEmpty()
                        && !phone.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("fpuser", username);
                    intent.putExtra("fpaddress", address);
                    intent.putExtra("fpphone", phone);
                    intent.putExtra("uid", uid);
                    intent.putExtra("token", token);
                    // The values are not returned as a result. A fresh AskInvoiceActivity is
                    // started with them, and finish removes this screen from the back stack.
                    intent.setClass(this, AskInvoiceActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, "您输入的信息不能为空", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.tv_train_subpage:
                // No fp* extras are set on this path, so the next screen receives only the session
                // values.
                Intent tv_train_subpage = new Intent();
                tv_train_subpage.putExtra("uid", uid);
                tv_train_subpage.putExtra("token", token);
                tv_train_subpage.setClass(this, AskInvoiceActivity.class);
                startActivity(tv_train_subpage);
                finish();
                break;
            default:
                break;
        }
    }

}
