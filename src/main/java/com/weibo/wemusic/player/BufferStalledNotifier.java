/*
 * Posted by the decode thread to the main handler when data runs out and no download is still
 * running, delivering event code 1003.
 */
package com.weibo.wemusic.player;

final class BufferStalledNotifier implements Runnable {
	final StreamPlayer.DecodeThread decodeThread;

	BufferStalledNotifier(StreamPlayer.DecodeThread decodethread) {
		this.decodeThread = decodethread;
	}

	@Override
	public void run() {
		decodeThread.streamPlayer.listener
				.onEvent(1003);
	}
}
