/*
 * Pauses a playing player while a call is active and resumes it after the call, using
 * service.resumeAfterCall to remember the pause came from a call. State 0 is the idle call state.
 */
package com.weibo.wemusic.player;

import android.telephony.PhoneStateListener;

final class PhoneCallListener extends PhoneStateListener {
	final PlayService service;

	PhoneCallListener(PlayService playService) {
		super();
		this.service = playService;
	}

	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		if (state == 0) {
			if (service.player != null && service.player.isPaused()) {
				// Only a pause made here is undone; a pause by the user leaves the flag false.
				if (service.resumeAfterCall) {
					service.player.resume();
					service.resumeAfterCall = false;
				}
			}
		} else {
			if (service.player != null && service.player.isPlaying()) {
				service.player.pause();
				service.resumeAfterCall = true;
			}
		}
	}
}
