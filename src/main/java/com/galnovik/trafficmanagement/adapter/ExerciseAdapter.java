/*
 * Supplies practice question pages to a container through the BaseStoneAdapter contract. setData
 * copies the beans and an index. getView turns the bean at a position into a fresh TopicItemInfo
 * with up to four lettered options and hands it to the page's AnswerContainer. The context must be
 * an ExerciseActivity, since getView casts it to read the shared option and submit listeners.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.CourseDetailBean;
import com.galnovik.trafficmanagement.bean.OptionItemInfo;
import com.galnovik.trafficmanagement.bean.TopicItemInfo;
import com.galnovik.trafficmanagement.ui.ExerciseActivity;
import com.galnovik.trafficmanagement.utils.ExamType;
import com.galnovik.trafficmanagement.utils.Util;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.galnovik.trafficmanagement.view.exam.AnswerContainer;

import java.util.ArrayList;

/**
 * 顺序/单元/答错/专项练习 adapter
 */

public class ExerciseAdapter extends BaseStoneAdapter {

	Context mContext;
	int mIndex;
	ArrayList<CourseDetailBean> mData;

	public ExerciseAdapter(Context mContext) {
		this.mContext = mContext;
		mData = new ArrayList<CourseDetailBean>();
	}

	public void setData(ArrayList<CourseDetailBean> data, int index) {
		// An empty list leaves the previous beans and index in place.
		if (Util.checkEmpty(data))
			return;
		mData.clear();
		mIndex = index;
		for (int i = 0; i < data.size(); i++) {
			mData.add(data.get(i));
		}
	}

	@Override
	public int getChildCount() {
		return mData.size();
	}

	@Override
	public View getView(final int postion, View parent) {
		ViewHolder holder;
		if (parent == null) {
			parent = LayoutInflater.from(mContext).inflate(
					R.layout.exercise_item, null);
			holder = new ViewHolder();

			holder.tv_title = (TextView) parent
					.findViewById(R.id.tv_exercise_item_title);
			holder.tv_premise = (TextView) parent
					.findViewById(R.id.tv_exercise_item_premise);
			holder.iv_item = (ImageView) parent
					.findViewById(R.id.iv_exercise_item);

			holder.bt_submit = (Button) parent
					.findViewById(R.id.answer_item_btn);

			holder.container = (AnswerContainer) parent
					.findViewById(R.id.answer_container_exercise_item);
			parent.setTag(holder);
		} else {
			holder = (ViewHolder) parent.getTag();
		}

		// A new TopicItemInfo is built on every call, so flags set on an earlier one do not carry
		// over when the page is redrawn.
		TopicItemInfo topicItem = new TopicItemInfo();
		topicItem.index = mIndex;
		try {
			// A type that is not an integer string falls back to single choice instead of
			// throwing.
			topicItem.type = Integer.parseInt(mData.get(postion).getType());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			topicItem.type=ExamType.TYPE_ONE_CHOOSE;
		}
		topicItem.stem = mData.get(postion).getQ_title();
		topicItem.explain = mData.get(postion).getParse();
		// With no options map, no options are added here. Otherwise A to D are always added in
		// that order, each with the question id as its parent.
		if(mData.get(postion).getOptions()!=null){
			OptionItemInfo option_a = new OptionItemInfo();
			option_a.parent_id = mData.get(postion).getQuestion_id();
			// A value that verifyDefault rejects is replaced by the placeholder text.
			option_a.option = VerificationUtil.verifyDefault(
					mData.get(postion).getOptions().get("A"), "无内容");
			topicItem.option_array.add(option_a);

			OptionItemInfo option_b = new OptionItemInfo();
			option_b.parent_id = mData.get(postion).getQuestion_id();
			option_b.option = VerificationUtil.verifyDefault(
					mData.get(postion).getOptions().get("B"), "无内容");
			topicItem.option_array.add(option_b);

			OptionItemInfo option_c = new OptionItemInfo();
			option_c.parent_id = mData.get(postion).getQuestion_id();
			option_c.option = VerificationUtil.verifyDefault(
					mData.get(postion).getOptions().get("C"), "无内容");
			topicItem.option_array.add(option_c);

			OptionItemInfo option_d = new OptionItemInfo();
			option_d.parent_id = mData.get(postion).getQuestion_id();
			option_d.option = VerificationUtil.verifyDefault(
					mData.get(postion).getOptions().get("D"), "无内容");
			topicItem.option_array.add(option_d);
		}

		// Fixed starting flags: is_answered is set to 1, and the answer is hidden and not yet
		// right.
		topicItem.is_answered = 1;
		topicItem.isShowAnswer = false;
		topicItem.isAnswerRight = false;
		// The container gets the activity's option listener plus the position and the shared
		// index.
		holder.container.setData(topicItem,
				((ExerciseActivity) mContext).optionListener, postion, mIndex);

		// Every page's submit button shares one listener from the activity.
		holder.bt_submit
				.setOnClickListener(((ExerciseActivity) mContext).submitBtnListener);
		return parent;
	}

	class ViewHolder {
		TextView tv_title;
		TextView tv_premise;
		ImageView iv_item;
		AnswerContainer container;
		Button bt_submit;
	}
}
