/*
 * Fills one row per study record with a left colour strip, title, time, study hours and credits.
 * Each text goes through VerificationUtil.verifyDefault with its own fallback, and the constructor
 * loads the records once, replacing any earlier data.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.StusyRecordItem;
import com.galnovik.trafficmanagement.utils.VerificationUtil;

import java.util.ArrayList;

/**
 * 学习记录列表：课程名，学习时间、学时和学分
 */
public class StudyRecodsAdapter extends BtAdapter<StusyRecordItem> {

	// 左边色条按位置轮换
	private static final int[] LEFT_COLORS = { R.drawable.img_left_red, R.drawable.img_left_blue,
			R.drawable.img_left_duck, R.drawable.img_left_orange };

	public StudyRecodsAdapter(ArrayList<StusyRecordItem> items, Context context) {
		super(context);
		addList(items, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated without a parent; recycled rows reuse the children cached in their
		// tag by ViewHolder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.study_recods_item, null);
		}
		ImageView img_type = ViewHolder.get(convertView, R.id.img_study_type);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_study_title);
		TextView tv_endtime = ViewHolder.get(convertView, R.id.tv_study_endtime);
		TextView tv_period = ViewHolder.get(convertView, R.id.tv_study_period);
		TextView tv_obtain = ViewHolder.get(convertView, R.id.tv_study_obtain);

		StusyRecordItem item = getItem(position);
		// The strip colour repeats every four rows: position 5 gives 5 % 4 = 1, the blue strip.
		img_type.setBackgroundResource(LEFT_COLORS[position % LEFT_COLORS.length]);
		tv_title.setText(VerificationUtil.verifyDefault(item.title, ""));
		tv_endtime.setText(VerificationUtil.verifyDefault(item.time, ""));
		// Hours and credits get their label prefix and are given "0" as the fallback, where title
		// and time are given "".
		tv_period.setText("学时 " + VerificationUtil.verifyDefault(item.study_time, "0"));
		tv_obtain.setText("学分 " + VerificationUtil.verifyDefault(item.score, "0"));
		return convertView;
	}
}
