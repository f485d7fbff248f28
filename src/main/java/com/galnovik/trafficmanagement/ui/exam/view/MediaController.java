/*
 * Base class for a playback control bar. It holds the player interface and the audio manager, and
 * its handler drives auto-hide and a progress refresh once per second of playback. Subclasses
 * supply the views and implement show, hide, setProgress and the play/pause update that the
 * handler calls. setAnchorView attaches the bar to a ViewGroup, and generateTime formats
 * millisecond positions for display.
 */
package com.galnovik.trafficmanagement.ui.exam.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Locale;

/**
 * 播放控制栏的基类：挂在视频所在的布局上，定时刷新进度，超时自动隐藏；
 * 控件和显示由子类实现
 */
public abstract class MediaController extends FrameLayout {

	/** 控制栏操作的播放器 */
	public interface MediaPlayerControl {
		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();
	}

	/**
	 * Milliseconds; used by show() with no argument.
	 */
	private static final int DEFAULT_TIMEOUT = 3000;
	// 1: 自动隐藏，2: 刷新进度
	protected static final int FADE_OUT = 1;
	protected static final int SHOW_PROGRESS = 2;

	protected MediaPlayerControl mPlayerControl;
	protected AudioManager mAM;
	protected long mDuration;
	protected boolean mShowing;
	protected boolean mDragging;
	protected boolean mInstantSeeking = false;
	protected OnShownListener mOnShownListener;
	protected OnHiddenListener mOnHiddenListener;

	/**
	 * A plain new Handler() uses the looper of the thread that builds this view.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				// Aligns refreshes to whole seconds of playback: at pos 2350 ms the next message
				// comes after 650 ms, at about 3000. While dragging or hidden it stops scheduling,
				// and the loop resumes only when a new SHOW_PROGRESS is sent.
				long pos = setProgress();
				if (!mDragging && mShowing) {
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
					updatePausePlay();
				}
				break;
			}
		}
	};

	public MediaController(Context context) {
		super(context);
		init();
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MediaController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MediaController(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		mAM = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayerControl = player;
	}

	/** 加到视频所在的布局上（布局参数由调用方给出） */
	public void setAnchorView(View anchor) {
		// Adds itself at most once and only to a ViewGroup anchor; any other anchor leaves it
		// detached.
		if (getParent() == null && anchor instanceof ViewGroup) {
			((ViewGroup) anchor).addView(this);
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	/** 显示 3 秒后自动隐藏 */
	public void show() {
		show(DEFAULT_TIMEOUT);
	}

	public abstract void show(int timeout);

	public abstract void hide();

	public abstract void setControlEnable(boolean enabled);

	protected abstract void doPauseResume();

	protected abstract void updatePausePlay();

	/** 刷新进度，返回当前位置（毫秒） */
	protected abstract long setProgress();

	protected abstract void setFileName(String name);

	/** 毫秒 -> mm:ss 或 h:mm:ss */
	public static String generateTime(long position) {
		// Integer division drops the sub-second part: 3725500 ms is 3725 s, so hours 1, minutes 2,
		// seconds 5, giving "1:02:05"; 65000 ms gives "01:05".
		int totalSeconds = (int) (position / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}
}
