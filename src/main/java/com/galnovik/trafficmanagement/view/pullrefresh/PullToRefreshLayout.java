/*
 * Wraps one Pullable content view, with a header above it and a footer below it, so scrolling this
 * layout reveals one or the other. dispatchTouchEvent turns vertical drags into offset, which
 * moveTo mirrors as scrollY. Releasing past the header or footer height starts refreshing or
 * loading and calls the listener; otherwise the layout snaps back. The caller then calls
 * refreshFinish or loadmoreFinish, which shows the result text and collapses after a delay; until
 * then drags are ignored. The content must be the first child and implement Pullable, because it
 * is cast on every move.
 */
package com.galnovik.trafficmanagement.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;

/**
 * 下拉刷新、上拉加载更多的外层布局：唯一的子控件是实现 Pullable 的内容，
 * 头部（refresh_head）摆在它上面，尾部（load_more）摆在它下面，拉动时整体滚动露出
 */
public class PullToRefreshLayout extends FrameLayout
{
	public interface OnRefreshListener
	{
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/** refreshFinish、loadmoreFinish 的结果：0 成功，其余（1）失败 */
	public static final int SUCCEED = 0;

	/**
	 * Drag resistance: an 18 px finger move changes offset by 10 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Milliseconds the result text stays visible before collapsing.
	 */
	private static final int FINISH_DELAY = 800;

	private OnRefreshListener listener;
	private View content, headView, loadmoreView;
	private TextView stateText, loadStateText;
	private boolean pullDownEnable = true, pullUpEnable = true;
	/**
	 * While either is true, drags are ignored and the header or footer stays open.
	 */
	private boolean refreshing, loading;
	private float lastY;
	/** 拉动距离：正数为下拉，负数为上拉 */
	private float offset;

	public PullToRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Runs before the header and footer are added, so index 0 is still the content.
		content = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Inflated with this as parent for layout params but not attached, then added after the
		// content.
		headView = inflater.inflate(R.layout.refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.load_more, this, false);
		stateText = (TextView) headView.findViewById(R.id.state_tv);
		loadStateText = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		addView(headView);
		addView(loadmoreView);
	}

	public void setOnRefreshListener(OnRefreshListener listener)
	{
		this.listener = listener;
	}

	public void setPullDownEnable(boolean enable)
	{
		pullDownEnable = enable;
	}

	public void setPullUpEnable(boolean enable)
	{
		pullUpEnable = enable;
	}

	/** 刷新结束，稍后收起头部 */
	public void refreshFinish(int result)
	{
		// Any value other than SUCCEED shows the failure text.
		finish(stateText, result == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
	}

	/** 加载结束，稍后收起尾部 */
	public void loadmoreFinish(int result)
	{
		finish(loadStateText, result == SUCCEED ? R.string.load_succeed : R.string.load_fail);
	}

	private void finish(TextView state, int text)
	{
		state.setText(text);
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Both flags are cleared whichever operation finished.
				refreshing = false;
				loading = false;
				moveTo(0);
			}
		}, FINISH_DELAY);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		int width = right - left;
		int height = bottom - top;
		// The header sits above the top edge and the footer below the bottom, so both stay
		// off-screen until scrolled in.
		headView.layout(0, -headView.getMeasuredHeight(), width, 0);
		content.layout(0, 0, width, height);
		loadmoreView.layout(0, height, width, height + loadmoreView.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is updated even while refreshing, so the next delta does not jump.
			float dy = (ev.getY() - lastY) / OFFSET_RADIO;
			lastY = ev.getY();
			if (refreshing || loading)
				break;
			Pullable pullable = (Pullable) content;
			boolean wasPulling = offset != 0;
			// A pull continues in its current direction; a new one starts only from zero, in an
			// enabled direction the content allows. Clamping at zero ends the pull instead of
			// flipping it: offset 30 with dy -40 becomes 0.
			if (offset > 0 || (offset == 0 && dy > 0 && pullDownEnable && pullable.canPullDown()))
				offset = Math.max(0, offset + dy);
			else if (offset < 0 || (offset == 0 && dy < 0 && pullUpEnable && pullable.canPullUp()))
				offset = Math.min(0, offset + dy);
			if (offset != 0)
			{
				if (!wasPulling)
				{
					// 开始拉动，内容不再接收这次触摸
					MotionEvent cancel = MotionEvent.obtain(ev);
					// Sent once as a pull begins, so children see this gesture end here.
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				// Labels switch to their release text once the pull reaches the full header or
				// footer height.
				stateText.setText(offset >= headView.getHeight() ? R.string.release_to_refresh
						: R.string.pull_to_refresh);
				loadStateText.setText(-offset >= loadmoreView.getHeight() ? R.string.release_to_load
						: R.string.pullup_to_load);
				moveTo(offset);
				// Consumed, so children get no moves while pulling.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Nothing to do for a gesture that never pulled, or while a refresh or load is
			// running.
			if (offset == 0 || refreshing || loading)
				break;
			if (offset >= headView.getHeight())
			{
				refreshing = true;
				stateText.setText(R.string.refreshing);
				// Holds the header fully open until refreshFinish.
				moveTo(headView.getHeight());
				if (listener != null)
					listener.onRefresh(this);
			} else if (-offset >= loadmoreView.getHeight())
			{
				loading = true;
				loadStateText.setText(R.string.loading);
				moveTo(-loadmoreView.getHeight());
				if (listener != null)
					listener.onLoadMore(this);
			} else
			{
				// Short pulls snap back without calling the listener.
				moveTo(0);
			}
			// The release after a pull is consumed, so the content never receives it.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 露出头部（正数）或尾部（负数） */
	private void moveTo(float distance)
	{
		offset = distance;
		// Scroll runs opposite to offset: a positive offset gives a negative scrollY, showing the
		// header above the top edge.
		scrollTo(0, (int) -distance);
	}
}
