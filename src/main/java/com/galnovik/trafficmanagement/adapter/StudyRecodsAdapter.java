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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.study_recods_item, null);
		}
		ImageView img_left = ViewHolder.get(convertView, R.id.img_study_left);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_study_title);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_study_time);

		StusyRecordItem item = getItem(position);
		img_left.setBackgroundResource(LEFT_COLORS[position % 4]);
		tv_title.setText(VerificationUtil.verifyDefault(item.title, ""));
		tv_time.setText(VerificationUtil.verifyDefault(item.time, "") + "  学时 "
				+ VerificationUtil.verifyDefault(item.study_time, "0") + "  学分 "
				+ VerificationUtil.verifyDefault(item.score, "0"));
		return convertView;
	}
}
