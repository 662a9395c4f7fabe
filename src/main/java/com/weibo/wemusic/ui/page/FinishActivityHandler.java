package com.weibo.wemusic.ui.page;

import android.os.Handler;
import android.os.Message;

/**
 * Closes an activity when it receives a FINISH_ACTIVITY_MESSAGE.
 */
final class FinishActivityHandler implements Handler.Callback {
	// The activity to close and finish.
	final NavigationActivity activity;
	
	/**
	 * This message occurs when this activity must be terminated.
	 */
	public static final int FINISH_ACTIVITY_MESSAGE = 10001;
	
	/**
	 * Class constructor.
	 * 
	 * @param activity The activity to close and finish.
	 */
	FinishActivityHandler(final NavigationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean handleMessage(final Message m) {
		boolean ret = false;
		
		switch(m.what) {
		// Only this message id has an effect; every other message is ignored here.
		case FINISH_ACTIVITY_MESSAGE:
			activity.finish();
			break;
		default:
			break;
		}
		
		// Always false, even after finishing, so the Handler still runs its own handleMessage for
		// every message.
		return ret;
	}	
}
