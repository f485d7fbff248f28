/*
 * Shows a fixed list of names, each with the icon at the same position in imgIds. The names are
 * loaded once in the constructor, and each row is filled from the recycled view's cached children.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;

import java.util.Arrays;

/**
 * 安全服务、安全培训的条目：图标和名称
 */
public class HelpOrTrainAdapter extends BtAdapter<String> {

	int[] imgIds;

	public HelpOrTrainAdapter(Context mContext, String[] names, int[] imgIds) {
		super(mContext);
		this.imgIds = imgIds;
		// Names and icons pair by index, so imgIds needs at least as many entries as names or
		// getView runs past its end.
		addList(Arrays.asList(names), false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.help_or_train_item, null);
		}
		ImageView img_item = ViewHolder.get(convertView, R.id.img_help_or_train_item);
		TextView tv_item = ViewHolder.get(convertView, R.id.tv_help_or_train_item);
		img_item.setImageResource(imgIds[position]);
		tv_item.setText(getItem(position));
		return convertView;
	}
}
