/*
 * Runnable that passes the play engine's progress to each ProgressListener held by
 * PlayManager.ListenerNotifier through onProgressChanged2.
 */
package com.weibo.wemusic.player;

import java.util.Iterator;

final class NotifyListenersTask implements Runnable {
	final PlayManager.ListenerNotifier notifier;

	NotifyListenersTask(PlayManager.ListenerNotifier notifier) {
		this.notifier = notifier;
	}

	@Override
	public final void run() {
		for (Iterator iterator = notifier.listeners.iterator(); iterator.hasNext();) {
			ProgressListener progresslistener = (ProgressListener) iterator.next();
			// getProgress() is read again for each listener inside the loop.
			progresslistener.onProgressChanged2(notifier.playManager.playEngine
					.getProgress());
		}

	}
}
