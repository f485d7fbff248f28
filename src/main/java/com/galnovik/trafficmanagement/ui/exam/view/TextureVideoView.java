/*
 * Plays a video URI through an IMediaPlayer (an AndroidMediaPlayer) that draws on this
 * TextureView's surface. Two states are kept: mCurrentState is what the player has reached and
 * mTargetState is what the caller asked for, so a start() made before preparation ends is carried
 * out in onPrepared. Each setVideoPath releases any previous player, builds a new one and prepares
 * it asynchronously. The internal listeners update both states, enable or hide the attached
 * MediaController, then forward to the caller's listeners. The surface may appear before or after
 * the player exists, so both openVideo and onSurfaceTextureAvailable hand it over.
 */
package com.galnovik.trafficmanagement.ui.exam.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.io.IOException;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 播放网络视频的控件：持有播放器，画面画在 TextureView 上；
 * 设置地址后即准备，准备好就开始播放；播放中点击画面显示/隐藏控制栏
 */
public class TextureVideoView extends TextureView implements MediaController.MediaPlayerControl,
		TextureView.SurfaceTextureListener {

	/**
	 * isInPlaybackState treats PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as usable, and
	 * ERROR, IDLE and PREPARING as not.
	 */
	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private Uri mUri;
	private IMediaPlayer mMediaPlayer;
	private Surface mSurface;
	private MediaController mMediaController;
	private int mCurrentState = STATE_IDLE;
	/**
	 * What the caller last asked for; a start() or pause() made during PREPARING takes effect when
	 * onPrepared runs.
	 */
	private int mTargetState = STATE_IDLE;
	/**
	 * Last percent from the buffering listener; reset to 0 for each new player.
	 */
	private int mBufferPercent;

	private IMediaPlayer.OnPreparedListener mOnPreparedListener;
	private IMediaPlayer.OnCompletionListener mOnCompletionListener;
	private IMediaPlayer.OnErrorListener mOnErrorListener;
	private IMediaPlayer.OnInfoListener mOnInfoListener;

	public TextureVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
	}

	/** 设置地址并开始播放 */
	public void setVideoPath(String path) {
		mUri = Uri.parse(path);
		// Set before opening so onPrepared starts playback on its own.
		mTargetState = STATE_PLAYING;
		openVideo();
	}

	public Uri getVideoURI() {
		return mUri;
	}

	public void setMediaController(MediaController controller) {
		// The old controller is hidden before the swap. The new one is anchored to this view's
		// parent when there is one, and its controls are enabled only if the player is already
		// prepared.
		if (mMediaController != null) {
			mMediaController.hide();
		}
		mMediaController = controller;
		if (mMediaController != null) {
			mMediaController.setMediaPlayer(this);
			View anchor = getParent() instanceof View ? (View) getParent() : this;
			mMediaController.setAnchorView(anchor);
			mMediaController.setControlEnable(isInPlaybackState());
		}
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	private void openVideo() {
		// One player per URI: the previous one is released first, which also resets mCurrentState
		// to IDLE.
		release();
		mMediaPlayer = new AndroidMediaPlayer();
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnInfoListener(mInfoListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mBufferPercent = 0;
		try {
			mMediaPlayer.setDataSource(mUri.toString());
			// If the surface is not available yet, onSurfaceTextureAvailable attaches it later.
			if (mSurface != null) {
				mMediaPlayer.setSurface(mSurface);
			}
			mMediaPlayer.prepareAsync();
			mCurrentState = STATE_PREPARING;
		} catch (IOException e) {
			// An IOException or IllegalArgumentException takes the same error path as errors the
			// player reports, so the state becomes ERROR and the caller's OnErrorListener is told.
			mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException e) {
			mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			if (mMediaController != null) {
				mMediaController.setControlEnable(true);
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			// Starts only if the caller still wants playback; after a pause() during preparation
			// the video stays prepared but stopped.
			if (mTargetState == STATE_PLAYING) {
				start();
				if (mMediaController != null) {
					mMediaController.show();
				}
			}
		}
	};

	private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
			// COMPLETED still counts as a playback state, so start() and seekTo remain allowed
			// afterwards.
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mMediaController != null) {
				mMediaController.hide();
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mMediaController != null) {
				mMediaController.hide();
			}
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mp, what, extra);
			}
			// Reports the error as handled.
			return true;
		}
	};

	private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			// Reports handled only when a caller listener exists and itself returns true.
			return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
		}
	};

	private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(IMediaPlayer mp, int percent) {
			mBufferPercent = percent;
		}
	};

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
				&& mCurrentState != STATE_PREPARING;
	}

	@Override
	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
			mCurrentState = STATE_PLAYING;
		}
		// The target is set even when the player is not ready, so onPrepared starts it later.
		mTargetState = STATE_PLAYING;
	}

	@Override
	public void pause() {
		// Only a playing player is paused; during preparation only the target changes.
		if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mCurrentState = STATE_PAUSED;
		}
		mTargetState = STATE_PAUSED;
	}

	/** 停止并释放播放器 */
	public void stopPlayback() {
		release();
		// With the target back at IDLE nothing restarts; setVideoPath is needed to play again.
		mTargetState = STATE_IDLE;
		if (mMediaController != null) {
			mMediaController.hide();
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			mCurrentState = STATE_IDLE;
		}
	}

	@Override
	public int getDuration() {
		// -1 until prepared; getCurrentPosition gives 0 in that case. Both narrow the player's
		// long milliseconds to int.
		return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(long pos) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(pos);
		}
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// Depends on the player existing, not on its state, so it also reports buffering during
		// preparation.
		return mMediaPlayer != null ? mBufferPercent : 0;
	}

	@Override
	public boolean canPause() {
		// Always true; pause() itself checks whether the player is ready.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Toggles the controller only once the player is prepared. It returns true for every
		// event, so this view receives the whole gesture even when nothing is toggled.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && isInPlaybackState() && mMediaController != null) {
			if (mMediaController.isShowing()) {
				mMediaController.hide();
			} else {
				mMediaController.show();
			}
		}
		return true;
	}

	// 画面可用时交给播放器，销毁时收回
	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// Wraps the texture in a Surface and gives it to an existing player; a player created
		// later gets it in openVideo.
		mSurface = new Surface(surfaceTexture);
		if (mMediaPlayer != null) {
			mMediaPlayer.setSurface(mSurface);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		if (mMediaPlayer != null) {
			// The player is detached before the Surface is released, so it no longer draws to a
			// released surface; returning true lets the TextureView release the SurfaceTexture.
			mMediaPlayer.setSurface(null);
		}
		mSurface.release();
		mSurface = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}
}
