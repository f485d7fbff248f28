/*
 * Prepares the start of a mock or formal exam. It fetches the details for the "examType" extra,
 * shows the subject, length and pass mark, and enables the start button only when the server
 * allows another attempt; the length and pass mark are kept as view tags for later. Type 1 starts
 * straight away. Otherwise a photo dialog opens, CameraActivity takes a picture, submitPhoto
 * uploads it and, on success, the exam starts with the returned id and the photo path. Each upload
 * failure reopens the dialog so the user can try again.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.ExamInfoResponse;
import com.galnovik.trafficmanagement.bean.ExamSubmitResponse;
import com.galnovik.trafficmanagement.http.HttpAsyncTask;
import com.galnovik.trafficmanagement.http.parse.JsonParse;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.exam.CameraActivity;
import com.galnovik.trafficmanagement.ui.exam.ExamTempActivity;
import com.galnovik.trafficmanagement.ui.exam.util.ResponseAndResultCode;
import com.galnovik.trafficmanagement.utils.ShowToast;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.galnovik.trafficmanagement.view.exam.ExamPicDialog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: ExamStartActivity
 * @Description: 模拟考试开始页
 */
public class ExamStartActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_course, tv_time, tv_label, tv_info, tv_exam_start;

	private String exam_title;
	/**
	 * A value of 1 starts the exam at once; 2 is the formal exam and is the only case that creates
	 * the photo dialog.
	 */
	private int exam_type;

	private ExamPicDialog picDialog;// 上传个人图像弹窗

	private ProgressDialog proDialog;// 正在上传视图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewLoadingAuto(R.layout.ac_exam_start);
		init();
	}

	private void init() {
		findViewById(R.id.tv_exam_start_back).setOnClickListener(this);
		tv_exam_start = (TextView) findViewById(R.id.tv_exam_start);
		tv_exam_start.setOnClickListener(this);

		tv_course = (TextView) findViewById(R.id.tv_exam_start_course);
		tv_time = (TextView) findViewById(R.id.tv_exam_start_time);
		tv_label = (TextView) findViewById(R.id.tv_exam_start_label);
		tv_info = (TextView) findViewById(R.id.tv_exam_start_info);

		exam_type = getIntent().getIntExtra("examType", 0);
		exam_title = getIntent().getStringExtra("examTitle");

		TextView tv_title = (TextView) findViewById(R.id.tv_exam_start_title);
		tv_title.setText(exam_title);

		// Formal exams hide the history line until the server refuses an attempt, and they need
		// the photo dialog before they can start.
		if (exam_type == 2) {// 正式考试时
			tv_info.setVisibility(View.GONE);

			picDialog = new ExamPicDialog(this);
			picDialog.setListener(mPicHintOnClickListener);
		}

		loadingHelp.showLoading();// 加载视图
		getExamInfo(exam_type);
	}

	/**
	 * @Title: getExamInfo
	 * @Description: 获取信息
	 */
	private void getExamInfo(int type) {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		// The key and value arrays are given in matching order, so type, uid and token pair up by
		// position. The uid and token come from the stored login info.
		setMapParams(map, new String[] { "type", "uid", "token" }, new String[] { String.valueOf(type),
				BtApp.getInstance().getLoginInfo().uid, BtApp.getInstance().getLoginInfo().token });
		OkHttpClientManager.getAsyn("https://test.traffic.example/yunan/api.php/Test/getTestDetail", map,
				new OkHttpClientManager.StringCallback() {

			@Override
			public void onSuccess(Object data) {
				loadingHelp.setGone();
				ExamInfoResponse response = (ExamInfoResponse) data;
				// A null body shows the empty state and a status other than 1 shows the server's
				// message. Only status 1 fills the page.
				if (response == null) {
					loadingHelp.showEmpty();
				} else if (1 != response.status) {
					loadingHelp.showError(VerificationUtil.verifyDefault(response.info, ""));
				} else {
					tv_course.setText(String.format(getString(R.string.ui_exam_start_subject_tips),
							VerificationUtil.verifyDefault(response.getTitle(), "")));
					tv_time.setText(String.format(getString(R.string.ui_exam_start_length_tips), response.getLength()));
					// The raw length and rule are kept as tags so that startExam can forward them
					// without parsing the formatted text.
					tv_time.setTag(response.getLength());
					tv_label.setText(String.format(getString(R.string.ui_exam_start_rule_tips),
							VerificationUtil.verifyDefault(response.getRule(), "0")));
					tv_label.setTag(response.getRule());
					// Tag 1 means another attempt is allowed, so the previous attempt count and
					// score are shown. Otherwise the server's reason, or a fallback text, is shown
					// and the start button is disabled.
					if (1 == response.getTag()) {// 可以开始考试
						tv_info.setText(String.format(getString(R.string.ui_exam_start_history_tips),
								response.getNumber(), VerificationUtil.verifyDefault(response.getScores(), "0")));
						tv_exam_start.setEnabled(true);
					} else {
						tv_info.setVisibility(View.VISIBLE);
						VerificationUtil.setViewValue(tv_info, response.getTag_why(),
								getString(R.string.ui_exam_start_cannot_tips));
						tv_exam_start.setEnabled(false);
					}
				}
			}

			@Override
			public void onResponse(Response response) {

			}

			@Override
			public void onFailure(Request resquest, String error) {
				loadingHelp.showErro();
			}
		}, ExamInfoResponse.class);
	}

	@Override
	public void helpTitleRight() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exam_start_back:
			finish();
			break;
		case R.id.tv_exam_start:// 开始考试
			// Practice exams skip the photo step and pass an empty id and path, which startExam
			// leaves out of the intent.
			if (1 == exam_type) {
				startExam("", "");
			} else {
				picDialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onReload() {
		super.onReload();
		getExamInfo(exam_type);
	}

	private ExamPicDialog.PicHintOnClickListener mPicHintOnClickListener = new ExamPicDialog.PicHintOnClickListener() {

		@Override
		public void onPicHintRight() {
		}

		@Override
		public void onPicHintLeft() {
			// The photo path comes back through onActivityResult under this request code.
			Intent mIntent = new Intent(ExamStartActivity.this, CameraActivity.class);
			startActivityForResult(mIntent, ResponseAndResultCode.RESPONSE_CAMERA_CODE);
		}

	};

	/**
	 * @Title: submitPhoto
	 * @Description: 上传图片
	 */
	private void submitPhoto(String id, int num, final String path) {
		// The progress dialog is created on the first upload and reused for later attempts.
		if (proDialog == null) {
			proDialog = new ProgressDialog(this);
			proDialog.setTitle("提示");
		}
		proDialog.setMessage("图像上传中，请稍候...");
		proDialog.show();

		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		// onActivityResult calls this with an empty id and num 1. Both are sent as form fields
		// alongside the login uid and token.
		setMapParams(map, new String[] { "id", "num", "uid", "token" }, new String[] { id, String.valueOf(num),
				BtApp.getInstance().getLoginInfo().uid, BtApp.getInstance().getLoginInfo().token });

		HttpAsyncTask task = new HttpAsyncTask(new HttpAsyncTask.HttpReqCallBackHandler() {

			@Override
			public void onSucess(Object returnObj) {
				try {
					if (proDialog != null) {
						proDialog.dismiss();
					}
					String json = returnObj.toString();
					// Parsing runs inside the try, so malformed JSON lands in the catch. Like a
					// null result or a status other than 1, it reopens the photo dialog.
					ExamSubmitResponse response = (ExamSubmitResponse) JsonParse.JSONObjectToObject(json,
							ExamSubmitResponse.class);
					if (response == null) {
						ShowToast.showToast(getApplicationContext(), "图像上传失败");
						picDialog.show();
					} else if (1 == response.status) {
						// On status 1, the id returned by the server becomes the exam id handed to
						// the exam screen.
						ShowToast.showToast(getApplicationContext(), "图像上传成功，请开始答题");
						startExam(response.getId(), path);
					} else {
						ShowToast.showToast(getApplicationContext(),
								"图像上传失败，原因可能是：" + VerificationUtil.verifyDefault(response.info, ""), true);
						picDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowToast.showToast(getApplicationContext(), "图像上传失败");
					picDialog.show();
				}
			}

			@Override
			public void onProgressUpdate(Integer progress) {

			}

			@Override
			public void onFailure(String error) {
				if (proDialog != null) {
					proDialog.dismiss();
				}
				ShowToast.showToast(getApplicationContext(),
						"图像上传失败，原因可能是：" + VerificationUtil.verifyDefault(error, ""), true);
				picDialog.show();
			}

			@Override
			public void onBegin() {

			}
		});
		ConcurrentHashMap<String, File> fileMap = new ConcurrentHashMap<String, File>();
		File file = new File(path);
		// The photo file is sent with its own file name as the part key.
		fileMap.put(file.getName(), file);
		task.execute("https://test.traffic.example/yunan/api.php/Test/uploadPic", map, fileMap);
	}

	/**
	 * @Title: startExam
	 * @Description: 开始考试
	 */
	private void startExam(String exam_id, String path) {
		Intent mIntent = new Intent(this, ExamTempActivity.class);
		mIntent.putExtra("examTitle", exam_title);
		mIntent.putExtra("examType", exam_type);
		// An empty id or path is left out of the extras, which is how practice exams reach
		// ExamTempActivity without them.
		if (!TextUtils.isEmpty(exam_id)) {
			mIntent.putExtra("exam_id", exam_id);
		}
		if (!TextUtils.isEmpty(path)) {
			mIntent.putExtra("head_photo_path", path);
		}
		// The tags are set only after a successful detail fetch. If they are still null, the
		// unboxing or toString throws, the catch skips both extras, and the exam still starts.
		try {
			int length = (Integer) tv_time.getTag();
			mIntent.putExtra("examLength", length);
			mIntent.putExtra("examRule", tv_label.getTag().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		startActivity(mIntent);
		// Finishing removes this page from the back stack, so backing out of the exam does not
		// land here again.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera's own result code together with non-null data is handled; any other
		// result is ignored and the dialog stays closed.
		if (ResponseAndResultCode.RESULT_CAMERA_CODE == resultCode && data != null) {
			String path = data.getStringExtra("camera_file");
			if (!TextUtils.isEmpty(path)) {
				submitPhoto("", 1, path);
			} else {
				Log.e("path", "path is null");
				ShowToast.showToast(getApplicationContext(), "拍照图片未保存成功");
			}
		}
	}

}
