/*
 * Supplies exam question pages to a container through the BaseStoneAdapter contract. setData
 * copies the questions and the index into its own list. getView inflates or reuses a page, tags
 * its submit button, and shows or hides the answer area from the question's isShowAnswer flag.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.TopicItemInfo;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.view.exam.AnswerContainer;

import java.util.ArrayList;

/**
 * 模拟/正式考试adapter
 * 
 */

public class ExamAdapter extends BaseStoneAdapter {

	Context mContext;
	int mIndex;
	ArrayList<TopicItemInfo> mData;

	public ExamAdapter(Context mContext) {
		this.mContext = mContext;
		mData = new ArrayList<TopicItemInfo>();
	}

	public void setData(ArrayList<TopicItemInfo> data, int index) {
		// A list that Util.checkEmpty reports as empty is ignored, and the earlier data and index
		// stay.
		if (Util.checkEmpty(data))
			return;
		mData.clear();
		mIndex = index;
		// Items are copied into mData, so adding to or removing from the caller's list later does
		// not change the count.
		for (int i = 0; i < data.size(); i++) {
			mData.add(data.get(i));
		}
	}

	@Override
	public int getChildCount() {
		return mData.size();
	}

	@Override
	public View getView(int postion, View parent) {
		ViewHolder holder;
		if (parent == null) {
			parent = LayoutInflater.from(mContext).inflate(R.layout.exam_item,
					null);
			holder = new ViewHolder();

			holder.container = (AnswerContainer) parent
					.findViewById(R.id.answer_container_exam_item);
			holder.bt_submit = (Button) parent.findViewById(R.id.answer_item_btn);
			holder.ll_see_answer = (LinearLayout) parent
					.findViewById(R.id.ll_see_answer_item);
			holder.tv_see_answer = (TextView) parent
					.findViewById(R.id.tv_see_answer_info);
			parent.setTag(holder);
		} else {
			holder = (ViewHolder) parent.getTag();
		}

		// The tag is the submit_btn string resource id, set on every call.
		holder.bt_submit.setTag(R.string.submit_btn);

		if (mData.get(postion).isShowAnswer) {
			holder.ll_see_answer.setVisibility(View.VISIBLE);
		} else {
			holder.ll_see_answer.setVisibility(View.GONE);
		}
		return parent;
	}

	class ViewHolder {
		TextView tv_title;
		AnswerContainer container;
		LinearLayout ll_see_answer;
		TextView tv_see_answer;
		Button bt_submit;
	}
}
