/*
 * Turns a ListView into a list whose header grows as the user drags down and whose footer can be
 * tapped. onTouchEvent resizes the header while position 0 is visible. On release it either calls
 * listener.onRefresh and holds the header at refreshHeight, or collapses the header. Reaching the
 * last position while scrolling is idle, or tapping the footer, calls onLoadMore through
 * startLoadMore. The refreshing and loading flags block repeat calls until the owner calls
 * stopRefresh or stopLoadMore.
 */
package com.galnovik.trafficmanagement.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;

/**
 * 下拉刷新、上拉加载更多的列表；头部占第一行，所以条目位置要减 1
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Drag damping: header height is finger travel divided by this, so 180 px of movement gives a
	 * 100 px header.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener listener;
	private final View headerContent;
	private final TextView headerHint;
	private final View footer;
	private final TextView footerHint;
	private final int refreshHeight;
	private boolean pullRefreshEnable = true, pullLoadEnable, refreshing, loading, footerAdded, pullHandled;
	/**
	 * Raw Y of the gesture start; -1 means none is known, so the next move takes its own position
	 * as the start.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		setHeaderHeight(0);
		// The header is sized to zero before it is added, is not selectable, and takes list
		// position 0.
		addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Refresh threshold of 60 dp: on a density of 2 the header must pass 120 px.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// addFooterView runs at most once; later calls only show or hide the footer and reset its
		// hint.
		if (enable && !footerAdded) {
			addFooterView(footer, null, false);
			footerAdded = true;
		}
		footer.setVisibility(enable ? VISIBLE : GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
		headerHint.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerHint.setText(R.string.xlistview_header_hint_loading);
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullHandled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getRawY();
			}
			float pulled = (ev.getRawY() - lastY) / OFFSET_RADIO;
			// Only a downward drag while position 0 is visible and no refresh runs resizes the
			// header. Returning true consumes the move, so the list does not scroll under it.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
				pullHandled = true;
				setHeaderHeight((int) pulled);
				headerHint.setText(pulled > refreshHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				return true;
			}
			break;
		default:
			lastY = -1;
			// Any action other than down or move ends the gesture. A header taller than the
			// threshold starts a refresh; otherwise the header collapses, unless a refresh is
			// already running.
			if (!refreshing && headerContent.getLayoutParams().height > refreshHeight && listener != null) {
				refreshing = true;
				setHeaderHeight(refreshHeight);
				headerHint.setText(R.string.xlistview_header_hint_loading);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			if (pullHandled) {
				// 下拉已处理：列表收到取消而不是点击
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and any added footer, so this fires when the last position,
		// the footer if added, comes into view.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
