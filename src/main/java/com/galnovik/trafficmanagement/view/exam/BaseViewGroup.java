/*
 * Base ViewGroup that fills itself from a BaseStoneAdapter and reports item taps by child index.
 * setAdapter creates one child per adapter item. refresh rebinds existing children through the
 * same adapter. A single shared click listener maps the tapped child back to its position.
 * onLayout places nothing, so a subclass must lay the children out.
 */
package com.galnovik.trafficmanagement.view.exam;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galnovik.trafficmanagement.adapter.BaseStoneAdapter;

public class BaseViewGroup extends ViewGroup {

	protected BaseStoneAdapter adapter;

	protected final String TAG = "BaseViewGroup";
	protected Context context;
	protected int w;
	protected int h;
	
	protected int totalH;

	public BaseViewGroup(Context context) {
		super(context);
		this.context = context;
	}

	public BaseViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BaseViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	/**
	 * w and h keep the size part of each spec whatever its mode, for subclasses to use when laying
	 * out.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		w = MeasureSpec.getSize(widthMeasureSpec);
		h = MeasureSpec.getSize(heightMeasureSpec);
	}

	/**
	 * Old children are removed only when an adapter was already set. Each new child comes from
	 * getView with a null second argument and shares one click listener.
	 */
	public void setAdapter(BaseStoneAdapter adapter) {
		if (this.adapter != null)
			removeAllViews();
		this.adapter = adapter;
		View view;
		for (int i = 0; i < adapter.getChildCount(); i++) {
			view = adapter.getView(i, null);
			view.setOnClickListener(clickListener);
			addView(view);
		}
	}

	public BaseStoneAdapter getAdapter() {
		return this.adapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Passes each existing child back to the adapter to rebind it in place. The adapter must cover
	 * at least as many items as there are children.
	 */
	public void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			adapter.getView(i, getChildAt(i));
		}
	}

	/**
	 * Finds the tapped view's position by scanning the children in order. It calls the item
	 * listener once and does nothing if no listener is set.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (itemClickListener != null) {
				for (int i = 0; i < getChildCount(); i++) {
					if (v == getChildAt(i)) {
						itemClickListener.onClick(i, v);
						return;
					}
				}
			}

		}
	};

	protected OnItemClickListener itemClickListener;

	public interface OnItemClickListener {
		public void onClick(int position, View view);
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
	}
}
