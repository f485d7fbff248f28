package com.galnovik.trafficmanagement.ui.exam.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.utils.Util;

/**
 * 播放控制
 */
public class MediaControllaByTexture extends MediaController {
	private ImageView img_play_pause;
	private TextView tv_total_time;
	private TextView tv_current_time;
	private View mRootView;
	private SeekBar seekBar;
	private static final String TAG = "MediaControllaByTexture";
	private Runnable lastRunnable;

	public MediaControllaByTexture(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MediaControllaByTexture(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MediaControllaByTexture(Context context) {
		super(context);
		init();
	}

	public MediaControllaByTexture(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		mRootView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_mediacontroller, null);
		seekBar = (SeekBar) mRootView.findViewById(R.id.seekbar);
		tv_total_time = (TextView) mRootView.findViewById(R.id.tv_total_time);
		tv_current_time = (TextView) mRootView.findViewById(R.id.tv_current_time);
		img_play_pause = (ImageView) mRootView.findViewById(R.id.img_play_pause);

		seekBar.setOnSeekBarChangeListener(mSeekListener);
		seekBar.setThumbOffset(1);
		// 进度条的最大值
		seekBar.setMax(1000);

		img_play_pause.setOnClickListener(mPauseListener);

		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, Util.dip2px(
						getContext(), 48));
		params.gravity = Gravity.BOTTOM;
		addView(mRootView, params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		show();
		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		show();
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		final int keyCode = event.getKeyCode();

		if (event.getRepeatCount() == 0
				&& (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE)) {
			doPauseResume();
			show();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (mPlayerControl.isPlaying()) {
				mPlayerControl.pause();
				updatePausePlay();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			hide();
			return true;
		} else {
			show();
		}
		return super.dispatchKeyEvent(event);
	}

	public void setInstantSeeking(boolean seekWhenDragging) {
		mInstantSeeking = seekWhenDragging;
	}

	private void disableUnsupportedButtons() {
		try {
			if (img_play_pause != null && !mPlayerControl.canPause()) {
				img_play_pause.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
			// We were given an old version of the interface, that doesn't have
			// the canPause/canSeekXYZ methods. This is OK, it just means we
			// assume the media can be paused and seeked, and so we don't disable
			// the buttons.
		}
	}

	@Override
	public void hide() {
		if (mRootView == null || !mShowing) {
			return;
		}
		try {
			mHandler.removeMessages(SHOW_PROGRESS);
			mRootView.setVisibility(View.GONE);
		} catch (final IllegalArgumentException ex) {
			Log.d(TAG, "MediaController already removed");
		}
		mShowing = false;
		if (mOnHiddenListener != null) {
			mOnHiddenListener.onHidden();
		}
	}

	/**
	 * 显示控制栏
	 * 
	 * @param timeout
	 *            自动隐藏前的毫秒数，0 表示不自动隐藏
	 */
	@Override
	public void show(int timeout) {
		if (!mShowing && mRootView != null) {
			disableUnsupportedButtons();
			mRootView.setVisibility(View.VISIBLE);
			mShowing = true;
			if (mOnShownListener != null) {
				mOnShownListener.onShown();
			}
		}
		updatePausePlay();

		// cause the progress bar to be updated even if mShowing
		// was already true. This happens, for example, if we're
		// paused with the progress bar showing the user hits play.
		mHandler.sendEmptyMessage(SHOW_PROGRESS);

		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT),
					timeout);
		}
	}

	@Override
	public void setControlEnable(boolean enabled) {
		if (img_play_pause != null) {
			img_play_pause.setEnabled(enabled);
		}
		if (img_play_pause != null) {
			img_play_pause.setEnabled(enabled);
		}
		disableUnsupportedButtons();
	}

	// There are two scenarios that can trigger the seekbar listener to trigger:
	//
	// The first is the user using the touchpad to adjust the posititon of the
	// seekbar's thumb. In this case onStartTrackingTouch is called followed by
	// a number of onProgressChanged notifications, concluded by onStopTracking
	// touch.
	// We're setting the field "mDragging" to true for the duration of the
	// dragging
	// session to avoid jumps in the position in case of ongoing playback.
	//
	// The second scenario involves the user operating the scroll ball, in this
	// case there WON'T BE onStartTrackingTouch/onStopTrackingTouch notifications,
	// we will simply apply the updated position without suspending regular
	// updates.
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
			show(3600000);
			mHandler.removeMessages(SHOW_PROGRESS);
			if (mInstantSeeking) {
				mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
			}
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			long newposition = (mDuration * progress) / 1000;
			String time = MediaControllaByTexture.generateTime(newposition);
			if (mInstantSeeking) {
				
				mHandler.removeCallbacks(lastRunnable);
				lastRunnable = new Runnable() {
					@Override
					public void run() {
						mPlayerControl.seekTo(newposition);
					}
				};
				mHandler.postDelayed(lastRunnable, 200);
			}
			if (tv_current_time != null)
				tv_current_time.setText(time);
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if (!mInstantSeeking) {
				mPlayerControl.seekTo((mDuration * bar.getProgress()) / 1000);
			}
			show();
			mHandler.removeMessages(SHOW_PROGRESS);
			mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
			mDragging = false;
			mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		}
	};

	/**
	 * 点击切换播放/暂停
	 */
	private OnClickListener mPauseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			doPauseResume();
			show();
		}
	};

	@Override
	protected void doPauseResume() {
		if (mPlayerControl.isPlaying()) {
			mPlayerControl.pause();
		} else {
			mPlayerControl.start();
		}
		updatePausePlay();
	}

	@Override
	protected void updatePausePlay() {
		if (mPlayerControl.isPlaying()) {
			img_play_pause.setImageResource(R.drawable.mediacontroller_pause);
		} else {
			img_play_pause.setImageResource(R.drawable.mediacontroller_play);
		}
	}

	@Override
	protected long setProgress() {
		if (mPlayerControl == null || mDragging) {
			return 0;
		}
		int position = mPlayerControl.getCurrentPosition();
		int duration = mPlayerControl.getDuration();
		if (position > duration) {
			duration = position;
		}
		if (seekBar != null) {
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				seekBar.setProgress((int) pos);
			}
			int percent = mPlayerControl.getBufferPercentage();
			seekBar.setSecondaryProgress(percent * 10);
		}
		
		mDuration = duration;

		if (tv_total_time != null)
			tv_total_time.setText(generateTime(mDuration));
		if (tv_current_time != null)
			tv_current_time.setText(generateTime(position));

		return position;
	}

	@Override
	protected void setFileName(String name) {
	}
	
}
