/*
 * Job queued by LoginManager.logoutAsync: it wipes the user session, then resumes TaskManager.
 */
package com.weibo.wemusic.data.manager.login;

import com.weibo.wemusic.download.TaskManager;

final class LogoutTask implements Runnable {
	LogoutTask() {
	}

	@Override
	public final void run() {
		LoginManager.clearUserSession();
		TaskManager.getInstance().resume();
	}
}
