/*
 * Lists recharge payments, turning each record's type code into a label and an icon and showing
 * its time and its amount with a plus sign. Codes 0 to 3 are handled; a record with any other code
 * leaves the row's views as they were.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.PayRecordItem;
import com.galnovik.trafficmanagement.utils.Util;

import java.util.ArrayList;

public class PayRecordAdapter extends BaseAdapter {

	/**
	 * The list is held as passed, not copied, so the caller's changes show after
	 * notifyDataSetChanged.
	 */
	ArrayList<PayRecordItem> items;
	Context mContext;
	

	public PayRecordAdapter(Context context,
			ArrayList<PayRecordItem> items) {
		this.mContext = context;
		this.items = items;

	}

	@Override
	public int getCount() {
		return items.size();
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
					R.layout.pay_record_item, null);
			holder = new ViewHolder();
			holder.img_pay_type = (ImageView) convertView
					.findViewById(R.id.img_pay_type);
			
			holder.tv_pay_type = (TextView) convertView
					.findViewById(R.id.tv_pay_type);
			
			holder.tv_pay_time = (TextView) convertView
					.findViewById(R.id.tv_pay_time);
			holder.tv_pay_money = (TextView) convertView
					.findViewById(R.id.tv_pay_money);
			// The holder stored in the tag lets a recycled row skip its four lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The type must not be null, since each branch calls equals on it; the four checks are
		// separate ifs, but at most one can match.
		String type = items.get(position).type;

		if (type.equals("0")) {
			holder.tv_pay_type.setText("后台充值缴费");
			// Only the back-office type clears an empty time. The other types set time as given.
			if (Util.IsEmpty(items.get(position).time)) {
				holder.tv_pay_time.setText("");
			} else {
				holder.tv_pay_time.setText(items.get(position).time);

			}

			// Money is prefixed with a plus, so an amount of 50 shows as +50.
			holder.tv_pay_money.setText("+" + items.get(position).money);
			holder.img_pay_type.setImageResource(R.drawable.img_houtai);
		}
		// Codes 1 to 3 differ only in label and icon; time and money are filled the same way.
		if(type.equals("1")){
			holder.tv_pay_type.setText("支付宝充值缴费");
			holder.tv_pay_time.setText(items.get(position).time);
			
			holder.tv_pay_money.setText("+"+items.get(position).money);
			holder.img_pay_type.setImageResource(R.drawable.img_zfb);
		}
		if(type.equals("2")){
			holder.tv_pay_type.setText("微信充值缴费");
			holder.tv_pay_time.setText(items.get(position).time);
			holder.tv_pay_money.setText("+"+items.get(position).money);
			holder.img_pay_type.setImageResource(R.drawable.img_weixin);
			
		}
		if(type.equals("3")){
			holder.tv_pay_type.setText("银联充值缴费");
			holder.tv_pay_time.setText(items.get(position).time);
			holder.tv_pay_money.setText("+"+items.get(position).money);
			holder.img_pay_type.setImageResource(R.drawable.img_bank);
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_pay_type, tv_pay_time, tv_pay_money;
		ImageView img_pay_type;
	}

}
