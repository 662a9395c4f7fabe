/*
 * Counts down a timer on a background thread, one second per pass, and reports the remaining count
 * to an optional listener. When the count reaches zero and the thread has not been stopped, it
 * calls the application's onTimeStop. Calling setStop(true) ends the loop at its next check.
 */
package com.weibo.wemusic.data.model;

import android.os.Process;

import com.weibo.wemusic.MusicApplication;

public class TimeStopThread extends Thread {
	private TimeStopListener mListener;
	private int mTimes;
	private boolean mStop;
	
	public TimeStopThread(int times){
		mTimes = times;
	}

	public int getTimes() {
		return mTimes;
	}

	public boolean isStop() {
		return mStop;
	}

	public void removeListener() {
		if (mListener != null)
			mListener = null;
	}

	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// Starting from times=3, the passes report 3, 2, 1 and 0, so onTimeStop fires after about
		// four seconds.
		while (mTimes >= 0) {
			try {
				if (mStop)
					return;
				sleep(1000L);
				if (mStop)
					return;
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
			if ((mTimes <= 0) && (!mStop)) {
				MusicApplication.getInstance().onTimeStop();
			}
			if (mListener != null)
				try {
					mListener.refresh(mTimes);
				} catch (Exception localException) {
					localException.printStackTrace();
				}
			--mTimes;
		}
	}

	public void setListener(TimeStopListener listener) {
		mListener = listener;
	}
	
	public void setStop(boolean stop) {
		mStop = stop;
	}

	public void setTimes(int times) {
		mTimes = times;
	}
	
	public static abstract interface TimeStopListener {
		public abstract void refresh(int times);
	}
}
