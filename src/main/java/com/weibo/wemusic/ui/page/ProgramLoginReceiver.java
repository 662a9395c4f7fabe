/*
 * Login receiver for the program page that, once user info is loaded, passes that page to
 * ProgramPage.setOperationResult.
 */
package com.weibo.wemusic.ui.page;

import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;

final class ProgramLoginReceiver extends LoginStatusReceiver {
	final ProgramPage page;

	ProgramLoginReceiver(ProgramPage programpage) {
		page = programpage;
	}
	@Override
	public void onUserInfoLoaded() {
		ProgramPage.setOperationResult(page);
	}
}
