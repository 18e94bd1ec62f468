package com.brimeria.marathon2014.utility;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down to a time in the future, calling onTick every interval and onFinish at the end, on
 * the thread that called start (the main thread). Unlike some versions of android.os.CountDownTimer,
 * cancel() also holds when called from onTick or onFinish.
 */
public abstract class CountDownTimer {

	private static final int MSG = 1;

	private final long millisInFuture;
	private final long countdownInterval;
	private long stopTimeInFuture;
	private boolean cancelled = false;

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countdownInterval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	public synchronized final void cancel() {
		cancelled = true;
		handler.removeMessages(MSG);
	}

	public synchronized final CountDownTimer start() {
		cancelled = false;
		if (millisInFuture <= 0) {
			onFinish();
			return this;
		}
		stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
		handler.sendMessage(handler.obtainMessage(MSG));
		return this;
	}

	/**
	 * The wait until the next tick, given the time left and how long the last onTick took: a full
	 * interval less the time spent (skipping ticks that the time spent already passed), but never
	 * past the finish.
	 */
	static long nextDelay(long millisLeft, long interval, long tickDuration) {
		if (millisLeft < interval) {
			return Math.max(0, millisLeft - tickDuration);
		}
		long delay = interval - tickDuration;
		while (delay < 0) {
			delay += interval;
		}
		return delay;
	}

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDownTimer.this) {
				if (cancelled) {
					return;
				}
				long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
					return;
				}
				long tickStart = SystemClock.elapsedRealtime();
				if (millisLeft >= countdownInterval) {
					onTick(millisLeft);
				}
				long tickDuration = SystemClock.elapsedRealtime() - tickStart;
				if (!cancelled) {
					sendMessageDelayed(obtainMessage(MSG),
							nextDelay(millisLeft, countdownInterval, tickDuration));
				}
			}
		}
	};
}
