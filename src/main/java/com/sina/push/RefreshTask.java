/*
 * A Runnable that refreshes the manager's connection on an executor thread and does nothing when
 * there is no connection.
 */
package com.sina.push;

final class RefreshTask implements Runnable {
	final PushManager manager;
	RefreshTask(PushManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		if (manager.connection != null) {
			manager.connection.refresh();
		}
	}
}
