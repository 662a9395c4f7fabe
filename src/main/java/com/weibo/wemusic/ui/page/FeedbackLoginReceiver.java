/*
 * Receives the login result for the feedback flow. owner.owner reaches the ProfileFragment through
 * the FeedbackLoginCallback that created it.
 */
package com.weibo.wemusic.ui.page;

import android.content.Intent;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;

final class FeedbackLoginReceiver extends LoginStatusReceiver {
	final FeedbackLoginCallback owner;

	FeedbackLoginReceiver(FeedbackLoginCallback feedbackLoginCallback) {
		owner = feedbackLoginCallback;
	}

	@Override
	public final void onLoginSuccess() {
		// On success the user goes straight on to FeedbackActivity.
		owner.owner.startActivity(new Intent(owner.owner.activity,
				FeedbackActivity.class));
	}

	@Override
	public final void onLoginFail() {
		// Unlike ProfileLoginReceiver, this toast is shown whether or not the fragment is visible.
		Toast.makeText(owner.owner.activity,
				owner.owner.activity.getString(R.string.fail_login),
				Toast.LENGTH_SHORT).show();
	}
}
