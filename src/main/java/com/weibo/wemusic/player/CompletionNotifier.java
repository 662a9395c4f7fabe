/*
 * Posted by the decode thread to the main handler when a song has played to the end, so
 * onCompleted runs on the main thread.
 */
package com.weibo.wemusic.player;

final class CompletionNotifier implements Runnable {
	final StreamPlayer.DecodeThread decodeThread;

	CompletionNotifier(StreamPlayer.DecodeThread decodethread) {
		this.decodeThread = decodethread;
	}

	@Override
	public void run() {
		decodeThread.streamPlayer.listener.onCompleted();
	}
}
