/*
 * Handles confirm on the feedback login prompt by starting sign-on with a FeedbackLoginReceiver,
 * which opens feedback after a successful login.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class FeedbackLoginCallback extends DialogUtil.DialogCallbackAdapter {
	final ProfileFragment owner;

	FeedbackLoginCallback(ProfileFragment profileFragment) {
		owner = profileFragment;
	}

	@Override
	public final void onConfirm(AlertDialog dialog, boolean isInputDialog) {
		owner.startSsoAuth(new FeedbackLoginReceiver(this));
	}
}
