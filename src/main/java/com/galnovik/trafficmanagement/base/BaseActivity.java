/*
 * Base for screens: each created activity sits in a shared static list until destroyed, which lets
 * exitAPP finish them all. setContentViewLoadingAuto stacks a LoadingHelp view above the screen's
 * layout and routes its dismiss to finish and its right button to helpTitleRight. It also offers
 * helpers for building request parameters and hiding the keyboard.
 */
package com.galnovik.trafficmanagement.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.galnovik.trafficmanagement.loading.LoadingHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 所有界面的基类：加载层、请求参数、退出程序
 */
public abstract class BaseActivity extends Activity implements LoadingHelp.OnReloadListener {

	/**
	 * Shared by all screens; each screen is added in onCreate and removed in onDestroy.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	protected LoadingHelp loadingHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	/** 界面布局之上盖一层加载层（load_help） */
	public void setContentViewLoadingAuto(int layoutResID) {
		// FrameLayout draws later children on top, so the screen layout is added first and the
		// loading view covers it.
		FrameLayout root = new FrameLayout(this);
		root.addView(LayoutInflater.from(this).inflate(layoutResID, root, false));
		loadingHelp = new LoadingHelp(this) {
			@Override
			public void helpDismiss() {
				finish();
			}

			@Override
			public void helpRight() {
				helpTitleRight();
			}
		};
		loadingHelp.setOnReloadListener(this);
		root.addView(loadingHelp.getRootView());
		setContentView(root);
	}

	/** 标题栏右键 */
	public abstract void helpTitleRight();

	/** 重新加载 */
	@Override
	public void onReload() {
	}

	/** 值为空的参数不放入 */
	public void setMapParams(ConcurrentHashMap<String, String> map, String[] keys, String[] values) {
		// keys and values pair by index, and values must be at least as long as keys. keys
		// {"uid","token"} with values {"7", null} puts only uid=7, since ConcurrentHashMap rejects
		// null values.
		for (int i = 0; i < keys.length; i++) {
			if (values[i] != null) {
				map.put(keys[i], values[i]);
			}
		}
	}

	/** 关闭所有界面 */
	public void exitAPP() {
		// A copy is iterated so activities leaving the shared list in onDestroy cannot disturb the
		// loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	/** 隐藏软键盘 */
	public void hindKey() {
		// With no focused view there is no window token, so nothing is hidden.
		View view = getCurrentFocus();
		if (view != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
