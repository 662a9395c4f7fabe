/*
 * Handles confirm on the logout dialog: it starts the asynchronous logout and puts the profile
 * header back into the logged-out state.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;
import android.view.View;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.util.DialogUtil;

final class LogoutCallback extends DialogUtil.DialogCallbackAdapter {
	final ProfileFragment owner;

	LogoutCallback(ProfileFragment profileFragment) {
		owner = profileFragment;
	}

	@Override
	public final void onConfirm(AlertDialog dialog, boolean isInputDialog) {
		LoginManager.logoutAsync();
		// The views change at once without waiting for the logout: default photo, empty name, and
		// only the login row shown.
		owner.userImage.setImageResource(R.drawable.icon_default_photo);
		owner.userName.setText("");
		owner.logoutLayout.setVisibility(View.GONE);
		owner.userLayout.setVisibility(View.GONE);
		owner.loginLayout.setVisibility(View.VISIBLE);
	}
}
