package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

/**
 * Stand-in for ijkplayer's player interface (the native player can't be had here): the members
 * the app's video view uses; AndroidMediaPlayer implements it over android.media.MediaPlayer.
 */
public interface IMediaPlayer {

	int MEDIA_INFO_BUFFERING_START = 701;

	int MEDIA_INFO_BUFFERING_END = 702;

	int MEDIA_ERROR_UNKNOWN = 1;

	void setDataSource(String path) throws IOException;

	void setSurface(Surface surface);

	void prepareAsync();

	void start();

	void pause();

	void release();

	boolean isPlaying();

	long getDuration();

	long getCurrentPosition();

	void seekTo(long msec);

	void setOnPreparedListener(OnPreparedListener listener);

	void setOnCompletionListener(OnCompletionListener listener);

	void setOnErrorListener(OnErrorListener listener);

	void setOnInfoListener(OnInfoListener listener);

	void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}

	/** what: 701 buffering starts, 702 buffering ends (the same codes as MediaPlayer's) */
	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnBufferingUpdateListener {
		void onBufferingUpdate(IMediaPlayer mp, int percent);
	}
}
