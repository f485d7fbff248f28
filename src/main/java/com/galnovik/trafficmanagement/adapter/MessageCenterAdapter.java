/*
 * Shows notice rows with a title and a date, using the data list and context held by BtAdapter.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.NoticeBean;
import com.galnovik.trafficmanagement.utils.VerificationUtil;

public class MessageCenterAdapter extends BtAdapter<NoticeBean>{

	
	public MessageCenterAdapter(Context mContext) {
		super(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is none to reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.message_center_item, null);			
			}	
			TextView tv_help_or_train_item=ViewHolder.get(convertView, R.id.tv_help_or_train_item);
			// Title and date are written through setViewValue with an empty fallback rather than
			// by setText directly.
			VerificationUtil.setViewValue(tv_help_or_train_item, getItem(position).getTitle(), "");
			TextView tv_time=ViewHolder.get(convertView, R.id.tv_time);
			VerificationUtil.setViewValue(tv_time, getItem(position).getDate(), "");
		return convertView;
	}
}
