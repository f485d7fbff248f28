/*
 * Provides an overlay that switches between three panels inside one root view: loading, load
 * failure and empty. Each show method makes the root visible, then shows exactly one panel and
 * hides the other two. Clicks on the dismiss and title-right buttons go to the abstract hooks that
 * subclasses implement. A click on any other view registered with this listener returns the
 * overlay to loading and calls the OnReloadListener, if one is set. setGone and setInvisable hide
 * the whole overlay once content is ready.
 */
package com.galnovik.trafficmanagement.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;

/**
 * Subclasses supply helpDismiss and helpRight. A screen sets an OnReloadListener to be told when
 * the user asks to retry.
 */
public abstract class LoadingHelp implements View.OnClickListener {

	private OnReloadListener listener;
	private TextView textViewLoading, textViewLoadFail;
	private ImageView imageViewLoading, imageViewFail;
	/**
	 * root must be assigned before any lookup, because the private findViewById searches only
	 * inside root.
	 */
	private View root, viewLoading, viewFail, viewEmpty;

	private TextView textViewEmpty, tv_load_help_agian;

	/**
	 * Inflates its own load_help layout. The retry text, the empty panel and both title buttons
	 * are wired to this listener.
	 */
	public LoadingHelp(Context context) {
		root = LayoutInflater.from(context).inflate(R.layout.load_help, null);

		// This no-op listener consumes clicks on the overlay, so taps do not reach the views
		// underneath it while the overlay is shown.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// empty block
			}
		});
		textViewLoading = (TextView) findViewById(R.id.loading_help_text);
		textViewLoadFail = (TextView) findViewById(R.id.loadfail_text);
		tv_load_help_agian = (TextView) findViewById(R.id.tv_load_help_agian);

		viewLoading = findViewById(R.id.loading_view);
		viewFail = findViewById(R.id.loadfail_view);
		tv_load_help_agian.setOnClickListener(this);

		imageViewLoading = (ImageView) findViewById(R.id.loading_help_img);
		imageViewFail = (ImageView) findViewById(R.id.loadfail_help_img);

		viewEmpty = findViewById(R.id.loadempty_view);

		textViewEmpty = (TextView) findViewById(R.id.load_empty_text);
		viewEmpty.setOnClickListener(this);

		findViewById(R.id.tv_load_help_dismiss).setOnClickListener(this);
		findViewById(R.id.tv_load_title_right).setOnClickListener(this);
	}

	/**
	 * Uses a root_view found inside an existing layout instead of inflating one. Here the whole
	 * fail panel acts as the retry target, and the overlay starts in the loading state.
	 */
	public LoadingHelp(View root) {
		this.root = root.findViewById(R.id.root_view);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// empty block
			}
		});
		textViewLoading = (TextView) findViewById(R.id.loading_help_text);
		textViewLoadFail = (TextView) findViewById(R.id.loadfail_text);

		viewLoading = findViewById(R.id.loading_view);
		viewFail = findViewById(R.id.loadfail_view);
		viewFail.setOnClickListener(this);

		imageViewLoading = (ImageView) findViewById(R.id.loading_help_img);
		imageViewFail = (ImageView) findViewById(R.id.loadfail_help_img);

		viewEmpty = findViewById(R.id.loadempty_view);

		textViewEmpty = (TextView) findViewById(R.id.load_empty_text);
		viewEmpty.setOnClickListener(this);

		showLoading();
	}

	public View getRootView() {
		return root;
	}

	private View findViewById(int id) {
		return getRootView().findViewById(id);
	}

	/**
	 * 相应的显示加载中。
	 */
	public void showLoading() {
		setVisable();

		viewLoading.setVisibility(View.VISIBLE);

		viewEmpty.setVisibility(View.GONE);
		viewFail.setVisibility(View.GONE);
	}

	/**
	 * 相应的显示加载中。
	 * 
	 * @param text
	 */
	public void showLoading(String text) {
		// Text and image changes stay on the loading panel after later calls, because
		// showLoading() does not reset them.
		textViewLoading.setText(text);

		showLoading();
	}

	/**
	 * 相应的显示加载中。
	 * 
	 * @param resImg
	 */
	public void showLoading(int resImg) {
		imageViewLoading.setImageResource(resImg);

		showLoading();
	}

	/**
	 * 相应的显示加载中。
	 * 
	 * @param text
	 * @param resImg
	 */
	public void showLoading(String text, int resImg) {
		textViewLoading.setText(text);
		imageViewLoading.setImageResource(resImg);

		showLoading();
	}

	/**
	 * 相应的显示错误。
	 */
	public void showErro() {
		setVisable();

		viewLoading.setVisibility(View.GONE);
		viewEmpty.setVisibility(View.GONE);

		viewFail.setVisibility(View.VISIBLE);
	}

	/**
	 * Error code 0 always shows the fixed network-error text and ignores strMsg. Any other code
	 * shows strMsg as given.
	 */
	public void showErro(int erroNo, String strMsg) {
		showErro();

		switch (erroNo) {
		case 0:
			textViewLoadFail.setText("网络错误");
			break;

		default:
			textViewLoadFail.setText(strMsg);
			break;
		}
	}

	/**
	 * 相应的显示错误。
	 * 
	 * @param text
	 */
	public void showError(String text) {
		showErro();

		// Resets the image to the default error drawable, so an image set earlier by
		// showError(int) does not carry over.
		imageViewFail.setImageResource(R.drawable.load_error);
		textViewLoadFail.setText(text);
	}

	/**
	 * 相应的显示错误。
	 * 
	 * @param resImg
	 */
	public void showError(int resImg) {
		showErro();

		imageViewFail.setImageResource(resImg);
	}

	/**
	 * 相应的显示错误。
	 * 
	 * @param text
	 * @param resImg
	 */
	public void showError(String text, int resImg) {
		showErro();

		imageViewFail.setImageResource(resImg);
		textViewLoadFail.setText(text);
	}

	/**
	 * 使整个loadingHelp不可视
	 */
	public void setInvisable() {
		// INVISIBLE keeps the overlay's layout space, while setGone removes the overlay from
		// layout.
		getRootView().setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置加载完毕
	 */
	public void setGone() {
		getRootView().setVisibility(View.GONE);
	}

	/**
	 * 显示 加载失败 加载中
	 */
	public void setVisable() {
		getRootView().setVisibility(View.VISIBLE);
	}

	/**
	 * @param listener
	 */
	public void setOnReloadListener(OnReloadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Views are told apart by id. Every registered view other than the two title buttons is
		// treated as a retry.
		if (v.getId() == R.id.tv_load_help_dismiss) {
			helpDismiss();
		} else if (v.getId() == R.id.tv_load_title_right) {
			helpRight();
		} else {
			// Switches to loading before the callback, so the retry request starts with the
			// loading panel already showing.
			showLoading();
			if (listener != null) {
				listener.onReload();
			}
		}
	}

	/**
	 * 显示空view
	 */
	public void showEmpty() {
		setVisable();

		viewLoading.setVisibility(View.GONE);
		viewEmpty.setVisibility(View.VISIBLE);
		viewFail.setVisibility(View.GONE);
	}

	/**
	 * 显示空view
	 */
	public void showEmpty(String text) {

		textViewEmpty.setText(text);

		showEmpty();
	}

	/**
	 * 显示空view
	 */
	public void showEmpty(String text, int resimg) {
		textViewEmpty.setText(text);
		showEmpty();
	}

	public interface OnReloadListener {
		public void onReload();
	}

	/**
	 * 帮助view关闭按钮
	 */
	public abstract void helpDismiss();

	/**
	 * 帮助view右键监听
	 */
	public abstract void helpRight();

}
