/*
 * Base for list adapters that keep their rows in a private list. Subclasses only build views:
 * getCount and getItem read the list, addList changes it and tells the list view to redraw, and
 * item ids are simply positions.
 */
package com.galnovik.trafficmanagement.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据，子类只写 getView
 */
public abstract class BtAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> list = new ArrayList<T>();

	public BtAdapter(Context context) {
		this.context = context;
	}

	/** append 为 false 时替换原有数据 */
	public void addList(List<T> data, boolean append) {
		// With append false, data {a,b} replaces [x,y] to give [a,b]; with true the result is
		// [x,y,a,b]. data must not be null, since addAll needs a collection.
		if (!append) {
			list.clear();
		}
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
