/*
 * Runs a practice session for one training course: it loads the course's questions, shows them one
 * at a time in a gallery, and submits each answer to the server. The screen is opened with a
 * TrainSubpageData extra; init reads the login identity and the course id, then getData fills the
 * adapter. Each submit goes through submitAnswer, which marks the question finished and moves to
 * the next one. After the last question the credit is computed with getCredit, then submitRecord
 * or jumpToResult opens StudyResultActivity. isModify records whether any answer or record reached
 * the server, so that the caller gets RESULT_PRACTICE_CODE when this screen closes.
 */
package com.galnovik.trafficmanagement.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.base.BtApp;
import com.galnovik.trafficmanagement.bean.CourseDetailResponse;
import com.galnovik.trafficmanagement.bean.StudyResponse;
import com.galnovik.trafficmanagement.bean.TrainSubpageInfo;
import com.galnovik.trafficmanagement.okhttp.json.BaseJsonInfo;
import com.galnovik.trafficmanagement.okhttp.util.OkHttpClientManager;
import com.galnovik.trafficmanagement.ui.exam.adapter.PracticeAdapter;
import com.galnovik.trafficmanagement.ui.exam.bean.SubjectBean;
import com.galnovik.trafficmanagement.ui.exam.util.ResponseAndResultCode;
import com.galnovik.trafficmanagement.ui.exam.view.SubjectView;
import com.galnovik.trafficmanagement.utils.ShowToast;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.galnovik.trafficmanagement.view.exam.StoneGallery;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 学习专区 专区练习
 */
public class ExerciseActivity extends BaseActivity implements View.OnClickListener,
		StoneGallery.OnIndexChangeListener {

	/**
	 * Paging view over the questions; swiping is turned off in init, so it moves only through
	 * toNext/toLast.
	 */
	private StoneGallery gallery;
	/**
	 * Holds the question list. Both the list and the adapter's child count serve as the question
	 * total.
	 */
	private PracticeAdapter mAdapter;

	private TextView tv_title, tv_next, tv_last, tv_num;

	/**
	 * Set to "-1" when no one is logged in; submitAnswer then skips the learn-log request for such
	 * users.
	 */
	private String uid;
	private String token;

	/**
	 * One dialog, created lazily and reused by both the answer and the learn-log submissions.
	 */
	private ProgressDialog proDialog;

	private int courseId = -1;

	/**
	 * Learn-log state: -1 until loaded, then the server's learn_log value, and set to 1 after a
	 * successful saveLearnLog.
	 */
	private int submitRecord = -1;

	/**
	 * Becomes true once an answer or a learn log is accepted. It decides whether the back actions
	 * and onActivityResult set RESULT_PRACTICE_CODE.
	 */
	private boolean isModify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentViewLoadingAuto(R.layout.ac_exercise);

		init();
	}

	private void init() {
		uid = "";
		token = "";

		// Without login info, uid and token get fixed fallback values instead of the user's
		// credentials.
		if (BtApp.getInstance().getLoginInfo() == null) {
			uid = "-1";
		} else {
			uid = BtApp.getInstance().getLoginInfo().uid;
		}

		if (BtApp.getInstance().getLoginInfo() == null) {
			token = "44";
		} else {
			token = BtApp.getInstance().getLoginInfo().token;
		}

		TrainSubpageInfo.TrainSubpageData trainData = (TrainSubpageInfo.TrainSubpageData) getIntent()
				.getSerializableExtra("exercise");

		findViewById(R.id.tv_exercise_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_exercise_title);

		gallery = (StoneGallery) findViewById(R.id.exercise_gallery);

		tv_last = (TextView) findViewById(R.id.tv_exercise_bottom_last);
		tv_next = (TextView) findViewById(R.id.tv_exercise_bottom_next);
		tv_num = (TextView) findViewById(R.id.tv_exercise_bottom_num);

		tv_last.setOnClickListener(this);
		tv_next.setOnClickListener(this);
		tv_num.setOnClickListener(this);

		// The adapter calls back into submitBtnListener when a question's submit button is
		// pressed. It calls onAnswerListener when the user changes an answer.
		mAdapter = new PracticeAdapter(this, submitBtnListener, onAnswerListener);
		// 全部完成时显示正确答案
		boolean isFinish = (trainData.num == trainData.finish_num)
				&& (trainData.num != 0);
		// The course counts as complete only if finish_num equals num and num is non-zero. For
		// example, 5/5 shows correct answers, but 0/0 does not.
		mAdapter.setShowRightResult(isFinish);

		gallery.setOnIndexChangeListener(this);
		gallery.setAdapter(mAdapter);
		gallery.setSlide(false);
		tv_title.setText(trainData.title);

		courseId = trainData.id;

		// The loading overlay stays up until getData's callback sets it gone, or switches it to an
		// error or empty state.
		loadingHelp.showLoading();
		getData(String.valueOf(trainData.id));

	}

	/**
	 * Requests the course detail with id, uid and token. An empty or null result shows the empty
	 * state. Otherwise the counter starts at "1/size" and the gallery is refreshed with the new
	 * data.
	 */
	private void getData(String courseId) {
		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		setMapParams(map, new String[] { "id", "uid", "token" }, new String[] {
				courseId, uid, token });
		OkHttpClientManager.getAsyn(
				"http://api.example/yunan/api.php/Train/getCourseDetail",
				map,
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request resquest, String error) {
						loadingHelp.showError(Util.checkEmpty(error));
					}

					@Override
					public void onSuccess(Object data) {
						loadingHelp.setGone();

						CourseDetailResponse response = (CourseDetailResponse) data;
						if (response == null) {
							loadingHelp.showEmpty();
						} else {
							if (Util.checkEmpty(response.getData())) {
								loadingHelp.showEmpty();
							} else {
								// Keeps the server's learn_log flag before the questions are
								// displayed.
								submitRecord = response.getLearn_log();
								tv_num.setText("1/" + response.getData().size());
								mAdapter.setData(response.getData());
								gallery.refresh();
							}

						}
					}

					@Override
					public void onResponse(Response response) {
					}

				}, CourseDetailResponse.class);
	}

	@Override
	public void helpTitleRight() {
	}

	@Override
	public void onReload() {
		super.onReload();
		// Retries with the courseId field that init stored, not with the intent extra.
		getData(String.valueOf(courseId));
	}

	/**
	 * Index of the question on screen. It is updated only by indexChange and used by navigation,
	 * submission and video stopping.
	 */
	private int nowIndex;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exercise_back:
			// The back button does the same as onKeyDown's back handling: it reports changes,
			// stops all video, and finishes.
			if (isModify) {
				ExerciseActivity.this.setResult(ResponseAndResultCode.RESULT_PRACTICE_CODE);
			}
			Log.e("onClick", "onBack");
			mAdapter.stopVideo();
			finish();
			break;
		case R.id.tv_exercise_bottom_last:
			// Index 0 is the first question, so nothing comes before it.
			if (nowIndex == 0)
				Util.showShortToast(this, "没有上一题了");
			else {
				mAdapter.stopVideo(nowIndex);
				gallery.toLast();
			}

			break;
		case R.id.tv_exercise_bottom_next:
			try {
				// Next is allowed only once the current question is finished, meaning a submission
				// was accepted. On the last question it opens the result screen with the intent's
				// "get_credit" value. Exceptions, such as an index outside the list, are caught
				// and only logged.
				if (mAdapter.getSubjects().get(nowIndex).isFinish()) {
					if (nowIndex < mAdapter.getChildCount() - 1) {
						mAdapter.stopVideo(nowIndex);
						gallery.toNext();
					} else {
						if (1 == submitRecord) {
							jumpToResult();
						} else {
							jumpToResult();
						}
					}
				} else {
					ShowToast.showToast(getApplicationContext(),
							"请先阅读并答题，点击\"确定\"提交");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Sends one answer with status "1" if it is right and "0" if not. On server status 1, a right
	 * answer finishes the question. A wrong answer uses up one try while more than one remains;
	 * otherwise it finishes the question. A finished question then advances the gallery, or on the
	 * last question it computes the credit and leaves.
	 */
	private void submitAnswer(final String courseId,
			final SubjectBean bean) {
		if (proDialog == null) {
			proDialog = new ProgressDialog(this);
			proDialog.setTitle("提示");
		}
		proDialog.setMessage("提交答案中，请稍候...");
		proDialog.show();

		ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
		String status = "0";
		if (bean.isAnswerRight()) {
			status = "1";
		} else {
			status = "0";
		}

		setMapParams(map,
				new String[] { "uid", "token", "course_id", "qid", "answer",
						"status" }, new String[] { uid, token, courseId, bean.getId(),
						bean.getAnswer(), status });
		OkHttpClientManager.postAsyn("http://api.example/yunan/api.php/Train/setAnswer",
				new OkHttpClientManager.StringCallback() {
					@Override
					public void onFailure(Request resquest, String error) {
						if (proDialog != null) {
							proDialog.dismiss();
						}
						ShowToast.showToast(ExerciseActivity.this, error);
					}

					@Override
					public void onSuccess(Object data) {
						if (proDialog != null) {
							proDialog.dismiss();
						}
						BaseJsonInfo response = (BaseJsonInfo) data;
						if (response != null) {
							if (1 == response.status) {
								isModify = true;
								if (bean.isAnswerRight()) {
									bean.setFinish(true);
									if (nowIndex < mAdapter.getChildCount() - 1) {
										ShowToast.showToast(
												getApplicationContext(), "答对了");
									}
									gallery.refreshOnlyNowChild();
								} else {
									// With canDoCount 3, the toast reports 2 tries left and the
									// count drops to 2. When only 1 try remains, the question is
									// finished and counted as wrong.
									if (bean.getCanDoCount() > 1) {
										ShowToast.showToast(
												getApplicationContext(),
												String.format(
														getString(R.string.ui_practice_redo_count),
														bean.getCanDoCount() - 1),
												true);
										bean.setCanDoCount(bean.getCanDoCount() - 1);
									} else {
										bean.setFinish(true);
										gallery.refreshOnlyNowChild();
									}
								}

								if (bean.isFinish()) {
									if (nowIndex < mAdapter.getChildCount() - 1) {
										mAdapter.stopVideo(nowIndex);
										gallery.toNext();
									} else {
										// A logged-out user (uid "-1") goes straight to the result
										// screen with no learn-log request.
										if ("-1" == uid) {
											jumpToResult(getCredit());
										} else {
											// Called in visible mode: a failure still opens the
											// result screen with the computed credit.
											submitRecord(false, ExerciseActivity.this.courseId,
													getCredit(), 0);
										}
									}
								}

							} else {
								ShowToast
										.showToast(
												ExerciseActivity.this,
												VerificationUtil.verifyDefault(response.info,
														"答案提交失败"));
							}
						} else {
							ShowToast.showToast(ExerciseActivity.this,
									"答案提交失败");
						}
					}

					@Override
					public void onResponse(Response response) {
					}
				}, map, BaseJsonInfo.class);
	}

	//提交学习记录  参数：课程ID，学分
	private void submitRecord(final boolean isSilence,
			final int courseId, final double credits, final int retry) {
		if (retry < 3) {
			if(!isSilence) {
				if (proDialog == null) {
					proDialog = new ProgressDialog(this);
					proDialog.setTitle("提示");
				}
				proDialog.setMessage("提交学习记录中，请稍候...");
				proDialog.show();
			}

			ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
			setMapParams(map, new String[] { "uid", "token", "course_id", "credits" },
					new String[] { uid, token, String.valueOf(courseId),
							String.valueOf(credits) });
			OkHttpClientManager.getAsyn("http://api.example/yunan/api.php/Train/saveLearnLog", map,
					new OkHttpClientManager.StringCallback() {
						@Override
						public void onFailure(Request resquest, String error) {
							if(!isSilence) {
								if (proDialog != null) {
									proDialog.dismiss();
								}
								jumpToResult(credits);
							} else {
								submitRecord(true, courseId, credits, retry + 1);
							}
						}

						@Override
						public void onSuccess(Object data) {
							if(!isSilence) {
								if (proDialog != null) {
									proDialog.dismiss();
								}
							}

							// Any reply that reaches onSuccess marks the screen as modified,
							// whatever the status.
							isModify = true;
							BaseJsonInfo response = (BaseJsonInfo) data;
							if (1 == response.status) {
								submitRecord = 1;
								if(!isSilence) {
									jumpToResult(credits);
								}
							} else {
								if(!isSilence) {
									jumpToResult(credits);
								} else {
									submitRecord(true, courseId, credits, retry + 1);
								}
							}
						}

						@Override
						public void onResponse(Response response) {
						}
					}, StudyResponse.class);
		}
	}

	/**
	 * Uses the caller's "get_credit" extra, not a value computed from the answers.
	 */
	private void jumpToResult() {
		double credit = getIntent().getDoubleExtra("get_credit", 0.0);
		jumpToResult(credit);
	}

	/**
	 * Stops all video before the result screen opens. RESPONSE_STUDY_RESULT_CODE is the request
	 * code that onActivityResult will handle.
	 */
	private void jumpToResult(double credits) {
		if (mAdapter != null) {
			mAdapter.stopVideo();
		}

		Intent intent = new Intent(this, StudyResultActivity.class);
		intent.putExtra("credit_info", credits);
		startActivityForResult(intent, ResponseAndResultCode.RESPONSE_STUDY_RESULT_CODE);
	}

	/**
	 * In show-right-result mode, each stored user answer is checked against the key with
	 * isAnswerRight. Otherwise each question's own isAnswerRight flag is used. It returns false at
	 * the first wrong question.
	 */
	private boolean checkResult() {
		boolean isRight = true;
		if (mAdapter.isShowRightResult()) {
			for (int i = 0; i < mAdapter.getChildCount(); i++) {
				if (!isAnswerRight(mAdapter.getItem(i).getUser_answer(),
						mAdapter.getItem(i).getAnswer(), mAdapter.getItem(i)
								.getType()))
					return false;
			}
			return true;
		} else {
			for (int i = 0; i < mAdapter.getSubjects().size(); i++) {
				if (!mAdapter.getSubjects().get(i).isAnswerRight())
					return false;
			}
			return isRight;
		}
	}

	/**
	 * Counts the wrong questions the same way as checkResult, then scales the full credit from the
	 * "credit_info" extra. For example, with 3 questions, 1 wrong and credit 1.0, 2/3 × 1.0 =
	 * 0.666… rounds HALF_UP to one decimal, giving 0.7. With no wrong answers the full credit is
	 * returned unrounded.
	 */
	private double getCredit() {
		int failNum = 0;
		if (mAdapter.isShowRightResult()) {
			for (int i = 0; i < mAdapter.getChildCount(); i++) {
				if (!isAnswerRight(mAdapter.getItem(i).getUser_answer(),
						mAdapter.getItem(i).getAnswer(), mAdapter.getItem(i)
								.getType()))
					failNum++;
			}
		} else {
			for (int i = 0; i < mAdapter.getSubjects().size(); i++) {
				if (!mAdapter.getSubjects().get(i).isAnswerRight())
					failNum++;
			}
		}

		double credit = getIntent().getDoubleExtra("credit_info", 0.0);

		if (failNum != 0) {
			BigDecimal bg = new BigDecimal((double) (mAdapter.getChildCount() - failNum)
					/ mAdapter.getChildCount() * credit).setScale(1, RoundingMode.HALF_UP);
			credit = bg.doubleValue();
		}
		return credit;
	}

	/**
	 * Changing an answer clears the finished flag, so Next is blocked until the new answer is
	 * submitted.
	 */
	private SubjectView.OnAnswerListener onAnswerListener = new SubjectView.OnAnswerListener() {
		@Override
		public void onAnswer(int pos, SubjectBean bean) {
			bean.setFinish(false);
			gallery.refreshOnlyNowChild();
		}
	};

	//选项点击监听，此处为空
	public View.OnClickListener optionListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	public View.OnClickListener submitBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// The tag on the submit view is the question's position in the adapter list. A
				// missing or non-Integer tag throws, and the exception is caught below.
				int position = (Integer) v.getTag();
				SubjectBean bean = mAdapter.getSubjects().get(position);
				// An empty answer is never sent; the user gets a toast instead.
				if (!TextUtils.isEmpty(bean.getAnswer())) {
					submitAnswer(String.valueOf(courseId), bean);
				} else {
					ShowToast.showToast(getApplicationContext(), "请先完成答题");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void indexChange(StoneGallery gallery, int index) {
		// The gallery reports the new index here, and the counter shows it 1-based; for example,
		// index 0 of 10 shows "1/10".
		nowIndex = index;
		tv_num.setText((index + 1) + "/" + mAdapter.getChildCount());
	}

	@Override
	protected void onStop() {
		Log.e("onStop", "ExerciseActivity:onStop");
		// Stops only the current question's video when the screen leaves the foreground.
		mAdapter.stopVideo(nowIndex);
		super.onStop();
	}

	/**
	 * Returns false if either answer is empty. Types TYPE_SINGLE and TYPE_JUDGE, or a type that
	 * fails to parse, compare the whole strings ignoring case. Other types compare as sets of
	 * comma-separated letters. For example, "B,A" and "a,b" both become [A,B] after upper-casing,
	 * splitting and sorting, so they match.
	 */
	public boolean isAnswerRight(String user_answer, String answer, String type) {
		boolean result = false;
		if (TextUtils.isEmpty(user_answer) || TextUtils.isEmpty(answer))
			return result;
		int tempType = SubjectBean.TYPE_SINGLE;
		try {
			tempType = Integer.parseInt(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 类型1、3整体比较，其余按逗号拆分后排序比较
		if (SubjectBean.TYPE_SINGLE == tempType || SubjectBean.TYPE_JUDGE == tempType)
			result = user_answer.equalsIgnoreCase(answer);
		else {
			String user_ans[] = user_answer.toUpperCase().split(",");
			String ans[] = answer.toUpperCase().split(",");
			Arrays.sort(user_ans);
			Arrays.sort(ans);
			result = Arrays.equals(user_ans, ans);
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back itself, so the default back handling never runs. It returns true to consume
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isModify)
				ExerciseActivity.this.setResult(ResponseAndResultCode.RESULT_PRACTICE_CODE);
			Log.e("onKeyDown", "onBack");
			mAdapter.stopVideo();
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the result screen ends with RESULT_STUDY_RESULT_CODE, this screen closes too,
		// passing on RESULT_PRACTICE_CODE if anything changed.
		if (ResponseAndResultCode.RESULT_STUDY_RESULT_CODE == resultCode) {
			if (isModify)
				ExerciseActivity.this.setResult(ResponseAndResultCode.RESULT_PRACTICE_CODE);
			finish();
		}
	}

}
