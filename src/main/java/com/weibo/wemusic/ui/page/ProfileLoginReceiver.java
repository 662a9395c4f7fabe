/*
 * Receives login broadcasts; the fragment registers it in initViews and unregisters it in
 * onDestroy. Success only switches the row visibility; the name and photo are filled when
 * onUserInfoLoaded calls loadUserInfo.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;

final class ProfileLoginReceiver extends LoginStatusReceiver {
	final ProfileFragment profile;

	ProfileLoginReceiver(ProfileFragment fragment) {
		profile = fragment;
	}

	@Override
	public final void onLoginSuccess() {
		profile.logoutLayout.setVisibility(View.VISIBLE);
		profile.loginLayout.setVisibility(View.GONE);
		profile.userLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoginFail() {
		// The failure toast appears only while the profile page is visible.
		if (profile.isVisible()) {
			Toast.makeText(profile.activity,
					profile.activity.getString(R.string.fail_login),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onUserInfoLoaded() {
		profile.loadUserInfo();
	}
}
