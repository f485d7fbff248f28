/*
 * Shows one exam question, with its type label, text, optional picture and an embedded OptionView,
 * and turns option taps into an answer string stored on the SubjectBean. The first setData call
 * inflates the layout and keeps the ViewHolder as this view's tag. Every call then either replays
 * a finished question or attaches a listener that records taps: single and judge questions store
 * one letter, and multiple choice builds a comma-separated list.
 */
package com.galnovik.trafficmanagement.ui.exam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.ui.exam.bean.OptionBean;
import com.galnovik.trafficmanagement.ui.exam.bean.SubjectBean;
import com.galnovik.trafficmanagement.utils.VerificationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SubjectView extends LinearLayout {
	
	/**
	 * Called with the question's position after the bean's answer and finish flag are updated for
	 * a tap.
	 */
	public interface OnAnswerListener {
		public void onAnswer(int position, SubjectBean subjectBean);
	}
	
	static class ViewHolder {
		TextView tv_subject_type;
		TextView tv_subject_content;
		OptionView optionView;
		ImageView img;
	}

	public SubjectView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public SubjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	public SubjectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * 
	 * @param position 题目位置
	 * @param bean 题目
	 * @param optionList 选项内容
	 * @param onAnswerListener 提交答案
	 * @param isCanRedo 是否允许重做
	 */
	public void setData(final int position, final SubjectBean bean, ArrayList<OptionBean> optionList, final OnAnswerListener onAnswerListener, final boolean isCanRedo) {
		// Refers to the same object as bean, so the listener writes straight into the caller's
		// bean.
		final SubjectBean beanCopy = bean;
		
		// The header is filled only on the first call. Later calls reuse the layout and rebind
		// only the options, so type, text and picture stay as first set.
		if (this.getChildCount() == 0) {
			if (bean == null) {
				return;
			}
			
			ViewHolder viewHolder = new ViewHolder();
			View subjectView = LayoutInflater.from(getContext()).inflate(R.layout.subject_view, null);
			viewHolder.tv_subject_type = (TextView) subjectView.findViewById(R.id.tv_subject_type);
			viewHolder.tv_subject_content = (TextView) subjectView.findViewById(R.id.tv_subject_content);
			viewHolder.optionView = (OptionView) subjectView.findViewById(R.id.optionView);
			viewHolder.img = (ImageView) subjectView.findViewById(R.id.img);
			this.addView(subjectView);
			this.setTag(viewHolder);
			
			// getType() is one-based: type 1 reads TYPE_TIPS[0].
			VerificationUtil.setViewValue(viewHolder.tv_subject_type, SubjectBean.TYPE_TIPS[bean.getType() - 1]);
			VerificationUtil.setViewValue(viewHolder.tv_subject_content, bean.getContent());
			
			// An empty picture address hides the image with GONE so it takes no space.
			if (TextUtils.isEmpty(bean.getPic())) {
				viewHolder.img.setVisibility(View.GONE);
			} else {
				viewHolder.img.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(bean.getPic(), viewHolder.img, getImageOptions());
			}
		}

		final ViewHolder viewHolderCopy = (ViewHolder) this.getTag();
		if (viewHolderCopy != null) {
			// A finished question is rebound without a listener and cleared. It is then shown
			// either as a review with the right answer overlaid, as right or wrong marks, or as
			// plain selections.
			if (bean.isFinish()) {
				viewHolderCopy.optionView.setData(optionList, null);
				viewHolderCopy.optionView.reset();
				if (bean.isShowResult()) { // 答案回看
					viewHolderCopy.optionView.showAnswer(bean.getAnswer(), bean.getRightAnswer());
				} else if (bean.isCheckAnswer()) { //显示答案对错
					viewHolderCopy.optionView.setAnswer(bean.getAnswer(), bean.getRightAnswer());
				} else { //只显示选中项
					viewHolderCopy.optionView.setSelect(bean.getAnswer());
				}
			} else { //未作答
				viewHolderCopy.optionView.setData(optionList, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						OptionBean optionBean = (OptionBean) v.getTag(R.string.tag_optionbean);
						if (optionBean != null) {
							if (SubjectBean.TYPE_SINGLE == bean.getType()) { //单项选择题
								// With redo the tap just becomes the only selection and another
								// tap can change it. Without redo the tap is judged at once and
								// every row stops responding.
								if (isCanRedo) {
									viewHolderCopy.optionView.reset();
									beanCopy.setAnswer("");
									viewHolderCopy.optionView.setSelect(optionBean.getOption());
								} else {
									viewHolderCopy.optionView.setAnswer(optionBean.getOption(), beanCopy.getRightAnswer());
									viewHolderCopy.optionView.setOptionNonClick();
								}
								
								// Recorded in both modes, so the bean is finished even when redo
								// is allowed.
								beanCopy.setAnswer(optionBean.getOption());
								beanCopy.setFinish(true);
								if (onAnswerListener != null) {
									onAnswerListener.onAnswer(position, beanCopy);
								}
							} else if (SubjectBean.TYPE_JUDGE == beanCopy.getType()) { //判断题
								// setSelect clears the rows itself, so no separate reset is needed
								// here.
								if (isCanRedo) {
									beanCopy.setAnswer("");
									viewHolderCopy.optionView.setSelect(optionBean.getOption());
								} else {
									viewHolderCopy.optionView.setAnswer(optionBean.getOption(), beanCopy.getRightAnswer());
									viewHolderCopy.optionView.setOptionNonClick();
								}
								
								beanCopy.setAnswer(optionBean.getOption());
								beanCopy.setFinish(true);
								if (onAnswerListener != null) {
									onAnswerListener.onAnswer(position, beanCopy);
								}
							} else if (SubjectBean.TYPE_MULT == beanCopy.getType()) { //多选题
								if (optionBean.isSelect()) {
									viewHolderCopy.optionView.setSelectState(false, v);
									if (!TextUtils.isEmpty(beanCopy.getAnswer())) {
										//从已选答案中去掉该选项
										if (beanCopy.getAnswer().indexOf("," + optionBean.getOption()) != -1) {
											// The separator-aware patterns are tried first so
											// commas stay single. Removing B from "A,B,C" gives
											// "A,C", A from "A,C" gives "C", and C from "C" gives
											// "".
											beanCopy.setAnswer(beanCopy.getAnswer().replace("," + optionBean.getOption(), ""));
										} else if (beanCopy.getAnswer().indexOf(optionBean.getOption() + ",") != -1) {
											beanCopy.setAnswer(beanCopy.getAnswer().replace(optionBean.getOption() + ",", ""));
										} else if (beanCopy.getAnswer().indexOf(optionBean.getOption()) != -1) {
											beanCopy.setAnswer(beanCopy.getAnswer().replace(optionBean.getOption(), ""));
										}
									}
								} else {
									viewHolderCopy.optionView.setSelectState(true, v);
									if (TextUtils.isEmpty(beanCopy.getAnswer())) {
										beanCopy.setAnswer(optionBean.getOption());
									} else {
										// Letters are appended in tap order, so tapping C then A
										// stores "C,A", unsorted.
										beanCopy.setAnswer(beanCopy.getAnswer() + "," + optionBean.getOption());
									}
								}
								
								// Finished means at least one option is still selected. The
								// listener hears every tap, after the answer and this flag are set.
								if (TextUtils.isEmpty(beanCopy.getAnswer())) {
									beanCopy.setFinish(false);
								} else {
									beanCopy.setFinish(true);
								}
								if (onAnswerListener != null) {
									onAnswerListener.onAnswer(position, beanCopy);
								}
							} 
						}
					}
				});
			}
		}
	}
	
	/**
	 * @description:图片配置
	 */
	private DisplayImageOptions getImageOptions() {
		// ic_default_adimage is shown while loading, for an empty address and on failure. Images
		// are cached in memory and on disk, EXIF is ignored, and RGB_565 drops alpha to use two
		// bytes per pixel. A new object is built on each call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_default_adimage)
			.showImageForEmptyUri(R.drawable.ic_default_adimage)
			.showImageOnFail(R.drawable.ic_default_adimage)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		return options;
	}

}
