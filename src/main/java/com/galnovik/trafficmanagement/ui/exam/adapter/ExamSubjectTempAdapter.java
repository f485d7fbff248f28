package com.galnovik.trafficmanagement.ui.exam.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.adapter.ViewHolder;
import com.galnovik.trafficmanagement.ui.exam.bean.SubjectBean;
import com.galnovik.trafficmanagement.ui.exam.view.SubjectView;
import com.galnovik.trafficmanagement.utils.VerificationUtil;

import java.util.ArrayList;

/**
 * Variant of the exam page adapter built on PagerAdapter that keeps one inflated page per subject
 * in mViews. instantiateItem inflates a page only the first time, then refreshes it through
 * updateInfo and attaches it. setData replaces both the list and the view cache and notifies the
 * pager. updateInfo follows the same rules as the getView of ExamSubjectAdapter: submit shows only
 * on the last page, and result mode marks the bean checked and finished and may show the
 * explanation.
 */
public class ExamSubjectTempAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<SubjectBean> mData;
	private boolean isShowRightResult = false;

	private View.OnClickListener onClickListener;
	private SubjectView.OnAnswerListener onAnswerListener;

	/**
	 * Whenever mData is non-null, this array has exactly mData.size() slots. It is created only
	 * together with a non-null list.
	 */
	private View[] mViews;
	
	public ExamSubjectTempAdapter(Context context,
			View.OnClickListener onClickListener,
			SubjectView.OnAnswerListener onAnswerListener) {
		mContext = context;
		this.onClickListener = onClickListener;
		this.onAnswerListener = onAnswerListener;
	}

	public ExamSubjectTempAdapter(Context context, ArrayList<SubjectBean> data,
			View.OnClickListener onClickListener,
			SubjectView.OnAnswerListener onAnswerListener) {
		this(context, onClickListener, onAnswerListener);
		mData = data;
		if (data != null) {
			mViews = new View[data.size()];
		}
	}

	public void setData(ArrayList<SubjectBean> data) {
		if (data != null) {
			mData = data;
			mViews = new View[mData.size()];
			// A null list is ignored, so the old data and cached pages stay in place.
			notifyDataSetChanged();
		}
	}
	
	public void setShowRightResult(boolean isShowRightResult) {
		this.isShowRightResult = isShowRightResult;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The page View itself is the key object returned by instantiateItem, so identity
		// comparison is enough.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page is detached but kept in mViews, so coming back to it reuses the same view
		// instead of inflating again. The page itself is removed, also after setData replaced mViews.
		container.removeView((View) object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Because mViews.length equals getCount(), position % mViews.length is just position for
		// any valid page. With zero pages no position is requested.
		if (mViews[position % mViews.length] == null) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_exam, null);
			mViews[position] = view;
		}
		// Runs on every attach, so a cached page picks up changes to its bean or to the result
		// mode.
		updateInfo(position);
		container.addView(mViews[position % mViews.length]);
		
		return mViews[position % mViews.length]; 
	}
	
	/**
	 * Public so a caller can refresh one page after its bean changes. It does nothing for a
	 * position whose page has not been inflated yet.
	 */
	public void updateInfo(int position) {
		View view = mViews[position % mViews.length];
		if (null != view) {
			SubjectView subjectView = ViewHolder.get(view,
					R.id.subjectView);
			Button btn_submit = ViewHolder.get(view,
					R.id.btn_submit);
			LinearLayout ll_see_answer = ViewHolder.get(view,
					R.id.ll_see_answer_item);
			TextView tv_see_answer = ViewHolder.get(view,
					R.id.tv_see_answer_info);
			
			if (position == getCount() - 1) {
				btn_submit.setVisibility(View.VISIBLE);
			} else {
				btn_submit.setVisibility(View.GONE);
			}
			if (onClickListener != null) {
				btn_submit.setOnClickListener(onClickListener);
			}
			
			// As in the other adapter, result mode sets checkAnswer and finish on the shared bean
			// for good.
			if(isShowRightResult) {
				btn_submit.setVisibility(View.GONE);
				mData.get(position).setCheckAnswer(true);
				mData.get(position).setFinish(true);
				
				VerificationUtil.setViewValue(tv_see_answer, mData.get(position).getAnswerParse(), "");
				if(mData.get(position).isShowResult()) {
					ll_see_answer.setVisibility(View.VISIBLE);
				} else {
					ll_see_answer.setVisibility(View.GONE);
				}
			} else {
				ll_see_answer.setVisibility(View.GONE);
			}
			
			subjectView.setData(position, mData.get(position),
					mData.get(position).getOptions(), onAnswerListener, true);
		}
	}
}
