/*
 * Runs a timed question paper and, in review mode, replays a paper that was already answered. In
 * answer mode it fetches the questions over HTTP and turns them into SubjectBean pages for a
 * ViewPager. It then starts a Handler countdown that ticks once per second. When time runs out or
 * the user confirms, the number of correct answers is posted and the end screen opens with the
 * questions, photos and elapsed time. Exam type 2 also requires camera photos at two question
 * positions, uploaded before the result is sent. nowIndex, kept current by onPageSelected, is the
 * shared cursor that navigation, answer display and photo uploads all read.
 */
package com.galnovik.trafficmanagement.ui.exam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.galnovik.trafficmanagement.ui.ExamEndActivity;
import com.galnovik.trafficmanagement.ui.exam.adapter.ExamSubjectTempAdapter;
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
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ExamTempActivity extends BaseActivity implements View.OnClickListener,
		GridLinearlayout.GridLinearlayoutOnlickListener,
		ExamPicDialog.PicHintOnClickListener,ViewPager.OnPageChangeListener {

	private TextView tv_exam_back, tv_title, tv_time, tv_num, tv_see_answer;
	private LinearLayout ll_exam_bottom_item_last, ll_exam_bottom_item_next,
			ll_exam_bottom_item_num, ll_exam_submit, ll_see;
	private ViewPager viewpager;
	private ExamSubjectTempAdapter adapter;
	/**
	 * True when reviewing a finished paper passed in the intent; it hides the timer and submit
	 * button, shows the answer toggle, and skips fetching questions.
	 */
	private boolean is_see_answer;
	private static final String EXAM_END_TIPS = "考试结束";
	/**
	 * surplusLength is the remaining seconds, decremented once per getLengthStr() call; nowIndex
	 * is the page now shown, and only onPageSelected changes it.
	 */
	private int surplusLength, nowIndex;// 剩余时间=分钟*60
	private static final int MSG_WHAT_TIME = 10;// 倒计时信息
	private ImageView iv_see_answer;
	/**
	 * picDialog is the photo prompt whose left button opens the camera; exitDialog and
	 * submitDialog are created on first use.
	 */
	private ExamPicDialog exitDialog, submitDialog, picDialog;
	/**
	 * Paths of the photos tied to this attempt: the head photo for type 2, then each camera
	 * capture. They are forwarded to the end screen.
	 */
	private ArrayList<String> picUris = new ArrayList<String>();
	/**
	 * Question index mapped to whether its on-site photo has been uploaded; it is filled only for
	 * exam type 2, and a missing key is treated the same as false.
	 */
	private HashMap<Integer, Boolean> mapSubmitPhoto = new HashMap<Integer, Boolean>();
	private int exam_type;
	/**
	 * submitTag is the question position where a mid-exam photo is requested; submitNum is the
	 * sequence number sent with each upload, starting at 2 and incremented after each successful
	 * one.
	 */
	private int submitTag, submitNum = 2;
	private String examId, examRule = "";
	private ProgressDialog proDialog;
	private AnswerBottomDialog bottomDialog;
	private static final int DEFAULT_LENGTH = 30;
	/**
	 * Exam length in minutes from the intent; surplusLength starts at length*60.
	 */
	private int length = DEFAULT_LENGTH;
	/**
	 * Question pages shown by the adapter; updateUI appends to it in answer mode, and in review
	 * mode it is replaced by the intent list.
	 */
	private ArrayList<SubjectBean> datas = new ArrayList<SubjectBean>();

	/**
	 * Countdown loop: each MSG_WHAT_TIME message decrements the clock through getLengthStr() and
	 * reposts itself a second later, so only one message chain should run; onDestroy clears it.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_WHAT_TIME:
				String surplus = getLengthStr();
				// getLengthStr returns the end text only when surplusLength reaches 0, so the
				// chain stops rescheduling here and the paper is submitted automatically. Elapsed
				// minutes use integer division: with length 30 and surplusLength 0 this sends 30.
				if(EXAM_END_TIPS.equals(surplus)){
					tv_time.setText(EXAM_END_TIPS);
					submitResult(examId,countScores(),exam_type,length-surplusLength/60);
				}else{
					tv_time.setText(surplus);
					handler.sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000);
				}
				break;

			default:
				break;
			}
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewLoadingAuto(R.layout.activity_exam_temp);
		initView();
	}

	private void initView() {
		tv_exam_back = (TextView) findViewById(R.id.tv_exam_back);
		tv_title = (TextView) findViewById(R.id.tv_exam_title);
		// Falls back to a default title when the extra is absent.
		String title = VerificationUtil.verifyDefault(getIntent()
				.getStringExtra("examTitle"),"安全知识");
		tv_title.setText(title);
		tv_time = (TextView) findViewById(R.id.tv_exam_time);
		tv_num = (TextView) findViewById(R.id.exam_bottom_text_num);
		tv_see_answer = (TextView) findViewById(R.id.exam_see_text);
		iv_see_answer = (ImageView) findViewById(R.id.exam_see_img);

		viewpager = (ViewPager) findViewById(R.id.viewpager);

		ll_exam_bottom_item_last = (LinearLayout) findViewById(R.id.ll_exam_bottom_item_last);
		ll_exam_bottom_item_next = (LinearLayout) findViewById(R.id.ll_exam_bottom_item_next);
		ll_exam_bottom_item_num = (LinearLayout) findViewById(R.id.ll_exam_bottom_item_num);
		ll_see = (LinearLayout) findViewById(R.id.ll_exam_bottom_item_see);
		ll_exam_submit = (LinearLayout) findViewById(R.id.ll_exam_submit);
		initListener();
		initData();
	}

	private void initListener() {
		tv_exam_back.setOnClickListener(this);
		ll_exam_bottom_item_last.setOnClickListener(this);
		ll_exam_bottom_item_next.setOnClickListener(this);
		ll_exam_bottom_item_num.setOnClickListener(this);
		ll_see.setOnClickListener(this);
		ll_exam_submit.setOnClickListener(this);
		viewpager.setOnPageChangeListener(this);
	}

	/**
	 * Reads the intent extras and picks the mode. The adapter and dialogs are built first because
	 * both modes feed the adapter, and the photo flow relies on picDialog's listener.
	 */
	private void initData() {
		adapter = new ExamSubjectTempAdapter(ExamTempActivity.this,
				submitBtnListener, onAnswerListener);
		viewpager.setAdapter(adapter);
		picDialog = new ExamPicDialog(ExamTempActivity.this);
		picDialog.setListener(this);
		bottomDialog = new AnswerBottomDialog(ExamTempActivity.this);
		bottomDialog.getLinearlayout().setGridLinearlaoutOnclickListener(this);
		exam_type = getIntent().getIntExtra("examType", 1);
		is_see_answer = getIntent().getBooleanExtra("isSeeAnswer", false);
		length = getIntent().getIntExtra("examLength", DEFAULT_LENGTH);
		surplusLength = length*60;
		examRule = getIntent().getStringExtra("examRule");
		// Type 2 hides the back button and the answer toggle. The head photo path goes first in
		// picUris, and examId comes from the intent so uploads and submission can reference it.
		if (2 == exam_type) {
			tv_exam_back.setVisibility(View.GONE);
			String head_photo = getIntent().getStringExtra("head_photo_path");
			picUris.add(head_photo);
			examId = getIntent().getStringExtra("exam_id");
			ll_see.setVisibility(View.GONE);
		}
		// Answer mode: questions arrive asynchronously, and the timer starts only once updateUI
		// has them.
		if (!is_see_answer) {// exam_completing
			ll_see.setVisibility(View.GONE);
			ll_exam_submit.setVisibility(View.VISIBLE);
			loadingHelp.showLoading();
			getExam(exam_type);
		} else {
			ll_see.setVisibility(View.VISIBLE);
			ll_exam_submit.setVisibility(View.GONE);
			// Review mode reuses the list handed in by the caller; no timer is started, and every
			// page shows the correct-answer markers.
			datas = getIntent().getParcelableArrayListExtra("examSubjectData");
			if (datas == null) {
				loadingHelp.showEmpty();
			} else {
				tv_time.setVisibility(View.GONE);
				loadingHelp.setGone();
				tv_num.setText("1/" + datas.size());
				adapter.setShowRightResult(true);
				adapter.setData(datas);
			}
		}
	}

	/****
	 * 获取题目信息
	 * 
	 */
	private void getExam(int type) {
		// Sends type, uid and token as parameters. The client manager parses the response into
		// ExamSubjectResponse, and any exception thrown by updateUI becomes the parse-error
		// screen.
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		setMapParams(map, new String[]{"type", "uid", "token"},
				new String[]{String.valueOf(type), BtApp.getInstance().getLoginInfo().uid,
				BtApp.getInstance().getLoginInfo().token});
		OkHttpClientManager.getAsyn("https://exam.example/api.php/Test/getTestQuestionList", map,
				new OkHttpClientManager.StringCallback() {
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
					public void onResponse(Response response) {

					}

					@Override
					public void onFailure(Request resquest, String error) {
						loadingHelp.showErro(0, "");
					}
				}, ExamSubjectResponse.class);
	}

	/**
	 * Converts each returned question into a SubjectBean, then sets up numbering, the timer and
	 * the photo checkpoints. Null or empty data shows the empty state and starts nothing.
	 */
	private void updateUI(ExamSubjectResponse response) throws Exception {
		if (response == null) {
			loadingHelp.showEmpty();
		} else {
			if(Util.checkEmpty(response.getData())){
				loadingHelp.showEmpty();
			}else{
				for (int i = 0; i < response.getData().size(); i++) {
					SubjectBean bean = new SubjectBean();
					bean.setContent(response.getData().get(i).getTitle());
					bean.setId(response.getData().get(i).getId());
					bean.setRightAnswer(response.getData().get(i).getAnswer());
					bean.setAnswerParse(response.getData().get(i).getParse());
					bean.setPic(response.getData().get(i).getPic());
					// A non-numeric type string falls back to single choice instead of failing the
					// whole list.
					try {
						bean.setType(Integer.parseInt(response.getData().get(i).getType()));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						bean.setType(SubjectBean.TYPE_SINGLE);
					}
					// Options are read in OptionBean.TABS order and blank ones are skipped, so a
					// question with only two tabs filled yields two options.
					for (int j = 0; j < OptionBean.TABS.length; j++) {
						String optionContent = response.getData().get(i).getOption().get(OptionBean.TABS[j]);
						if(!TextUtils.isEmpty(optionContent)){
							OptionBean op = new OptionBean();
							op.setOption(OptionBean.TABS[j]);
							op.setOptionContent(optionContent);
							op.setSelect(false);
							bean.getOptions().add(op);
						}
					}
					// Exactly two options overrides the server type and makes the question
					// true/false, whatever type was parsed.
					if(!Util.checkEmpty(bean.getOptions()) && bean.getOptions().size()==2){//判断题
						bean.setType(SubjectBean.TYPE_JUDGE);
					}
					datas.add(bean);
				}
				submitTag = response.getTag();
				// The photo checkpoint must fall strictly between the first and last question;
				// otherwise it moves to the middle. With 20 questions and a tag of 25, submitTag
				// becomes 10.
				if(submitTag<=1 || submitTag >= response.getData().size()){//不在第一题及最后一题之间
					submitTag = response.getData().size()/2;
				}
				tv_num.setText("1/" + datas.size());
				adapter.setData(datas);
				// Shows the first tick at once; this call already uses up one second, so a
				// 30-minute exam first displays 29：59.
				tv_time.setText(getLengthStr());
				handler.sendEmptyMessageDelayed(MSG_WHAT_TIME, 1000);
				// Registers both checkpoints as not yet uploaded; submitBtnListener refuses to
				// submit until the last question's entry is true.
				if (2 == exam_type) {// 考试时最后一题和tag位置题需上传现场图片
					mapSubmitPhoto.put(response.getData().size()-1, false);
					mapSubmitPhoto.put(submitTag, false);
				}
			}
		}
	}

	@Override
	public void helpTitleRight() {
	}

	/**
	 * Toggles the correct-answer display for the current page only, keeps the bottom button label
	 * in step, then redraws that page.
	 */
	private void seeAnswer() {
		if (datas.get(nowIndex).isShowResult()) {// 正解已展示则隐藏
			datas.get(nowIndex).setShowResult(false);
			closeAnswer();
		} else {
			openAnswer();
			datas.get(nowIndex).setShowResult(true);
		}
		adapter.updateInfo(nowIndex);// 刷新解析
	}

	private void openAnswer() {
		// The label is compared before changing it, so repeated calls skip the UI work;
		// onPageSelected also reads this label as the current toggle state.
		if (!tv_see_answer.getText().toString().equals("隐藏答案")) {
			tv_see_answer.setText("隐藏答案");
			tv_see_answer.setTextColor(Color.RED);
			iv_see_answer.setImageResource(R.drawable.exam_look_press);
		}
	}

	private void closeAnswer() {
		if (!tv_see_answer.getText().toString().equals("查看答案")) {
			tv_see_answer.setText("查看答案");
			tv_see_answer.setTextColor(getResources().getColor(
					R.color.exam_bottom_tv));
			iv_see_answer.setImageResource(R.drawable.exam_look);
		}
	}

	/** 开始计时 ： 剩余时间 = 剩余时间-1 */
	private String getLengthStr() {
		// Decrements, then formats as mm：ss with zero padding. The end text comes back only at
		// exactly 0, so this must be called once per tick from a positive start; with 125 seconds
		// left it becomes 124 and returns 02：04.
		surplusLength = surplusLength - 1;
		String time;
		if(surplusLength==0){//考试结束
			time = EXAM_END_TIPS;
		}else{
			int miao = surplusLength % 60;
			int fen = surplusLength/60;
			time = (fen >= 10 ? fen : "0" + fen) + "："
					+ (miao >= 10 ? miao : "0" + miao);
		}
		return time;
	}

	/**
	 * Formats a seconds count without touching the countdown; it is used for the elapsed time on
	 * the end screen. 600 gives 10：00, and 0 gives a fixed minutes text.
	 */
	private String getLengthStr(int length) {
		String time = "";
		if(length==0){
			time = "0分";
		}else{
			int miao = length % 60;
			int fen = length/60;
			time = (fen >= 10 ? fen : "0" + fen) + "："
					+ (miao >= 10 ? miao : "0" + miao);
		}
		return time;
	}
	

	/*****
	 * 现场考试上传拍照图像
	 */
	private void submitPhoto(String id, int num, String path) {
		// The progress dialog is shared with submitResult and created once, so either flow only
		// replaces its message.
		if (proDialog == null) {
			proDialog = new ProgressDialog(ExamTempActivity.this);
			proDialog.setTitle("提示");
		}
		proDialog.setMessage("图像上传中，请稍候...");
		proDialog.show();
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		// Sends the exam id and the photo sequence number along with the login credentials.
		setMapParams(map, new String[]{"id", "num", "uid", "token"},
				new String[]{id, String.valueOf(num), BtApp.getInstance().getLoginInfo().uid,
				BtApp.getInstance().getLoginInfo().token});
		// Every failure path in this callback, including a null or unparsable response, reopens
		// picDialog so the user can take the photo again.
		HttpAsyncTask task = new HttpAsyncTask(
				new HttpAsyncTask.HttpReqCallBackHandler() {

					@Override
					public void onSucess(Object returnObj) {
						try {
							if (proDialog != null) {
								proDialog.dismiss();
							}
							String json = returnObj.toString();
							ExamSubmitResponse response = (ExamSubmitResponse) JsonParse.JSONObjectToObject(json,ExamSubmitResponse.class);
							if (response == null) {
								ShowToast.showToast(
										ExamTempActivity.this.getApplicationContext(),
										"图像上传失败");
								picDialog.show();
							} else {
								// On success the server-issued id replaces examId, so later
								// uploads and the final submission use it; submitNum then advances
								// for the next photo.
								if (1 == response.status) {
									examId = response.getId();
									submitNum = submitNum+1;
									// A photo uploaded while the last page is showing also
									// triggers submission, since submitBtnListener was blocked
									// waiting for it.
									if(nowIndex==datas.size()-1){//最后一题上传直接提交结果
										ShowToast.showToast(ExamTempActivity.this.getApplicationContext(), "图像上传成功，正在提交答案");
										submitResult(examId, countScores(),exam_type,length-surplusLength/60);
									}else{
										ShowToast.showToast(ExamTempActivity.this.getApplicationContext(), "图像上传成功，请继续答题");
									}
									// Marks the page that is showing when the upload finishes,
									// which is the checkpoint page as long as the user has not
									// moved since the prompt.
									mapSubmitPhoto.put(nowIndex, true);
								} else {
									ShowToast.showToast(
											ExamTempActivity.this.getApplicationContext(),
											"图像上传失败，原因可能是："
													+ VerificationUtil.verifyDefault(response.info, ""),true);
									picDialog.show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ShowToast.showToast(
									ExamTempActivity.this.getApplicationContext(),
									"图像上传失败");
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
						ShowToast.showToast(
								ExamTempActivity.this.getApplicationContext(),
								"图像上传失败，原因可能是："
										+ VerificationUtil.verifyDefault(error, ""),true);
						picDialog.show();
					}

					@Override
					public void onBegin() {

					}
				});
		// The file is keyed by its own name in the upload map.
		ConcurrentHashMap<String, File> fileMap = new ConcurrentHashMap<String, File>();
		File file = new File(path);
		String key = file.getName();
		fileMap.put(key, file);
		task.execute("https://exam.example/api.php/Test/uploadPic", map, fileMap);
	}

	/** 提交考试结果 */
	private void submitResult(String id,int scores,int type,int length) {
		// Posts score, type, elapsed minutes and exam id. Only status 1 leaves the screen; any
		// other outcome just shows a toast, and if this came from the countdown, the timer chain
		// has already stopped.
		if (proDialog == null) {
			proDialog = new ProgressDialog(ExamTempActivity.this);
			proDialog.setTitle("提示");
		}
		proDialog.setMessage("考试结果上传中，请稍候...");
		proDialog.show();
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		setMapParams(map, new String[]{"uid", "token", "scores", "type", "length", "id"},
				new String[]{BtApp.getInstance().getLoginInfo().uid,
				BtApp.getInstance().getLoginInfo().token,String.valueOf(scores),
				String.valueOf(type),String.valueOf(length),id});
		OkHttpClientManager.postAsyn("https://exam.example/api.php/Test/setTestLog",new OkHttpClientManager.StringCallback() {
			
					@Override
					public void onSuccess(Object data) {
						if (proDialog != null) {
							proDialog.dismiss();
						}
						try {
							BaseJsonInfo response = (BaseJsonInfo) data;
							if(response==null){
								ShowToast.showToast(ExamTempActivity.this.getApplicationContext(), "考试结果上传失败");
							}else{
								if (1 == response.status) {// 跳转至结束页面
									ShowToast.showToast(ExamTempActivity.this.getApplicationContext(), "考试结果上传成功");
									// The end screen receives what it needs for a review: the
									// question list with the user's answers, photo paths, rule
									// text and elapsed time.
									Intent mIntent = new Intent(ExamTempActivity.this,ExamEndActivity.class);
									mIntent.putExtra("examTitle", getIntent().getStringExtra("examTitle"));
									mIntent.putExtra("examType", exam_type);
									mIntent.putStringArrayListExtra("examImgUris", picUris);
									mIntent.putParcelableArrayListExtra("examSubjectData", datas);
									// Elapsed seconds: with length 30 and 1200 seconds left,
									// 1800-1200=600 is shown as 10：00.
									mIntent.putExtra("examSurplus", getLengthStr(ExamTempActivity.this.length*60-surplusLength));
									mIntent.putExtra("examRule", examRule);
									startActivity(mIntent);
									finish();
								}else{
									ShowToast.showToast(ExamTempActivity.this.getApplicationContext(), VerificationUtil.verifyDefault(response.info, "考试结果上传失败"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ShowToast.showToast(ExamTempActivity.this.getApplicationContext(), "考试结果上传失败");
						}
					}
					
					@Override
					public void onResponse(Response response) {
						
					}
					
					@Override
					public void onFailure(Request resquest, String error) {
						if (proDialog != null) {
							proDialog.dismiss();
						}
						ShowToast.showToast(ExamTempActivity.this.getApplicationContext(), "考试结果上传失败");
					}
				},map,BaseJsonInfo.class);
	}

	/** 提交答案的监听 */
	private View.OnClickListener submitBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Type 2 cannot submit until the last question's photo is uploaded; a missing key
			// counts as not uploaded, and the photo prompt is shown instead.
			if (2 == exam_type) {
				if (mapSubmitPhoto.get(datas.size()-1) == null
						|| mapSubmitPhoto.get(datas.size()-1) == false) {// 最后一题提示上传现场图像
					picDialog.show();
					return;
				}
			}
			submitResult(examId, countScores(),exam_type,length-surplusLength/60);
		}
	};

	/** 计算分数 */
	private int countScores() {
		// One point per question the bean reports as answered correctly, so the score ranges from
		// 0 to datas.size().
		int scores = 0;
		for (int i = 0; i < datas.size(); i++) {
			if (datas.get(i).isAnswerRight()) {
				scores++;
			}
		}
		return scores;
	}

	/** 作答监听 */
	private SubjectView.OnAnswerListener onAnswerListener = new SubjectView.OnAnswerListener() {

		@Override
		public void onAnswer(int position, SubjectBean bean) {

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exam_back:// 返回
			// Review mode closes at once; otherwise the exit confirmation is shown.
			if (is_see_answer) {
				finish();
			} else {
				if (exitDialog == null) {
					exitDialog = new ExamPicDialog(ExamTempActivity.this);
					exitDialog
							.setTextInfo("考试尚未完成，是否退出？", "退出考试", "继续做题");
					exitDialog.setListener(exitDialogClickListener);
				}
				exitDialog.show();
			}
			break;

		case R.id.ll_exam_bottom_item_last:// 上一题
			// Navigation only moves the ViewPager; onPageSelected updates nowIndex and the
			// counter.
			if (nowIndex == 0) {
				Util.showShortToast(ExamTempActivity.this, "没有上一题了");
			} else {
				viewpager.setCurrentItem(nowIndex - 1);
			}
			break;

		case R.id.ll_exam_bottom_item_see:// 查看答案
			seeAnswer();
			break;
		case R.id.ll_exam_submit:
			try {
				if (submitDialog == null) {
					submitDialog = new ExamPicDialog(ExamTempActivity.this);
					submitDialog
							.setListener(submitDialogClickListener);
				}
				// Counts finished questions so the confirmation text can show finished versus
				// total.
				int donum = 0;
				for(int i=0;i<datas.size();i++){
					if(datas.get(i).isFinish()){
						donum+=1;
					}
				}
				submitDialog.setTextInfo(String.format(
						getString(R.string.ui_exam_assignment_tips), donum,
						datas.size()),
						getString(R.string.ui_exam_assignment_btn_continue_tips),
						getString(R.string.ui_exam_assignment_btn_confirm_tips));
				submitDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.ll_exam_bottom_item_num:// 题号按钮
			bottomDialog.setStatuBar(
					Util.getStatusBarHeight(ExamTempActivity.this));
			// Opens the question grid; a tap on it lands in onGridLinearlayoutClick.
			bottomDialog.showDialogBySubject(datas, is_see_answer);
			break;
		case R.id.ll_exam_bottom_item_next:// 下一题
			if (nowIndex == datas.size() - 1) {
				Util.showShortToast(ExamTempActivity.this, "已经是最后一题了");
			} else {
				viewpager.setCurrentItem(nowIndex + 1);
			}
			break;
		}
	}

	/** 考试过程中提交 */
	private ExamPicDialog.PicHintOnClickListener submitDialogClickListener = new ExamPicDialog.PicHintOnClickListener() {

		@Override
		public void onPicHintRight() {
			submitDialog.dismiss();
			// Type 2 jumps to the last page first, so nowIndex points at the last question when
			// the resulting photo upload completes, and that upload then submits directly.
			if (2 == exam_type) {// 现场考试到最后一题，交卷前先上传现场图像
				viewpager.setCurrentItem(datas.size() - 1);
			}
			// Passing null works because this listener never reads its view argument.
			submitBtnListener.onClick(null);
		}
		
		@Override
		public void onPicHintLeft() {
			submitDialog.dismiss();
		}
	};

	/** 点击返回时的退出确认 */
	private ExamPicDialog.PicHintOnClickListener exitDialogClickListener = new ExamPicDialog.PicHintOnClickListener() {

		@Override
		public void onPicHintRight() {
			exitDialog.dismiss();
		}
		
		@Override
		public void onPicHintLeft() {
			// The left button abandons the exam without submitting; onDestroy clears the timer.
			exitDialog.dismiss();
			finish();
		}
	};


	@Override
	public void onGridLinearlayoutClick(View v, int position) {
		bottomDialog.dismiss();
		viewpager.setCurrentItem(position);
	}

	@Override
	public void onPicHintRight() {

	}

	@Override
	public void onPicHintLeft() {
		// The left button of picDialog opens the camera; the captured file comes back through
		// onActivityResult.
		Intent mIntent = new Intent(ExamTempActivity.this, CameraActivity.class);
		startActivityForResult(mIntent, ResponseAndResultCode.RESPONSE_CAMERA_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that carries a path starts an upload; cancelling the camera leaves the
		// checkpoint flag unchanged.
		if (requestCode == ResponseAndResultCode.RESPONSE_CAMERA_CODE && resultCode == ResponseAndResultCode.RESULT_CAMERA_CODE
				&& data != null) {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key in every case: review mode finishes, type 1 asks for confirmation,
		// and any other type refuses to leave.
		boolean isReturn = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (is_see_answer) {
				finish();
			} else {
				if (exam_type == 1) {
					if (exitDialog == null) {
						exitDialog = new ExamPicDialog(ExamTempActivity.this);
						exitDialog.setTextInfo("考试尚未完成，是否退出？", "退出考试",
								"继续做题");
						exitDialog.setListener(exitDialogClickListener);
					}
					exitDialog.show();
				} else {
					ShowToast.showToast(getApplicationContext(), "考试过程中不允许退出",
							true);
				}
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// All navigation paths end here, and this is the only place nowIndex changes.
		nowIndex = position;
		tv_num.setText((nowIndex + 1) + "/" + datas.size());
		if (2 == exam_type) {// 考试时在tag位置题提示上传现场图片
			// Shows the photo prompt when nowIndex equals submitTag-1 and the map entry for
			// nowIndex is absent or false.
			if(submitTag-1==nowIndex){
				if (mapSubmitPhoto.get(nowIndex) == null
						|| mapSubmitPhoto.get(nowIndex) == false) {
						picDialog.show();
				}
			}
		} 
		// In review mode a newly shown page takes on the current toggle state, read back from the
		// button label.
		if(is_see_answer){
			if (tv_see_answer.getText().toString().equals("查看答案")) {
				datas.get(nowIndex).setShowResult(false);
			} else {
				datas.get(nowIndex).setShowResult(true);
			}
			adapter.updateInfo(nowIndex);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown chain so no tick touches views or submits after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}
}
