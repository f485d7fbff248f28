/*
 * Lists training courses page by page: setData replaces the rows with a first page and addData
 * appends later pages, both through addList. Each row shows the title, a credit line formatted
 * from fen and credits, and a CanvasProgress whose text, percent, state label and colour all come
 * from finish_num and num.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.TrainSubpageInfo;
import com.galnovik.trafficmanagement.view.CanvasProgress;

import java.util.List;

/**
 * 培训课程列表：标题、学分、完成进度
 */
public class TrainSubpageAdapter extends BtAdapter<TrainSubpageInfo.TrainSubpageData> {

	public TrainSubpageAdapter(Context context) {
		super(context);
	}

	/** 替换为第一页 */
	public void setData(List<TrainSubpageInfo.TrainSubpageData> data) {
		addList(data, false);
	}

	/** 追加下一页 */
	public void addData(List<TrainSubpageInfo.TrainSubpageData> data) {
		addList(data, true);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attach false gives the row layout params from the list
			// without adding it to the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.train_subpage_item, parent, false);
		}
		TrainSubpageInfo.TrainSubpageData data = getItem(position);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_subpage_item_title);
		TextView tv_grade = ViewHolder.get(convertView, R.id.tv_subpage_item_grade);
		CanvasProgress cp_subpage = ViewHolder.get(convertView, R.id.cp_subpage);

		tv_title.setText(data.title);
		tv_grade.setText(context.getString(R.string.train_subpage_credit, data.fen, data.credits));

		// 进度 = 已做题数 / 题数
		cp_subpage.setNumScale(data.finish_num + "/" + data.num);
		// finish_num 3 of num 4 gives 3 * 100f / 4 = 75.0; num 0 gives 0 instead of dividing by
		// zero.
		cp_subpage.setPercent(data.num == 0 ? 0 : data.finish_num * 100f / data.num);
		// Zero finished is new (red), some but fewer than num is in progress (blue), and anything
		// else, including finish_num at or above num, is done (green).
		if (data.finish_num == 0) {
			cp_subpage.setStateText(context.getString(R.string.train_state_new));
			cp_subpage.setPercentColor(context.getResources().getColor(R.color.red_study));
		} else if (data.finish_num < data.num) {
			cp_subpage.setStateText(context.getString(R.string.train_state_learning));
			cp_subpage.setPercentColor(context.getResources().getColor(R.color.blue_study));
		} else {
			cp_subpage.setStateText(context.getString(R.string.train_state_done));
			cp_subpage.setPercentColor(context.getResources().getColor(R.color.green_study));
		}
		cp_subpage.refresh();
		return convertView;
	}
}
