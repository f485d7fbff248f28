/*
 * Lists past exam attempts, each as a colored marker and a sentence giving the time, exam type and
 * score. The marker color cycles through four drawables by position, and the type text comes from
 * parsing the record's type field.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.ExamRecordItem;
import com.galnovik.trafficmanagement.utils.Util;

import java.util.ArrayList;

public class ExamRecordAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Shared by all rows; each getView call overwrites it before use.
	 */
	String type;
	ArrayList<ExamRecordItem> exiteminfoArrayList;

	public ExamRecordAdapter(ArrayList<ExamRecordItem> exitem, Context mContext) {

		this.mContext = mContext;
		this.exiteminfoArrayList = exitem;
		if (!exitem.isEmpty()) {
			Log.e("dsafdsfsdfdsf", exitem.get(0).time);
		}

	}

	@Override
	public int getCount() {
		return exiteminfoArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.exam_record_item, null);
			holder = new ViewHolder();
			holder.img_lift = (ImageView) convertView
					.findViewById(R.id.tv_help_or_train_item);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_examn_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The marker repeats every four rows: 0 red, 1 blue, 2 duck, 3 orange. Position 6 gives 6
		// % 4 = 2, so it gets the duck image.
		if (position % 4 == 1) {
			holder.img_lift.setBackgroundResource(R.drawable.img_left_blue);
		}
		if (position % 4 == 2) {
			holder.img_lift.setBackgroundResource(R.drawable.img_left_duck);
		}
		if (position % 4 == 3) {
			holder.img_lift.setBackgroundResource(R.drawable.img_left_orange);
		}
		if (position % 4 == 0) {
			holder.img_lift.setBackgroundResource(R.drawable.img_left_red);
		}

		// The type must be an integer string or parseInt throws; 1 means mock exam and any other
		// number means formal exam.
		if (Integer.parseInt(exiteminfoArrayList.get(position).type) == 1) {
			type = "模拟考试";

		} else {
			type = "正式考试";
		}
		String time = exiteminfoArrayList.get(position).time;
		String score = exiteminfoArrayList.get(position).score;
		// If either time or score is empty, the text view is left unchanged.
		if (Util.IsEmpty(time) || Util.IsEmpty(score)) {

		} else {
			holder.tv_time.setText(time + " " + "进行了" + type + "," + "考试成绩"
					+ score + "分");
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_item, tv_time, score;
		ImageView img_lift;
	}

}
