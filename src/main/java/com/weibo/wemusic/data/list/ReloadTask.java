/*
 * Runnable that asks a FriendManager for the first friends page, at cursor 0.
 */
package com.weibo.wemusic.data.list;

final class ReloadTask implements Runnable {
	final FriendManager outer;

	ReloadTask(FriendManager friendManager) {
		this.outer = friendManager;
	}

	@Override
	public final void run() {
		outer.requestPage(0);
	}
}
