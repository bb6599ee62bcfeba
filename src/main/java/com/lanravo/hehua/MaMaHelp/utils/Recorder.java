/*
 * Plays one voice clip at a time from lmbang/voice on external storage. startPlayback2 stops any
 * current clip, builds a new MediaPlayer, seeks to the requested fraction, starts it and reports
 * PLAYING_STATE. Completion and player errors both go through stop, which releases the player and
 * reports IDLE_STATE. setState notifies the listener only on a real change. Errors go out through
 * onError and do not change the state themselves.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 语音消息的播放：文件在 SD 卡 lmbang/voice/ 下，以消息里的语音名命名。
 * 状态变化和错误通过 OnStateChangedListener 通知。
 */
public class Recorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public static final int IDLE_STATE = 0;
	public static final int PLAYING_STATE = 2;

	public static final int SDCARD_ACCESS_ERROR = 1;
	public static final int INTERNAL_ERROR = 2;

	public interface OnStateChangedListener {
		void onStateChanged(int state);

		void onError(int error);
	}

	/**
	 * Moves only between IDLE_STATE and PLAYING_STATE, and only through setState.
	 */
	private int mState = IDLE_STATE;
	private OnStateChangedListener mListener;
	/** 正在播放的语音长度（秒） */
	private int mSampleLength = 0;
	private MediaPlayer mPlayer;

	public Recorder(android.content.Context context) {
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.mListener = listener;
	}

	public int state() {
		return mState;
	}

	public int sampleLength() {
		return mSampleLength;
	}

	/** 播放进度 0~1，没有播放时为 0 */
	public float playProgress() {
		// The duration guard avoids dividing by zero. After stop, mPlayer is null, so the progress
		// falls back to 0.
		if (mPlayer != null && mPlayer.getDuration() > 0) {
			return (float) mPlayer.getCurrentPosition() / mPlayer.getDuration();
		}
		return 0.0f;
	}

	/**
	 * 从 percentage（0~1）处开始播放 lmbang/voice/ 下的 audioName。
	 */
	public void startPlayback2(float percentage, String audioName) {
		// Stopping first releases the previous player, so two clips never play at once. An idle
		// recorder returns from stop at once.
		stop();
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			setError(SDCARD_ACCESS_ERROR);
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/voice/" + audioName);
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(file.getAbsolutePath());
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.prepare();
			// Milliseconds become whole seconds, truncated: 4500 ms is stored as 4.
			mSampleLength = mPlayer.getDuration() / 1000;
			// The fraction is applied to the millisecond duration: 0.5 of 4500 seeks to 2250 ms,
			// and 0 starts from the beginning.
			mPlayer.seekTo((int) (percentage * mPlayer.getDuration()));
			mPlayer.start();
		} catch (IllegalArgumentException e) {
			setError(INTERNAL_ERROR);
			releasePlayer();
			return;
		} catch (IllegalStateException e) {
			setError(INTERNAL_ERROR);
			releasePlayer();
			return;
		} catch (IOException e) {
			// A file that cannot be opened or read counts as a storage error; the other failures
			// above count as internal errors.
			setError(SDCARD_ACCESS_ERROR);
			releasePlayer();
			return;
		}
		// Reached only when start succeeded; every failure path returns earlier with the state
		// still IDLE from stop().
		setState(PLAYING_STATE);
	}

	/** 停止播放 */
	public void stop() {
		if (mPlayer == null) {
			return;
		}
		try {
			// stop() throws if the player never got past an early state. The exception is only
			// logged, so release and the IDLE report still happen.
			mPlayer.stop();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		releasePlayer();
		setState(IDLE_STATE);
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		stop();
		setError(INTERNAL_ERROR);
		return true;
	}

	private void setState(int state) {
		// A repeated state is not reported again, so listeners see each change once.
		if (state == mState) {
			return;
		}
		mState = state;
		if (mListener != null) {
			mListener.onStateChanged(state);
		}
	}

	private void setError(int error) {
		// Errors only notify the listener; the state is left as stop or the caller set it.
		if (mListener != null) {
			mListener.onError(error);
		}
	}
}
