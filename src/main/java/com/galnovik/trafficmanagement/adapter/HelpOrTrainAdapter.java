package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;

/**
 * 安全服务、安全培训的条目：图标和名称
 */
public class HelpOrTrainAdapter extends BaseAdapter {

	Context mContext;
	String[] names;
	int[] imgIds;

	public HelpOrTrainAdapter(Context mContext, String[] names, int[] imgIds) {
		this.mContext = mContext;
		this.names = names;
		this.imgIds = imgIds;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.help_or_train_item, null);
		}
		ImageView img_item = ViewHolder.get(convertView, R.id.img_help_or_train_item);
		TextView tv_item = ViewHolder.get(convertView, R.id.tv_help_or_train_item);
		img_item.setImageResource(imgIds[position]);
		tv_item.setText(names[position]);
		return convertView;
	}
}
