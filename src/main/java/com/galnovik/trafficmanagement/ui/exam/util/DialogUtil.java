/*
 * Builds two styled dialogs from layouts that share a tv_tips message view: a loading dialog the
 * user cannot dismiss, and a tips dialog closed by its confirm view.
 */
package com.galnovik.trafficmanagement.ui.exam.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;

/**
 * 加载中和提示对话框
 */
public class DialogUtil {

	/** 加载中，不能取消 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = create(context, R.layout.loading_dialog, msg);
		// Back and outside touches no longer close it, so the caller has to dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	/** 提示，点确定关闭 */
	public static Dialog createTipsDialog(Context context, String msg) {
		final Dialog dialog = create(context, R.layout.tips_dialog, msg);
		// The tips layout must contain tv_dialog_confirm, or findViewById returns null here.
		dialog.findViewById(R.id.tv_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Both layouts must contain a tv_tips TextView for the cast and setText below.
	 */
	private static Dialog create(Context context, int layout, String msg) {
		Dialog dialog = new Dialog(context, R.style.center_dialog_style);
		dialog.setContentView(layout);
		((TextView) dialog.findViewById(R.id.tv_tips)).setText(msg);
		return dialog;
	}
}
