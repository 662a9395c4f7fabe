/*
 * Handles confirm on the login prompt shown when the profile page opens with no one logged in; it
 * starts sign-on with no callback.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.util.DialogUtil;

final class LoginRequiredCallback extends DialogUtil.DialogCallbackAdapter {
	final ProfileFragment owner;

	LoginRequiredCallback(ProfileFragment profileFragment) {
		owner = profileFragment;
	}

	@Override
	public final void onConfirm(AlertDialog dialog, boolean isInputDialog) {
		owner.startSsoAuth(null);
	}
}
