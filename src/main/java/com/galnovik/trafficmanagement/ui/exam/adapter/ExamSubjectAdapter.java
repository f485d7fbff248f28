/*
 * Builds one exam page view for each SubjectBean, for a BaseStoneAdapter. getView inflates
 * adapter_exam when it has no view to reuse. It shows the submit button only on the last question
 * and hands the bean and its options to SubjectView. In result mode it hides submit, marks the
 * bean as checked and finished, and shows the answer explanation when the bean asks for it.
 * setData and setShowRightResult only change fields that the next getView call reads; neither one
 * triggers a redraw.
 */
package com.galnovik.trafficmanagement.ui.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.BaseStoneAdapter;
import com.galnovik.trafficmanagement.adapter.ViewHolder;
import com.galnovik.trafficmanagement.ui.exam.bean.SubjectBean;
import com.galnovik.trafficmanagement.ui.exam.view.SubjectView;
import com.galnovik.trafficmanagement.utils.VerificationUtil;

import java.util.ArrayList;

/**
 * 考试页面ViewPager适配器
 * 
 */
public class ExamSubjectAdapter extends BaseStoneAdapter {
	private Context mContext;
	private ArrayList<SubjectBean> mData;
	/**
	 * When true, pages show results instead of accepting a submission; it is read on every
	 * getView.
	 */
	private boolean isShowRightResult = false;

	private View.OnClickListener onClickListener;
	private SubjectView.OnAnswerListener onAnswerListener;

	public ExamSubjectAdapter(Context context,
			View.OnClickListener onClickListener,
			SubjectView.OnAnswerListener onAnswerListener) {
		mContext = context;
		this.onClickListener = onClickListener;
		this.onAnswerListener = onAnswerListener;
	}

	private ExamSubjectAdapter(Context context, ArrayList<SubjectBean> data,
			View.OnClickListener onClickListener,
			SubjectView.OnAnswerListener onAnswerListener) {
		mContext = context;
		mData = data;
		this.onClickListener = onClickListener;
		this.onAnswerListener = onAnswerListener;
	}

	public void setData(ArrayList<SubjectBean> data) {
		mData = data;
	}
	
	public void setShowRightResult(boolean isShowRightResult) {
		this.isShowRightResult = isShowRightResult;
	}

	@Override
	public int getChildCount() {
		// A null list counts as zero pages.
		return mData != null ? mData.size() : 0;
	}

	public SubjectBean getItem(int position) {
		SubjectBean bean = null;
		// Out-of-range positions and a null list both give null here after printing the stack
		// trace, not a thrown exception.
		try {
			bean = mData.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	@Override
	public View getView(int postion, View convertView) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_exam, null);
		}
		SubjectView subjectView = ViewHolder.get(convertView,
				R.id.subjectView);
		Button btn_submit = ViewHolder.get(convertView,
				R.id.btn_submit);
		LinearLayout ll_see_answer = ViewHolder.get(convertView,
				R.id.ll_see_answer_item);
		TextView tv_see_answer = ViewHolder.get(convertView,
				R.id.tv_see_answer_info);

		// Only the final page gets a visible submit button: with 10 subjects, only position 9
		// shows it.
		if (postion == getChildCount() - 1) {
			btn_submit.setVisibility(View.VISIBLE);
		} else {
			btn_submit.setVisibility(View.GONE);
		}
		if (onClickListener != null) {
			btn_submit.setOnClickListener(onClickListener);
		}

		// Result mode changes the shared bean itself, so the checkAnswer and finish flags stay
		// true in the caller's list after this page is built.
		if(isShowRightResult) {
			btn_submit.setVisibility(View.GONE);
			mData.get(postion).setCheckAnswer(true);
			mData.get(postion).setFinish(true);
			
			VerificationUtil.setViewValue(tv_see_answer, mData.get(postion).getAnswerParse(), "");
			if(mData.get(postion).isShowResult()) {
				ll_see_answer.setVisibility(View.VISIBLE);
			} else {
				ll_see_answer.setVisibility(View.GONE);
			}
		} else {
			ll_see_answer.setVisibility(View.GONE);
		}
		subjectView.setData(postion, mData.get(postion),
				mData.get(postion).getOptions(), onAnswerListener, true);

		return convertView;
	}
}
