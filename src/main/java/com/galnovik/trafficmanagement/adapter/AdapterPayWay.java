/*
 * Feeds a list of payment-method images, one per drawable id in the array, and tracks one selected
 * position. setSelect changes the selection and redraws the list. getView paints the selected row
 * with the selected frame and mark, and every other row with the plain ones.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnovik.trafficmanagement.R;

public class AdapterPayWay  extends BaseAdapter{

	private Context context;
	/**
	 * Starts at 0, so the first method shows as selected before any call to setSelect.
	 */
	private int selectedItem = 0;
	private int[] resId=null;
	
	/**
	 * 设置当前选中项的	postion，越界时忽略
	 */
	public void setSelect(int postion) {
		if ((postion < 0)||(postion > (getCount()-1))) {
			return;
		}
		selectedItem = postion;
		notifyDataSetChanged();
	}
	
	/**
	* 返回当前选中的item
	* @return
	*/
	public int getSelect() {
		return selectedItem;
	}
	
	public AdapterPayWay(Context context, int[] resId) {
		this.context=context;
		this.resId=resId;
	}
	
	
	@Override
	public int getCount() {
		// A null array counts as zero items, so the list shows nothing.
		return resId==null?0:resId.length;
	}
	
	
	@Override
	public Integer getItem(int position) {
		return resId==null?null:resId[position];
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_payway, null);
		}
		
		ImageView img_mark=ViewHolder.get(convertView, R.id.img_mark);	
		ImageView img_pay=ViewHolder.get(convertView, R.id.img_pay);	
		// The row image comes straight from the drawable id at this position.
		img_pay.setBackgroundResource(resId[position]);
		
		if(position==selectedItem){
			convertView.setBackgroundResource(R.drawable.drawable_pay_frame_selected);
			img_mark.setBackgroundResource(R.drawable.icon_pay_way_selected);
		}else{
			convertView.setBackgroundResource(R.drawable.drawable_pay_frame_select);
			img_mark.setBackgroundResource(R.drawable.icon_pay_way_select);
		}
		return convertView;
	}

}
