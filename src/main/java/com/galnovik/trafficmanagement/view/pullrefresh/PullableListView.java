/*
 * Implements Pullable for a ListView: each check passes only when the list is empty or its end row
 * is fully on screen at that edge.
 */
package com.galnovik.trafficmanagement.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉、上拉的列表（没有头部行，条目位置不用减 1）
 */
public class PullableListView extends ListView implements Pullable
{

	public PullableListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** 空列表，或第一条完整显示在顶部 */
	@Override
	public boolean canPullDown()
	{
		if (getCount() == 0)
			return true;
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	/** 空列表，或最后一条完整显示在底部 */
	@Override
	public boolean canPullUp()
	{
		if (getCount() == 0)
			return true;
		// Child views are indexed from the first visible row, so with rows 5 to 9 shown the last
		// row is child 4.
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getMeasuredHeight();
	}
}
