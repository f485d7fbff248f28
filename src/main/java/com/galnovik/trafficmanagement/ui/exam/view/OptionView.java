/*
 * Builds a vertical list of answer rows, one per option of an exam question, and shows each row as
 * unselected, selected, right or wrong. setData inflates the rows once and later only rebinds
 * them; each row keeps its ViewHolder and OptionBean as keyed tags that every other method reads
 * back. The answer methods take comma-separated option letters and map each to a row position
 * through OptionBean.getAnswerIndex, so setData must have built the rows first.
 */
package com.galnovik.trafficmanagement.ui.exam.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.ui.exam.bean.OptionBean;
import com.galnovik.trafficmanagement.utils.VerificationUtil;

import java.util.ArrayList;

/**
 * @description: 选项自定义view
 */
public class OptionView extends LinearLayout {
	
	/**
	 * Row widgets found once at inflation and kept in the row's tag, so refreshes skip
	 * findViewById.
	 */
	static class ViewHolder {
		ImageView img_option;
		TextView tv_option;
		TextView tv_option_content;
	}
	
	public OptionView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public OptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public OptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Rows are created only while this view has no children, and later calls reuse them. If a list
	 * has more options than there are rows, nothing is rebound.
	 */
	public void setData(ArrayList<OptionBean> optionList, OnClickListener onClickListener) {
		//本控件下还没有子控件时，先创建选项子控件
		if (this.getChildCount() == 0) {
			if (optionList == null || optionList.size() == 0) {
				return;
			}
			
			//循环创建子控件
			for (int i = 0; i < optionList.size(); i++) {
				ViewHolder viewHolder = new ViewHolder();
				//options_view.xml中的线性布局
				LinearLayout optionView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.options_view, null);
				
				viewHolder.img_option = (ImageView) optionView.findViewById(R.id.img_option);
				viewHolder.tv_option = (TextView) optionView.findViewById(R.id.tv_option);
				viewHolder.tv_option_content = (TextView) optionView.findViewById(R.id.tv_option_content);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// The first row sits flush at the top, and each later row is spaced by the
				// exam_topic_top_margin dimension.
				if (i != 0) {
					params.topMargin = (int)getResources().getDimension(R.dimen.exam_topic_top_margin);
				}
				
				optionView.setTag(R.string.tag_option_holder, viewHolder);
				optionView.setTag(R.string.tag_optionbean, optionList.get(i));
				optionView.setLayoutParams(params);
				this.addView(optionView);
				
				// Runs after the bean tag is set, so the new row starts unselected and its
				// OptionBean's select flag is cleared too.
				setSelectState(false, optionView);
				
				// A null listener sets nothing. In the rebind loop below it leaves whatever
				// listener a row already had.
				if (onClickListener != null) {
					optionView.setOnClickListener(onClickListener);
				}
			}
		} 
				
		//选项数量不超过子控件数量时，刷新选项内容
		if (optionList.size() <= this.getChildCount()) {
			for (int i = 0; i < optionList.size(); i++) {
				LinearLayout optionView = (LinearLayout) this.getChildAt(i);
				ViewHolder viewHolder = (ViewHolder) optionView.getTag(R.string.tag_option_holder);
				VerificationUtil.setViewValue(viewHolder.tv_option, optionList.get(i).getOption());
				VerificationUtil.setViewValue(viewHolder.tv_option_content, optionList.get(i).getOptionContent());
				
				optionView.setTag(R.string.tag_optionbean, optionList.get(i));
				if (onClickListener != null) {
					optionView.setOnClickListener(onClickListener);
				}
			}
		}
	}
	
	/**
	 * @description:选中答案后将点击事件设置为空
	 */
	public void setOptionNonClick() {
		// Clears every row's listener so no further taps reach the question, while each row keeps
		// its current look.
		for (int i = 0; i < this.getChildCount(); i++) {
			View cView = this.getChildAt(i);
			cView.setOnClickListener(null);
		}
	}
	
	/**
	 * Sets the row style and the bound OptionBean's select flag, which SubjectView reads to toggle
	 * multiple-choice rows. It also shows the option letter again, undoing setRightOrErrorState.
	 */
	public void setSelectState(boolean isSelect, View cView) {
		ViewHolder viewHolder = (ViewHolder) cView.getTag(R.string.tag_option_holder);
		OptionBean optionBean = (OptionBean) cView.getTag(R.string.tag_optionbean);
		if (optionBean != null) {
			optionBean.setSelect(isSelect);
		}
		
		viewHolder.tv_option.setVisibility(VISIBLE);
		
		if (isSelect) {
			cView.setBackgroundResource(R.color.gray_change);
			
			viewHolder.img_option.setImageResource(R.drawable.answer_blue_bg);
			viewHolder.tv_option.setTextColor(Color.WHITE);
		} else {
			cView.setBackgroundResource(android.R.color.transparent);
			viewHolder.img_option.setImageResource(R.drawable.answer_normal_bg);
			viewHolder.tv_option.setTextColor(getResources().getColor(R.color.exam_topic_black));
		}
	}
	
	/**
	 * The letter is hidden with INVISIBLE so the row keeps its layout. The bean's select flag is
	 * left untouched.
	 */
	private void setRightOrErrorState(boolean isRight, View cView) {
		ViewHolder viewHolder = (ViewHolder) cView.getTag(R.string.tag_option_holder);
		cView.setBackgroundResource(R.color.gray_change);
		
		viewHolder.tv_option.setVisibility(INVISIBLE);
		if (isRight) {
			viewHolder.img_option.setImageResource(R.drawable.answer_right);
		} else {
			viewHolder.img_option.setImageResource(R.drawable.answer_error);
		}
	}
	
	/**
	 * Each chosen letter is judged by a substring test on rightAnswer. With answer "A,C" and
	 * rightAnswer "A,B", row 0 gets the right icon and row 2 the error icon. Letters mapped to -1
	 * are skipped, and unnamed rows keep their state.
	 */
	public void setAnswer(String answer, String rightAnswer) {
		if (TextUtils.isEmpty(answer) || TextUtils.isEmpty(rightAnswer)) {
			return;
		}
		
		String[] rights = answer.split(",");
		
		for (int i = 0; i < rights.length; i++) {
			int index = OptionBean.getAnswerIndex(rights[i]);
			if (index == -1) {
				continue;
			}
			
			if (rightAnswer.contains(rights[i])) {
				setRightOrErrorState(true, this.getChildAt(index));
			} else {
				setRightOrErrorState(false, this.getChildAt(index));
			}
		}
	}
	
	/**
	 * On a wrong answer the chosen rows are judged first, then the right rows are painted over
	 * them. So answer "B" with rightAnswer "A" leaves B as error and A as right.
	 */
	public void showAnswer(String answer, String rightAnswer) {
		if (TextUtils.isEmpty(rightAnswer)) {
			return;
		}
		
		if(TextUtils.isEmpty(answer)){
			setAnswer(rightAnswer, rightAnswer);
		} else {
			if (answer.equals(rightAnswer)) {
				setAnswer(rightAnswer, rightAnswer);
			} else {
				setAnswer(answer, rightAnswer);
				setAnswer(rightAnswer, rightAnswer);
			}
		}
	}
	
	public void setSelect(String answer) {
		if (TextUtils.isEmpty(answer)) {
			return;
		}
		
		String[] rights = answer.split(",");
		
		// Clears every row first, so only the listed letters end up selected.
		reset();
		for (int i = 0; i < rights.length; i++) {
			int index = OptionBean.getAnswerIndex(rights[i]);
			if (index == -1) {
				continue;
			}
			
			setSelectState(true, this.getChildAt(index));
		}
	}
	
	public void reset() {
		for (int i = 0; i < this.getChildCount(); i++) {
			setSelectState(false, this.getChildAt(i));
		}
	}
	
	
}
