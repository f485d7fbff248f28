/*
 * Personal center hub: it loads stored login values, shows the user's name and head image, and
 * opens detail screens that receive uid and, for some of them, the token. The head image is
 * fetched by logging in again with the stored phone and password and displaying the returned image
 * URL. Replacing it runs through several steps: a head tap opens BottomPhotoDialog, its choice
 * reaches bottomClick, the image selector returns a path to onActivityResult, and submitPhoto
 * uploads it. The "userlogin" preferences are shared state: initview reads them and a successful
 * upload writes the new photo keys back.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.SendPhotoResponse;
import com.galnovik.trafficmanagement.bean.UserLoginInfo;
import com.galnovik.trafficmanagement.http.HttpAsyncTask;
import com.galnovik.trafficmanagement.http.parse.JsonParse;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.img.MultiImageSelectorActivity;
import com.galnovik.trafficmanagement.view.BottomDialog;
import com.galnovik.trafficmanagement.view.BottomPhotoDialog;
import com.galnovik.trafficmanagement.view.ChildViewScaleScrollView;
import com.galnovik.trafficmanagement.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener, BottomDialog.BottomDialogListener, BottomPhotoDialog.BottomDialogListener {
    private LinearLayout ll_road_show;
    private RoundImageView img_head;
    private TextView img_settings;
    private LinearLayout ll_course;
    private RelativeLayout info_center;
    private RelativeLayout gr_center;
    private RelativeLayout cy_info;
    private RelativeLayout dl_info;
    private RelativeLayout jqx;
    private RelativeLayout syx;
    private RelativeLayout pay_info;
    private RelativeLayout car_jc_info;
    private RelativeLayout my_track;
    private String uid;
    private String token;
    private String about;
    private String pay;
    /**
     * Path of the picked image, set in onActivityResult; the upload success callback reads it to
     * store the local copy.
     */
    private String sdcardPhoto;
    private String phone;
    private BottomPhotoDialog mDialog;
    // 头像的本地URI路径集合
    public ArrayList<String> headUris = new ArrayList<String>();
    private String urlHeard;
    private ProgressDialog proDialog;
    private SharedPreferences.Editor sharedPreferences;
    /**
     * Built once by initLoad and used by every displayImage call, so it must exist before any
     * image request returns.
     */
    private DisplayImageOptions options;
    /**
     * The stored login name and password from "userlogin", sent by initimg to obtain the current
     * head image URL.
     */
    private String phonenum;
    private String pwd;
    private TextView tv_train_subpage;
    private TextView tv_name;
    private String username;
    private String sdphoto;
    private ImageView img_scale;
    private ChildViewScaleScrollView scrollView;
    private String pic;
    /**
     * Last head image URL returned by the login request in initimg.
     */
    private String headImgUrl;
    private String sdphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center);
        img_scale = (ImageView) findViewById(R.id.img_scale);
        scrollView = (ChildViewScaleScrollView) findViewById(R.id.scrollView);
        // Order matters: initview reads phonenum and pwd before initimg sends them, and it finds
        // tv_name before inituserinfo sets it.
        initview();
        initlisten();
        initimageHeader();
        inituserinfo();
    }

    private void inituserinfo() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("uid");
        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");
        about = intent.getStringExtra("about");
        pay = intent.getStringExtra("pay");
        phone = intent.getStringExtra("phone");
        // The name comes only from the launching intent; it is not refreshed from the server here.
        tv_name.setText(username);

    }

    private void initimageHeader() {
        // Lets the scroll view scale img_scale as the content is scrolled.
        scrollView.setScaleView(img_scale);
        // options is built before the request starts, so the callbacks always have display
        // settings.
        initLoad();
        initimg();

    }

    /**
     * 头像
     */
    private void initimg() {

        // Empty strings are sent when the preferences hold no phone or password, because initview
        // reads them with "" as the default.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("name", phonenum);
        map.put("pwd", pwd);
        OkHttpClientManager.postAsyn("https://test.trafficapi.example/yunan/api.php/Login/Login", new OkHttpClientManager.StringCallback() {
            @Override
            public void onSuccess(Object data) {
                UserLoginInfo loginInfo = (UserLoginInfo) data;
                // A nonzero status means success; on status 0 the head view keeps what it already
                // shows.
                if (loginInfo.status != 0) {
                    headImgUrl = loginInfo.img;
                    ImageLoader.getInstance().displayImage(headImgUrl, img_head, options);
                }
            }

            @Override
            public void onResponse(Response response) {
            }

            @Override
            public void onFailure(Request resquest, String error) {
                // An empty URI makes the loader show the showImageForEmptyUri drawable, the
                // default header.
                ImageLoader.getInstance().displayImage("", img_head, options);
            }
        }, map, UserLoginInfo.class);

    }

    private void initLoad() {
        // A placeholder is shown while loading, and img_header covers both empty and failed URIs.
        // Images are cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of
        // the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_adimage)
                .showImageForEmptyUri(R.drawable.img_header)
                .showImageOnFail(R.drawable.img_header)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * 初始化view方法
     */
    private void initview() {
        // This is the same preferences file that submitPhoto writes after a successful upload.
        SharedPreferences sp = getSharedPreferences("userlogin", MODE_PRIVATE);
        urlHeard = sp.getString("photo", "");
        phonenum = sp.getString("phone", "");
        pwd = sp.getString("pass", "");
        sdphoto=sp.getString("sdphoto","");
        ll_road_show = (LinearLayout) findViewById(R.id.ll_road_show);
        ll_course = (LinearLayout) findViewById(R.id.ll_course);
        info_center = (RelativeLayout) findViewById(R.id.info_center);
        gr_center = (RelativeLayout) findViewById(R.id.gr_center);
        cy_info = (RelativeLayout) findViewById(R.id.cy_info);
        dl_info = (RelativeLayout) findViewById(R.id.dl_info);
        jqx = (RelativeLayout) findViewById(R.id.jqx);
        syx = (RelativeLayout) findViewById(R.id.syx);
        pay_info = (RelativeLayout) findViewById(R.id.pay_info);
        img_head = (RoundImageView) findViewById(R.id.img_head);
        tv_train_subpage = (TextView) findViewById(R.id.tv_train_subpage);
        img_settings = (TextView) findViewById(R.id.img_settings);
        car_jc_info = (RelativeLayout) findViewById(R.id.car_jc_info);
        tv_name = (TextView) findViewById(R.id.tv_name);
        my_track = (RelativeLayout) findViewById(R.id.my_track);
        // The dialog is created once and reused; registering this activity as its listener sends
        // the chosen option to bottomClick.
        mDialog = new BottomPhotoDialog(this);
        mDialog.setListener(this);

    }

    /**
     * 初始化监听事件 Listen
     */
    private void initlisten() {
        // Each row, the head image, the back text and the settings text share the single onClick
        // switch.
        ll_road_show.setOnClickListener(this);
        ll_course.setOnClickListener(this);
        info_center.setOnClickListener(this);
        gr_center.setOnClickListener(this);
        cy_info.setOnClickListener(this);
        dl_info.setOnClickListener(this);
        jqx.setOnClickListener(this);
        syx.setOnClickListener(this);
        pay_info.setOnClickListener(this);
        img_head.setOnClickListener(this);
        tv_train_subpage.setOnClickListener(this);
        img_settings.setOnClickListener(this);
        car_jc_info.setOnClickListener(this);
        my_track.setOnClickListener(this);
    }

    @Override
    public void helpTitleRight() {

    }

    @Override
    public void onClick(View v) {
        // Extras differ per target: my_track gets none, settings also gets about and phone,
        // payment gets pay and username, and only some screens get the token.
        switch (v.getId()) {
            case R.id.tv_train_subpage:
                finish();
                break;
            case R.id.info_center:
                Intent info_center = new Intent();
                info_center.setClass(this, NotificationCenterActivity.class);
                info_center.putExtra("uid", uid);
                startActivity(info_center);
                break;
            case R.id.img_settings:
                Intent img_settings = new Intent();
                img_settings.setClass(this, SystemSettingsActivity.class);
                img_settings.putExtra("about", about);
                img_settings.putExtra("token", token);
                img_settings.putExtra("uid", uid);
                img_settings.putExtra("phone", phone);
                startActivity(img_settings);
                break;
            //头像
            case R.id.img_head:
                // Offers camera or album; the tag of the button that was pressed decides the
                // selector mode in startHeard.
                mDialog.showDialog(false, "头像上传", "相机", "相册");
                break;
            //学习记录
            case R.id.ll_road_show:
                Intent ll_road_show = new Intent();
                ll_road_show.setClass(this, StudyRecordActivity.class);
                ll_road_show.putExtra("uid", uid);
                startActivity(ll_road_show);
                break;
            //考试记录
            case R.id.ll_course:
                Intent ll_course = new Intent();
                ll_course.setClass(this, ExamRecordActivity.class);
                ll_course.putExtra("uid", uid);
                startActivity(ll_course);
                break;

            //我的缴费
            case R.id.pay_info:
                Intent pay_info = new Intent();
                pay_info.setClass(this, IwantPayActivity.class);
                pay_info.putExtra("pay", pay);
                pay_info.putExtra("token", token);
                pay_info.putExtra("uid", uid);
                pay_info.putExtra("username", username);
                startActivity(pay_info);
                break;
            //我的轨迹
            case R.id.my_track:
                Intent my_track = new Intent();
                my_track.setClass(this, MyTrackActivity.class);
                startActivity(my_track);
                break;
            //个人信息
            case R.id.gr_center:
                Intent intent = new Intent();
                intent.setClass(this, PersonInfoActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("token", token);
                startActivity(intent);
                break;
            //从业人员信息
            case R.id.cy_info:
                Intent cy_info = new Intent();
                cy_info.setClass(this, EmploymentInfoActivity.class);
                cy_info.putExtra("uid", uid);
                startActivity(cy_info);
                break;
            //道路运输信息
            case R.id.dl_info:
                Intent dl_info = new Intent();
                dl_info.setClass(this, RoadTransportInfoActivity.class);
                dl_info.putExtra("uid", uid);
                startActivity(dl_info);
                break;
            //车辆检测信息
            case R.id.car_jc_info:
                Intent car_jc_info = new Intent();
                car_jc_info.setClass(this, CarDetectionInfoActivity.class);
                car_jc_info.putExtra("uid", uid);
                car_jc_info.putExtra("token", token);
                startActivity(car_jc_info);
                break;
            //交强险信息
            case R.id.jqx:
                Intent jqx = new Intent();
                jqx.setClass(this, StrongInsuranceActivity.class);
                jqx.putExtra("uid", uid);
                startActivity(jqx);
                break;
            //商业险信息
            case R.id.syx:
                Intent syx = new Intent();
                syx.setClass(this, CommercialInsuranceActivity.class);
                syx.putExtra("uid", uid);
                startActivity(syx);
                break;
            default:
                break;
        }
    }

    @Override
    public void bottomClick(View v) {
        // The clicked view's tag must be an Integer, or the cast throws ClassCastException.
        startHeard((Integer) v.getTag());
    }

    private void startHeard(int tag) {
        /** 启动多图选择器 */
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        Bundle b = new Bundle();
        // The tag travels to the selector under "tag"; request code 2 is the one onActivityResult
        // handles.
        b.putInt("tag", tag);
        intent.putExtras(b);
        startActivityForResult(intent, 2);
    }

    /**
     * 上传头像的处理方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 2 is handled. A null data intent does nothing, and when several
            // paths come back only the first entry of select_result is uploaded.
            case 2:
                if (data != null) {
                    sdcardPhoto = data.getStringArrayListExtra("select_result").get(0);
                    submitPhoto(sdcardPhoto);
                }
                break;
        }
    }

    /**
     * 提交头像
     */
    private void submitPhoto(String path) {

        // Created on the first upload and reused afterwards; only the message is set again each
        // time.
        if (proDialog == null) {
            proDialog = new ProgressDialog(this);
            proDialog.setTitle("提示");
        }
        proDialog.setMessage("头像上传中，请稍候...");
        proDialog.show();

        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        // uid and token come from the BtApp login info, not from the intent extras held by this
        // activity.
        setMapParams(map, new String[]{"uid", "token"}, new String[]{BtApp.getInstance().getLoginInfo().uid, BtApp.getInstance().getLoginInfo().token});
        HttpAsyncTask task = new HttpAsyncTask(new HttpAsyncTask.HttpReqCallBackHandler() {

            @Override
            public void onSucess(Object returnObj) {
                String json = returnObj.toString();
                SendPhotoResponse response = (SendPhotoResponse) JsonParse.JSONObjectToObject(json, SendPhotoResponse.class);

                // Status 0 means the server refused the upload; any other value is treated as
                // success.
                if (response.status == 0) {
                    proDialog.dismiss();
                    Toast.makeText(PersonalCenterActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("fdsfsdfds",response.getPic());
                    String urlPhoto = response.getPic();
                    sharedPreferences = PersonalCenterActivity.this.getSharedPreferences("userlogin", MODE_PRIVATE).edit();
                    sharedPreferences.putString("photo", urlPhoto);
                    sharedPreferences.putString("sdphoto", "file://"+sdcardPhoto);
                    sharedPreferences.commit();
                    ImageLoader.getInstance().displayImage(urlPhoto, img_head, options);
                    Toast.makeText(PersonalCenterActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
                    proDialog.dismiss();
                }
            }

            @Override
            public void onProgressUpdate(Integer progress) {
            }

            @Override
            public void onFailure(String error) {
                // The dialog is dismissed on every outcome, so a failed request does not leave the
                // progress dialog on screen.
                proDialog.dismiss();
                Toast.makeText(PersonalCenterActivity.this, "当前网络异常,上传失败!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onBegin() {
            }
        });
        // The file is keyed by its own name; the task receives the URL, the form fields and this
        // file map in that order.
        ConcurrentHashMap<String, File> fileMap = new ConcurrentHashMap<String, File>();
        File file = new File(path);
        fileMap.put(file.getName(), file);
        task.execute("http://test.trafficapi.example/yunan/api.php/System/Userphoto", map, fileMap);
    }
}
