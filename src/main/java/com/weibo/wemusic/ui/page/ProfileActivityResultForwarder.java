/*
 * startSsoAuth installs this on the activity so that activity results reach the handler returned
 * by LoginManager.loginWithCallback. requestCode, resultCode and data are passed on unchanged.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;
import android.util.Log;

final class ProfileActivityResultForwarder implements ActivityResultListener {
	final ProfileFragment owner;
	private final com.sina.weibo.sdk.a.a.e authHandler;
	
	ProfileActivityResultForwarder(ProfileFragment profileFragment, com.sina.weibo.sdk.a.a.e handler) {
		owner = profileFragment;
		authHandler = handler;
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Any exception from the handler is logged here and never reaches the activity.
			authHandler.a(requestCode, resultCode, data);
		} catch (Exception e) {
			// The failure is logged with its stack trace under this class's tag.
			Log.e("ProfileActivityResultForwarder", "SSO handler failed to process activity result", e);
		}
	}
}
