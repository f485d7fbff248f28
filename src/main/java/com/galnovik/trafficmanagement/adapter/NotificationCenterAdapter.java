/*
 * Lists notifications, each row showing title, content, sender name, time and a background image
 * chosen by the item's fast flag. Rows reuse a holder stored as the view's tag. getItem and
 * getItemId return null and 0, so only getCount and getView carry data.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.NotionficationcenterItem;

import java.util.ArrayList;

public class NotificationCenterAdapter extends BaseAdapter {

	Context mContext;
	private ArrayList<NotionficationcenterItem> notionficationcenterinfo;

	public NotificationCenterAdapter(
			ArrayList<NotionficationcenterItem> notionficationcenterItem,
			Context mContext) {

		this.mContext = mContext;
		this.notionficationcenterinfo = notionficationcenterItem;

	}

	@Override
	public int getCount() {
		return notionficationcenterinfo.size();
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
					R.layout.notification_center_item, null);
			holder = new ViewHolder();
			holder.tv_cen_title = (TextView) convertView
					.findViewById(R.id.tv_cen_title);

			holder.tv_cen_centent = (TextView) convertView
					.findViewById(R.id.tv_cen_centent);

			holder.tv_cen_name = (TextView) convertView
					.findViewById(R.id.tv_cen_name);

			holder.tv_cen_time = (TextView) convertView
					.findViewById(R.id.tv_cen_time);

			holder.re_cen_img = (RelativeLayout) convertView
					.findViewById(R.id.re_cen_img);

			// Caching the holder in the tag lets recycled rows skip the five view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four text fields are set on every call, so a recycled row shows only the current
		// item's text.
		holder.tv_cen_title.setText(notionficationcenterinfo.get(position).title);
		holder.tv_cen_centent.setText(notionficationcenterinfo.get(position).content);
		holder.tv_cen_name.setText(notionficationcenterinfo.get(position).name);
		holder.tv_cen_time.setText(notionficationcenterinfo.get(position).time);
		String type=notionficationcenterinfo.get(position).fast;
		// The fast field must be an integer string or parseInt throws; 1 picks the message-center
		// image and any other number picks the no-image one.
		if(Integer.parseInt(type)==1){
			holder.re_cen_img.setBackgroundResource(R.drawable.img_message_center);
		}else{
			holder.re_cen_img.setBackgroundResource(R.drawable.img_center_no);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_cen_title, tv_cen_centent, tv_cen_name,tv_cen_time;
		RelativeLayout re_cen_img;
	}

}
