/*
 * Shows the outcome of a finished exam from the extras passed in. It counts right, wrong and
 * unanswered questions in the parcelled question list, scores one point per right answer, and
 * compares that score with a pass mark to pick the pass or fail images. Practice exams (type 1)
 * get a button that reopens the same questions in answer-viewing mode through ExamTempActivity;
 * other types show photos loaded from the passed file paths instead. All of this runs once from
 * onCreate, and the question list is kept only for that button.
 */
package com.galnovik.trafficmanagement.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.base.BaseActivity;
import com.galnovik.trafficmanagement.ui.exam.ExamTempActivity;
import com.galnovik.trafficmanagement.ui.exam.bean.SubjectBean;
import com.galnovik.trafficmanagement.utils.ShowToast;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * @ClassName: ExamEndActivity
 * @Description: 考试结束结果页
 */
public class ExamEndActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_info, tv_grade, tv_time, tv_see;
	private LinearLayout ll_pic, ll_add_pic;
	private ImageView img_tips_icon, img_tips;

	/**
	 * Pass mark used when the "examRule" extra is missing or is not an integer.
	 */
	private static final int DEFAULT_RULE = 60;
	// 题目数据，查看解析使用
	private ArrayList<SubjectBean> mdata = null;
	private ArrayList<String> picUris = null;// 上传的图片路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_exam_end);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		findViewById(R.id.tv_exam_end_back).setOnClickListener(this);
		tv_see = (TextView) findViewById(R.id.tv_exam_end_see);
		tv_see.setOnClickListener(this);

		tv_info = (TextView) findViewById(R.id.tv_exam_end_info);
		tv_grade = (TextView) findViewById(R.id.tv_exam_end_grade);
		tv_time = (TextView) findViewById(R.id.tv_exam_end_time);

		ll_pic = (LinearLayout) findViewById(R.id.ll_exam_end_pic);
		ll_add_pic = (LinearLayout) findViewById(R.id.ll_exam_end_add_pic);

		img_tips_icon = (ImageView) findViewById(R.id.img_tips_icon);
		img_tips = (ImageView) findViewById(R.id.img_tips);
		initData();
	}

	@Override
	public void helpTitleRight() {

	}

	private void initData() {
		// A missing "examType" counts as 1, so the page defaults to showing the answer-review
		// button and hiding the photo strip.
		int examType = getIntent().getIntExtra("examType", 1);
		if (1 == examType) {
			tv_see.setVisibility(View.VISIBLE);
			ll_pic.setVisibility(View.GONE);
		} else {
			tv_see.setVisibility(View.GONE);
			ll_pic.setVisibility(View.VISIBLE);
		}

		tv_time.setText(String.format(getString(R.string.ui_exam_end_usetime_tips),
				VerificationUtil.verifyDefault(getIntent().getStringExtra("examSurplus"), "无记录")));

		mdata = getIntent().getParcelableArrayListExtra("examSubjectData");// 获得全部初始
																			// 做完需要传递过去
		String examRule = getIntent().getStringExtra("examRule");
		picUris = getIntent().getStringArrayListExtra("examImgUris");// 上传的图片路径
		// Each question lands in exactly one bucket: a right answer is checked first, then an
		// unfinished one, and everything else counts as wrong. For 100 questions with 85 right, 5
		// untouched and 10 answered wrongly, the summary reads 85, 10, 5 and the score is 85. A
		// null list leaves all three at zero.
		int scores = 0, error = 0, noFinish = 0;
		if (mdata != null) {
			for (int i = 0; i < mdata.size(); i++) {
				if (mdata.get(i).isAnswerRight()) {
					scores++;
				} else if (!mdata.get(i).isFinish()) {
					noFinish++;
				} else {
					error++;
				}
			}
		}
		tv_info.setText(String.format(getString(R.string.ui_exam_end_result_tips), scores, error, noFinish));
		tv_grade.setText(String.format(getString(R.string.ui_exam_end_score_tips), scores));

		int rule = DEFAULT_RULE;
		// Integer.parseInt throws NumberFormatException for both null and non-numeric text, so
		// either case keeps the default of 60. A rule of "90" with a score of 85 shows the fail
		// images, while 90 or more passes.
		try {
			rule = Integer.parseInt(examRule);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		if (scores >= rule) {
			img_tips.setImageResource(R.drawable.pass_exam_test);
			img_tips_icon.setImageResource(R.drawable.pass_exam_icon);
		} else {
			img_tips.setImageResource(R.drawable.no_pass_exam_test);
			img_tips_icon.setImageResource(R.drawable.no_pass_exam_icon);
		}

		// Each child of the photo container is paired with the path at the same index. A load that
		// throws, for example when the path list is absent or shorter than the child count, is
		// printed and the loop moves on to the next child.
		for (int i = 0; i < ll_add_pic.getChildCount(); i++) {
			ImageView img = (ImageView) ll_add_pic.getChildAt(i);
			try {
				ImageLoader.getInstance().displayImage("file://" + picUris.get(i), img, getImageOptions());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private DisplayImageOptions getImageOptions() {
		// Options are built fresh for every image. One placeholder drawable covers loading, empty
		// and failed loads, EXIF orientation is applied, and RGB_565 uses half the memory per
		// pixel of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_default_adimage)
				.showImageForEmptyUri(R.drawable.ic_default_adimage).showImageOnFail(R.drawable.ic_default_adimage)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exam_end_back:
			finish();
			break;
		case R.id.tv_exam_end_see:
			Intent mIntent = new Intent(this, ExamTempActivity.class);// 查看答案时
			mIntent.putExtra("examType", 1);// 考试类型
			mIntent.putExtra("isSeeAnswer", true);
			mIntent.putExtra("examTitle", getIntent().getStringExtra("examTitle"));
			// When Util.checkEmpty reports the question list as empty, only a toast is shown and
			// the review screen is not started, because that screen is handed these questions.
			if (Util.checkEmpty(mdata)) {
				ShowToast.showToast(this, "题目信息为空");
				return;
			}
			mIntent.putParcelableArrayListExtra("examSubjectData", mdata);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

}
