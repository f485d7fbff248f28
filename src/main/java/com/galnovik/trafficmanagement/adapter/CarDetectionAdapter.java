/*
 * Shows one row per vehicle detection record, with the date and a result text built from the plate
 * number. getItem and getItemId return null and 0, so callers must pair a position with the list
 * directly.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.bean.CarDetectionItem;
import com.galnovik.trafficmanagement.utils.VerificationUtil;

import java.util.ArrayList;

/**
 * 车辆年审
 */
public class CarDetectionAdapter extends BaseAdapter {

	private ArrayList<CarDetectionItem> arrayList;
	Context mContext;

	public CarDetectionAdapter(Context context,
			ArrayList<CarDetectionItem> arrays) {
		this.mContext = context;
		this.arrayList = arrays;
	}

	@Override
	public int getCount() {
		return arrayList.size();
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
					R.layout.car_detection_item, null);
			holder = new ViewHolder();
			holder.tv_pay_entrance = (TextView) convertView
					.findViewById(R.id.tv_pay_entrance);
			holder.tv_pay_cph = (TextView) convertView
					.findViewById(R.id.tv_pay_cph);

			// The holder is stored on the row so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 去掉日期末尾 9 个字符（时间部分）
		String date = arrayList.get(position).date;
		int len = date.length();
		// The date must have at least nine characters or substring throws; for a 19-character
		// value this keeps the first 10.
		date = date.substring(0, len - 9);
		String number = arrayList.get(position).number;
		// Each field is written only when the validator accepts it; otherwise the view keeps the
		// text it already had.
		if (VerificationUtil.validator(date)) {
			holder.tv_pay_entrance.setText(date);
		}
		if (VerificationUtil.validator(number)) {
			// The text is the number, then the detection word, then the isqualified value appended
			// as is.
			holder.tv_pay_cph.setText(number + "检测"
					+ arrayList.get(position).isqualified);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_pay_entrance;
		TextView tv_pay_cph;
	}

}
