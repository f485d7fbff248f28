/*
 * Runs a timed quiz: it loads questions from a server, shows one per page in a gallery, counts
 * down the remaining time each second, and posts the score when time runs out or the user confirms
 * submission. When the "isSeeAnswer" extra is true, it replays questions passed in the intent with
 * the correct answers shown and no countdown. For exam type 2 the user is asked to take photos at
 * set questions, and each successful upload returns an exam id that later uploads and the result
 * post send. After the server accepts the result, it opens ExamEndActivity with the answers, photo
 * paths and elapsed time, then finishes.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.ExamSubjectResponse;
import com.galnovik.trafficmanagement.bean.ExamSubmitResponse;
import com.galnovik.trafficmanagement.http.HttpAsyncTask;
import com.galnovik.trafficmanagement.http.parse.JsonParse;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.exam.CameraActivity;
import com.galnovik.trafficmanagement.ui.exam.adapter.ExamSubjectAdapter;
import com.galnovik.trafficmanagement.ui.exam.bean.OptionBean;
import com.galnovik.trafficmanagement.ui.exam.bean.SubjectBean;
import com.galnovik.trafficmanagement.ui.exam.util.ResponseAndResultCode;
import com.galnovik.trafficmanagement.ui.exam.view.SubjectView;
import com.galnovik.trafficmanagement.utils.ShowToast;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.galnovik.trafficmanagement.view.exam.AnswerBottomDialog;
import com.galnovik.trafficmanagement.view.exam.ExamPicDialog;
import com.galnovik.trafficmanagement.view.exam.GridLinearlayout;
import com.galnovik.trafficmanagement.view.exam.StoneGallery;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Class: ExamActivity
 * @Description: 考试-考试题页面
 */
public class ExamActivity extends BaseActivity implements View.OnClickListener, StoneGallery.OnIndexChangeListener, GridLinearlayout.GridLinearlayoutOnlickListener, ExamPicDialog.PicHintOnClickListener {

	/**
	 * Returned by getLengthStr when the countdown reaches zero; the timer handler compares against
	 * it to trigger automatic submission.
	 */
	private static final String EXAM_END_TIPS = "考试结束";
	private TextView tv_exam_back;
	private LinearLayout ll_exam_bottom_item_last, ll_exam_bottom_item_next, ll_see, ll_exam_submit;
	private TextView tv_time, tv_num, tv_see_answer;
	private TextView tv_title;
	private ImageView iv_see_answer;
	private StoneGallery gallery;
	private ExamSubjectAdapter adapter;
	/**
	 * 上传照片时提交的序号
	 */
	private int submitNum = 2;
	/**
	 * Index of the page now shown, set by indexChange; paging buttons, seeAnswer and the photo
	 * upload callback all read it.
	 */
	private int nowIndex;
	private AnswerBottomDialog bottomDialog;

	private ExamPicDialog exitDialog;
	private ExamPicDialog submitDialog;
	private ExamPicDialog picDialog;
	/**
	 * Message code for the one-second countdown tick; the handler re-posts it after every tick
	 * until time ends.
	 */
	private static final int MSG_WHAT_TIME = 10;
	/**
	 * 考试类型
	 */
	private int exam_type;
	/**
	 * 考试Id，上传照片成功后由服务器返回的Id更新
	 */
	private String examId;
	/**
	 * True when reviewing a finished paper; it switches init, back handling and paging between
	 * timed exam mode and read-only review mode.
	 */
	private boolean is_see_answer;
	private String examRule = "";
	/**
	 * 考试中拍摄的照片路径
	 */
	private ArrayList<String> picUris = new ArrayList<String>();
	public Uri img_path;
	/**
	 * 第几题的照片是否已经上传
	 */
	private HashMap<Integer, Boolean> mapSubmitPhoto = new HashMap<Integer, Boolean>();
	/**
	 * Shared by the photo and result uploads; it is created lazily and only its message text
	 * changes between them.
	 */
	private ProgressDialog proDialog;
	/**
	 * 剩余多长时间
	 */
	private int surplusLength;
	/**
	 * Minutes used when the intent carries no "examLength".
	 */
	private static final int DEFAULT_LENGTH = 30;
	/**
	 * 考试总时长
	 */
	private int length = DEFAULT_LENGTH;
	/**
	 * 提交标记
	 */
	private int submitTag;
	/**
	 * 试题
	 */
	private ArrayList<SubjectBean> datas = new ArrayList<SubjectBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewLoadingAuto(R.layout.ac_exam);
		init();
	}

	/**
	 * Binds views and listeners, then calls initData; the adapter receives submitBtnListener and
	 * onAnswerListener so page views can call back into this activity.
	 */
	private void init() {
		tv_exam_back = (TextView) findViewById(R.id.tv_exam_back);
		tv_exam_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_exam_title);
		tv_title.setText(VerificationUtil.verifyDefault(getIntent().getStringExtra("examTitle"), "安全知识"));
		tv_time = (TextView) findViewById(R.id.tv_exam_time);
		tv_num = (TextView) findViewById(R.id.exam_bottom_text_num);
		tv_see_answer = (TextView) findViewById(R.id.exam_see_text);
		iv_see_answer = (ImageView) findViewById(R.id.exam_see_img);
		gallery = (StoneGallery) findViewById(R.id.exam_gallery);
		adapter = new ExamSubjectAdapter(this, submitBtnListener, this.onAnswerListener);
		gallery.setOnIndexChangeListener(this);
		gallery.setAdapter(adapter);
		ll_exam_bottom_item_last = (LinearLayout) findViewById(R.id.ll_exam_bottom_item_last);
		ll_exam_bottom_item_last.setOnClickListener(this);
		ll_exam_bottom_item_next = (LinearLayout) findViewById(R.id.ll_exam_bottom_item_next);
		ll_exam_bottom_item_next.setOnClickListener(this);
		findViewById(R.id.ll_exam_bottom_item_num).setOnClickListener(this);// 展开题列表
		ll_see = (LinearLayout) findViewById(R.id.ll_exam_bottom_item_see);
		ll_see.setOnClickListener(this);// 查看答案
		ll_exam_submit = (LinearLayout) findViewById(R.id.ll_exam_submit);
		ll_exam_submit.setOnClickListener(this);// 交卷
		// 答案列表dialog
		bottomDialog = new AnswerBottomDialog(this);
		// Clicks on the answer sheet grid come back to onGridLinearlayoutClick, which jumps the
		// gallery.
		bottomDialog.getLinearlayout().setGridLinearlaoutOnclickListener(this);
		// picDialog's listener is the activity itself, so its left button opens the camera
		// (onPicHintLeft) and its right button does nothing.
		picDialog = new ExamPicDialog(this);
		picDialog.setListener(this);
		initData();
	}

	private void initData() {
		// Type defaults to 1, which the back key treats as an exam that may be left midway; type 2
		// hides the exit button and the answer view and asks for photos.
		exam_type = getIntent().getIntExtra("examType", 1);
		is_see_answer = getIntent().getBooleanExtra("isSeeAnswer", false);
		length = getIntent().getIntExtra("examLength", DEFAULT_LENGTH);
		// Remaining time is kept in seconds, so an examLength of 30 gives 1800.
		surplusLength = length * 60;
		examRule = getIntent().getStringExtra("examRule");
		if (exam_type == 2) {
			tv_exam_back.setVisibility(View.GONE);
			// The head photo path from the intent becomes the first entry of picUris, so the end
			// screen receives it along with photos taken during the exam.
			picUris.add(getIntent().getStringExtra("head_photo_path"));
			examId = getIntent().getStringExtra("exam_id");
			ll_see.setVisibility(View.GONE);
		}
		if (!is_see_answer) {// 考试过程中
			ll_see.setVisibility(View.GONE);
			ll_exam_submit.setVisibility(View.VISIBLE);
			loadingHelp.showLoading();
			getExam(exam_type);
		} else {// 查看试卷
			ll_see.setVisibility(View.VISIBLE);
			ll_exam_submit.setVisibility(View.GONE);
			// In review mode the questions come from the intent instead of the server; if the
			// extra is absent nothing is shown and the countdown never starts.
			datas = getIntent().getParcelableArrayListExtra("examSubjectData");
			if (datas != null) {
				tv_time.setVisibility(View.GONE);
				loadingHelp.setGone();
				tv_num.setText("1/" + datas.size());
				adapter.setData(datas);
				adapter.setShowRightResult(true);
				gallery.refresh();
			}
		}
	}

	@Override
	public void helpTitleRight() {
	}

	/**
	 * Ticks once per second on the main thread, and each tick lowers surplusLength by calling
	 * getLengthStr. At zero it submits automatically and stops re-posting; otherwise it shows
	 * mm:ss and schedules the next tick. The last argument is whole minutes used: with length 30
	 * and 1799 seconds left, 1799 / 60 = 29, so 1 is sent.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_TIME:
				String surplus = getLengthStr();
				if (EXAM_END_TIPS.equals(surplus)) {
					tv_time.setText(EXAM_END_TIPS);
					submitResult(examId, countScores(), exam_type, (length - surplusLength / 60));
				} else {
					tv_time.setText(surplus);
					handler.sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000);
				}
				break;
			}
		};
	};

	/**
	 * Requests the question list for the given type with the logged-in uid and token; the body is
	 * parsed into ExamSubjectResponse and passed to updateUI, and any exception thrown while
	 * mapping it shows an error state.
	 */
	private void getExam(final int type) {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		setMapParams(map, new String[] { "type", "uid", "token" },
				new String[] { String.valueOf(type), BtApp.getInstance().getLoginInfo().uid, BtApp.getInstance().getLoginInfo().token });
		OkHttpClientManager.getAsyn("https://api.example/yunan/api.php/Test/getTestQuestionList", map, new OkHttpClientManager.StringCallback() {
			@Override
			public void onSuccess(Object data) {
				loadingHelp.setGone();
				try {
					updateUI((ExamSubjectResponse) data);
				} catch (Exception e) {
					e.printStackTrace();
					loadingHelp.showError("数据解析失败");
				}
			}

			@Override
			public void onFailure(Request resquest, String error) {
				// A network failure shows the loading helper's error state, from which onReload
				// calls getExam again.
				loadingHelp.showErro(0, "");
			}

			@Override
			public void onResponse(Response response) {

			}
		}, ExamSubjectResponse.class);
	}

	/**
	 * Converts each server item into a SubjectBean with its options, appends it to datas, then
	 * sets submitTag, fills the adapter and starts the countdown.
	 */
	private void updateUI(ExamSubjectResponse response) throws Exception {
		if (response == null) {
			loadingHelp.showEmpty();
		} else {
			/** 解析试题 */
			if (!Util.checkEmpty(response.getData())) {
				for (int i = 0; i < response.getData().size(); i++) {
					SubjectBean bean = new SubjectBean();
					bean.setContent(response.getData().get(i).getTitle());
					bean.setId(response.getData().get(i).getId());
					bean.setRightAnswer(response.getData().get(i).getAnswer());
					bean.setAnswerParse(response.getData().get(i).getParse());
					bean.setPic(response.getData().get(i).getPic());
					try {
						// A type that is not a number falls back to single choice.
						bean.setType(Integer.parseInt(response.getData().get(i).getType()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						bean.setType(SubjectBean.TYPE_SINGLE);
					}
					// Options are built in OptionBean.TABS order, and only labels whose text is
					// non-empty are kept.
					for (int j = 0; j < OptionBean.TABS.length; j++) {
						String optionContent = response.getData().get(i).getOption().get(OptionBean.TABS[j]);
						if (!TextUtils.isEmpty(optionContent)) {
							OptionBean op = new OptionBean();
							op.setOption(OptionBean.TABS[j]);
							op.setOptionContent(optionContent);
							op.setSelect(false);
							bean.getOptions().add(op);
						}
					}
					// Any question left with exactly two options is treated as true/false,
					// overriding the type the server sent.
					if (!Util.checkEmpty(bean.getOptions()) && bean.getOptions().size() == 2) {
						bean.setType(SubjectBean.TYPE_JUDGE);
					}
					datas.add(bean);
				}
				// submitTag is the page number at which a photo is requested. A value of 1 or
				// less, or not below the question count, falls back to half the count: with 20
				// questions and tag 0 it becomes 10, so the prompt appears on page 10 (index 9).
				submitTag = response.getTag();
				if (submitTag <= 1 || submitTag >= response.getData().size()) {
					submitTag = response.getData().size() / 2;
				}
				tv_num.setText("1/" + datas.size());
				adapter.setData(datas);
				gallery.refresh();
				tv_time.setText(getLengthStr());
				// The countdown starts only once questions are on screen; updateUI's first
				// getLengthStr call has already taken one second off.
				handler.sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000);
				if (2 == exam_type) {// 第几次提交答卷的时候进行拍照 默认试题的一半
					// Registers the last index as needing a photo; submitBtnListener will not post
					// the result until this entry becomes true.
					mapSubmitPhoto.put(response.getData().size() - 1, false);
					mapSubmitPhoto.put(submitTag, false);
				}
			} else {
				loadingHelp.showEmpty();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exam_back:
			if (is_see_answer) {// 查看试卷
				finish();
			} else {// 考试过程中
				if (exitDialog == null) {
					exitDialog = new ExamPicDialog(this);
					exitDialog.setTextInfo("考试尚未完成，是否退出？", "退出考试", "继续做题");
					exitDialog.setListener(exitDialogClickListener);
				}
				exitDialog.show();
			}
			break;
		// Counts questions whose isFinish is true so the confirmation dialog can show answered
		// against total.
		case R.id.ll_exam_submit:
			try {
				if (submitDialog == null) {
					submitDialog = new ExamPicDialog(this);
					submitDialog.setListener(submitDialogClickListener);
				}
				int finish = 0;
				for(int i = 0; i < datas.size(); i++) {
					if(datas.get(i).isFinish()) {
						finish ++;
					}
				}
				submitDialog.setTextInfo(String.format(getString(R.string.ui_exam_assignment_tips), finish, datas.size()), getString(R.string.ui_exam_assignment_btn_continue_tips), getString(R.string.ui_exam_assignment_btn_confirm_tips));
				submitDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_exam_bottom_item_num:// 试题列表
			bottomDialog.setStatuBar(Util.getStatusBarHeight(this));
			bottomDialog.showDialogBySubject(datas, is_see_answer);
			break;
		case R.id.ll_exam_bottom_item_last:
			// Both paging buttons check nowIndex, so the gallery is never asked to move past the
			// first or last page.
			if (nowIndex == 0) {
				Util.showShortToast(this, "没有上一题了");
			} else {
				gallery.toLast();
			}
			break;
		case R.id.ll_exam_bottom_item_next:
			if (nowIndex == datas.size() - 1) {
				Util.showShortToast(this, "已经是最后一题了");
			} else {
				gallery.toNext();
			}
			break;
		case R.id.ll_exam_bottom_item_see:
			seeAnswer();
			break;
		}
	}

	/**
	 * Left button leaves the exam without submitting anything; right button only closes the
	 * dialog.
	 */
	private ExamPicDialog.PicHintOnClickListener exitDialogClickListener = new ExamPicDialog.PicHintOnClickListener() {
		@Override
		public void onPicHintRight() {
			exitDialog.dismiss();
		}

		@Override
		public void onPicHintLeft() {
			exitDialog.dismiss();
			finish();
		}
	};
	/**
	 * Right button confirms submission. For type 2 the gallery is moved to the last question
	 * before submitBtnListener runs its photo check.
	 */
	private ExamPicDialog.PicHintOnClickListener submitDialogClickListener = new ExamPicDialog.PicHintOnClickListener() {

		@Override
		public void onPicHintRight() {
			submitDialog.dismiss();
			if (2 == exam_type) {// 现场考试到最后一题，交卷前先上传现场图像
				gallery.toIndex(datas.size() - 1);
			}
			submitBtnListener.onClick(null);
		}

		@Override
		public void onPicHintLeft() {
			submitDialog.dismiss();
		}
	};

	/**
	 * Retries loading the questions after the error state.
	 */
	@Override
	public void onReload() {
		super.onReload();
		getExam(exam_type);
	}

	/**
	 * Toggles showResult for the current question, switches the button label and icon to match,
	 * then redraws only the current page.
	 */
	private void seeAnswer() {
		if (datas.get(nowIndex).isShowResult()) {
			datas.get(nowIndex).setShowResult(false);
			closeAnswer();
		} else {
			openAnswer();
			datas.get(nowIndex).setShowResult(true);
		}
		gallery.refreshOnlyNowChild();
	}

	/**
	 * The label check avoids resetting an already-set label. indexChange reads this label in
	 * review mode, so it also acts as the show/hide state for every page.
	 */
	private void openAnswer() {
		if (!tv_see_answer.getText().toString().equals("隐藏答案")) {
			tv_see_answer.setText("隐藏答案");
			tv_see_answer.setTextColor(Color.RED);
			iv_see_answer.setImageResource(R.drawable.exam_look_press);
		}
	}

	private void closeAnswer() {
		if (!tv_see_answer.getText().toString().equals("查看答案")) {
			tv_see_answer.setText("查看答案");
			tv_see_answer.setTextColor(getResources().getColor(R.color.exam_bottom_tv));
			iv_see_answer.setImageResource(R.drawable.exam_look);
		}
	}

	/**
	 * Lowers surplusLength by one second before formatting, so each call counts as a tick; it is
	 * called once from updateUI and once per handler tick. Example: 1800 becomes 1799, giving
	 * "29:59"; 65 becomes 64, giving "01:04"; reaching 0 returns the end text.
	 */
	private String getLengthStr() {
		surplusLength -= 1;
		String s;
		if (surplusLength == 0) {
			s = EXAM_END_TIPS;
		} else {
			int sec = surplusLength % 60;
			int min = surplusLength / 60;
			s = (min >= 10 ? min : "0" + min) + ":" + (sec >= 10 ? sec : "0" + sec);
		}
		return s;
	}

	/**
	 * Formats a number of elapsed seconds without changing any state; 0 gives "0分", and 300 gives
	 * "05:00".
	 */
	private String getLengthStr(int length) {
		String s;
		if (length == 0) {
			s = "0分";
		} else {
			int sec = length % 60;
			int min = length / 60;
			s = (min >= 10 ? min : "0" + min) + ":" + (sec >= 10 ? sec : "0" + sec);
		}
		return s;
	}

	/**
	 * 统计分数
	 */
	private int countScores() {
		int score = 0;
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isAnswerRight()) {
				score += 1;
			}
		}
		return score;
	}

	/**
	 * Uploads the photo at path as multipart data with the current exam id and sequence number. On
	 * status 1 it stores the returned id, raises submitNum, marks the current index as done, and
	 * posts the result if the last question is showing. Every failure path shows picDialog again
	 * so the user can retake the photo.
	 */
	private void submitPhoto(String id, int num, String path) {
		if (proDialog == null) {
			proDialog = new ProgressDialog(this);
			proDialog.setTitle("提示");
		}
		proDialog.setMessage("图像上传中，请稍候...");
		proDialog.show();

		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		setMapParams(map, new String[] { "id", "num", "uid", "token" },
				new String[] { id, String.valueOf(num), BtApp.getInstance().getLoginInfo().uid, BtApp.getInstance().getLoginInfo().token });
		HttpAsyncTask task = new HttpAsyncTask(new HttpAsyncTask.HttpReqCallBackHandler() {
			@Override
			public void onSucess(Object returnObj) {
				try {
					if (proDialog != null) {
						proDialog.dismiss();
					}
					String json = returnObj.toString();
					ExamSubmitResponse response = (ExamSubmitResponse) JsonParse.JSONObjectToObject(json, ExamSubmitResponse.class);
					if (response == null) {
						ShowToast.showToast(ExamActivity.this, "图像上传失败");
						picDialog.show();
					} else {
						if (1 == response.status) {
							// Later uploads and the final result post send this returned id.
							examId = response.getId();
							// submitNum starts at 2 and rises by one per successful upload, so the
							// first upload during the exam sends 2.
							submitNum++;
							if (nowIndex == datas.size() - 1) {
								ShowToast.showToast(ExamActivity.this, "图像上传成功，正在提交答案");
								// 保存本次考试，并退出
								submitResult(examId, countScores(), exam_type, (length - surplusLength / 60));
							} else {
								ShowToast.showToast(ExamActivity.this, "图像上传成功，请继续答题");
							}
							mapSubmitPhoto.put(nowIndex, true);
						} else {
							ShowToast.showToast(ExamActivity.this, "图像上传失败，原因可能是：" + VerificationUtil.verifyDefault(response.info, ""), true);
							picDialog.show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ShowToast.showToast(ExamActivity.this, "图像上传失败");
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
				ShowToast.showToast(ExamActivity.this, "图像上传失败，原因可能是：" + VerificationUtil.verifyDefault(error, ""), true);
				picDialog.show();
			}

			@Override
			public void onBegin() {

			}
		});
		ConcurrentHashMap<String, File> fileMap = new ConcurrentHashMap<String, File>();
		File file = new File(path);
		// The file is keyed by its own file name in the multipart map.
		fileMap.put(file.getName(), file);
		task.execute("https://api.example/yunan/api.php/Test/uploadPic", map, fileMap);
	}

	/**
	 * Posts uid, token, score, type, minutes used and exam id. On status 1 it starts
	 * ExamEndActivity and finishes; otherwise it shows a toast and stays on the exam.
	 */
	private void submitResult(String id, int scores, int type, int length) {
		if (proDialog == null) {
			proDialog = new ProgressDialog(this);
			proDialog.setTitle("提示");
		}
		proDialog.setMessage("考试结果上传中，请稍候...");
		proDialog.show();
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		setMapParams(map, new String[] { "uid", "token", "scores", "type", "length", "id" },
				new String[] { BtApp.getInstance().getLoginInfo().uid, BtApp.getInstance().getLoginInfo().token, String.valueOf(scores), String.valueOf(type), String.valueOf(length), id });
		OkHttpClientManager.postAsyn("https://api.example/yunan/api.php/Test/setTestLog", new OkHttpClientManager.StringCallback() {
			@Override
			public void onSuccess(Object data) {
				if (proDialog != null) {
					proDialog.dismiss();
				}
				BaseJsonInfo response = null;
				try {
					response = (BaseJsonInfo) data;
					if (response != null) {
						if (1 == response.status) {
							ShowToast.showToast(getApplicationContext(), "考试结果上传成功");
							Intent mIntent = new Intent(ExamActivity.this, ExamEndActivity.class);
							mIntent.putExtra("examTitle", getIntent().getStringExtra("examTitle"));
							mIntent.putExtra("examType", exam_type);
							mIntent.putStringArrayListExtra("examImgUris", picUris);
							mIntent.putParcelableArrayListExtra("examSubjectData", datas);
							// Elapsed seconds are total seconds minus remaining: with 30 minutes
							// and 1500 seconds left it passes "05:00".
							mIntent.putExtra("examSurplus", getLengthStr(ExamActivity.this.length * 60 - surplusLength));
							mIntent.putExtra("examRule", examRule);
							startActivity(mIntent);
							ExamActivity.this.finish();
						} else {
							ShowToast.showToast(getApplicationContext(), VerificationUtil.verifyDefault(response.info, "考试结果上传失败"));
						}
						// Returning here skips the generic failure toast below, which only a null
						// response or an exception reaches.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				ShowToast.showToast(getApplicationContext(), "考试结果上传失败");
			}

			@Override
			public void onResponse(Response response) {

			}

			@Override
			public void onFailure(Request resquest, String error) {
				if (proDialog != null) {
					proDialog.dismiss();
				}
				ShowToast.showToast(getApplicationContext(), "考试结果上传失败");
			}
		}, map, BaseJsonInfo.class);
	}

	/**
	 * Called by the gallery whenever the page changes; it updates the counter, may ask for a
	 * photo, and in review mode applies the show/hide state.
	 */
	@Override
	public void indexChange(StoneGallery gallery, int nowIndex) {
		this.nowIndex = nowIndex;
		tv_num.setText((nowIndex + 1) + "/" + datas.size());
		if (2 == exam_type) {
			if (submitTag - 1 == nowIndex) {// 第几次提交答卷的时候进行拍照 默认试题的一半
				// The prompt repeats each time this page is reached until its index is marked
				// uploaded; declining leaves it unmarked.
				if (mapSubmitPhoto.get(nowIndex) == null || !mapSubmitPhoto.get(nowIndex)) {
					picDialog.show();
				}
			}
		}
		// In review mode a newly shown page follows the current button label.
		if (is_see_answer) {// 查看试卷
			if (tv_see_answer.getText().toString().equals("查看答案")) {
				datas.get(nowIndex).setShowResult(false);
				gallery.refreshOnlyNowChild();
			} else {
				datas.get(nowIndex).setShowResult(true);
				gallery.refreshOnlyNowChild();
			}
		}
	}

	/**
	 * Closes the answer sheet and jumps straight to the chosen question.
	 */
	@Override
	public void onGridLinearlayoutClick(View v, int position) {
		bottomDialog.dismiss();
		gallery.toIndex(position);
	}

	public View.OnClickListener optionListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * 提交试卷按钮
	 */
	private View.OnClickListener submitBtnListener = new View.OnClickListener() {

		// Called from the adapter and, with a null view, from the confirmation dialog. For type 2
		// the result is posted only after the last index's photo is uploaded; otherwise picDialog
		// is shown, and a successful upload on the last page posts the result from submitPhoto.
		// Other types submit at once.
		@Override
		public void onClick(View v) {
			if (2 == exam_type) {
				if (mapSubmitPhoto.get(datas.size() - 1) == null || !mapSubmitPhoto.get(datas.size() - 1)) {
					picDialog.show();
				} else {
					submitResult(examId, countScores(), exam_type, (length - surplusLength / 60));
				}
			} else {
				submitResult(examId, countScores(), exam_type, (length - surplusLength / 60));
			}
		}
	};

	/**
	 * 答题监听
	 */
	private SubjectView.OnAnswerListener onAnswerListener = new SubjectView.OnAnswerListener() {
		@Override
		public void onAnswer(int position, SubjectBean bean) {
		}
	};

	/**
	 * Opens the camera; the captured path comes back through onActivityResult.
	 */
	@Override
	public void onPicHintLeft() {
		// 拍摄照片 - 是
		Intent mIntent = new Intent(this, CameraActivity.class);
		startActivityForResult(mIntent, ResponseAndResultCode.RESPONSE_CAMERA_CODE);
	}

	/**
	 * Declining leaves the photo flags unset, so the prompt or the submit check asks again later.
	 */
	@Override
	public void onPicHintRight() {
		// 拍摄照片 - 否
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera request with its success code is handled. The path is added to picUris
		// before the upload starts, so it stays in the list even when the upload fails.
		if (requestCode == ResponseAndResultCode.RESPONSE_CAMERA_CODE && resultCode == ResponseAndResultCode.RESULT_CAMERA_CODE) {
			if (data != null) {
				String path = data.getStringExtra("camera_file");
				if (!TextUtils.isEmpty(path)) {
					Log.e("path", path);
					picUris.add(path);
					submitPhoto(examId, submitNum, path);
				} else {
					Log.e("path", "path is null");
				}
			}
		}
	}

	/**
	 * The back key is always consumed: review mode closes, type 1 asks for confirmation, and any
	 * other type refuses with a toast. Other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (is_see_answer) {// 查看试卷
				finish();
			} else {// 考试过程中
				if (exam_type == 1) {// 允许中途退出的考试
					if (exitDialog == null) {
						exitDialog = new ExamPicDialog(this);
						exitDialog.setTextInfo("考试尚未完成，是否退出？", "退出考试", "继续做题");
						exitDialog.setListener(exitDialogClickListener);
					}
					exitDialog.show();
				} else {
					ShowToast.showToast(getApplicationContext(), "考试过程中不允许退出", true);
				}
			}
			isFlag = true;
		} else {
			isFlag = super.onKeyDown(keyCode, event);
		}
		return isFlag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so the countdown cannot run or submit after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
