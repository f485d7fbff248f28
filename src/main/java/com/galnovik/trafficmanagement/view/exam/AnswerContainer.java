/*
 * Shows one exam question as an inflated block holding a type label, a numbered stem and an
 * AnswerChooseContainer of options. setData inflates this block on first use, or rewrites the
 * first child in place on later calls. resetView reaches the option containers through the list
 * stored as this view's tag and resets their look.
 */
package com.galnovik.trafficmanagement.view.exam;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.TopicItemInfo;
import com.galnovik.trafficmanagement.utils.ExamType;

import java.util.ArrayList;

public class AnswerContainer extends LinearLayout {

	Context mContext;

	public AnswerContainer(Context context) {
		this(context, null);
	}

	public AnswerContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public AnswerContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
	}

	public void setData(TopicItemInfo topicItem, OnClickListener clickListener,
			int position, int index) {
		// The list is filled and stored as the tag only when the block is first inflated. Later
		// calls build it but do not store it, so resetView keeps using the first list.
		ArrayList<AnswerChooseContainer> chooseContainers = null;
		if (null == chooseContainers) {
			chooseContainers = new ArrayList<AnswerChooseContainer>();
		}
		chooseContainers.clear();

		// Reuse path: only the first child is updated, and its children 0 and 1 must be the type
		// and stem TextViews, followed by the options. Any further children are hidden.
		if (getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				if (i == 0) {
					LinearLayout rootView = (LinearLayout) getChildAt(i);
					// Only single-choice, multiple-choice and judge types set a label. Any other
					// type leaves the label text as it was.
					if (topicItem.type == ExamType.TYPE_ONE_CHOOSE) {
						((TextView) rootView.getChildAt(0)).setText("【单选题】");
					} else if (topicItem.type == ExamType.TYPE_MORE_CHOOSE) {
						((TextView) rootView.getChildAt(0)).setText("【多选题】");
					} else if (topicItem.type == ExamType.TYPE_JUDGE) {
						((TextView) rootView.getChildAt(0)).setText("【判断题】");
					}
					((TextView) rootView.getChildAt(1)).setText((position + index + 1)
							+ "." + topicItem.stem);
					((AnswerChooseContainer) rootView.findViewById(R.id.answer_container_item_choose_container))
							.setData(0, topicItem.option_array, clickListener);
				} else {
					getChildAt(i).setVisibility(GONE);
				}
			}
		} else {
			View rootView = LayoutInflater.from(mContext)
					.inflate(R.layout.answer_container_item, null);

			TextView tv_stem = (TextView) rootView
					.findViewById(R.id.tv_answer_container_item_stem);
			TextView tv_type = (TextView) rootView
					.findViewById(R.id.tv_answer_container_item_type);
			AnswerChooseContainer chooseContainer = (AnswerChooseContainer) rootView
					.findViewById(R.id.answer_container_item_choose_container);

			if (topicItem.type == ExamType.TYPE_ONE_CHOOSE) {
				tv_type.setText("【单选题】");
			} else if (topicItem.type == ExamType.TYPE_MORE_CHOOSE) {
				tv_type.setText("【多选题】");
			} else if (topicItem.type == ExamType.TYPE_JUDGE) {
				tv_type.setText("【判断题】");
			}

			// The displayed number is position + index + 1, so position 3 with index 0 gives "4."
			// before the stem.
			tv_stem.setText((position + index + 1) + "." + topicItem.stem);
			chooseContainer.setData(0, topicItem.option_array, clickListener);
			chooseContainers.add(chooseContainer);
			addView(rootView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			setTag(chooseContainers);
		}
	}

	/**
	 * The topicItem argument is not read. The reset acts on every option container kept in the
	 * tag.
	 */
	public void resetView(TopicItemInfo topicItem) {
		ArrayList<AnswerChooseContainer> containers = (ArrayList<AnswerChooseContainer>) getTag();
		if (containers != null && containers.size() > 0) {
			for (int i = 0; i < containers.size(); i++) {
				containers.get(i).setView();
			}
		}
	}
}
