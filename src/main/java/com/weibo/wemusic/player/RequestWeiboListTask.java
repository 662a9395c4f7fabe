/*
 * Runnable that asks the current song to request its Weibo list, with a null argument, when a
 * playlist is loaded and the song reports needRequestWeiboList.
 */
package com.weibo.wemusic.player;

final class RequestWeiboListTask implements Runnable {
	final PlayManager player;

	RequestWeiboListTask(PlayManager player) {
		this.player = player;
	}

	@Override
	public final void run() {
		if (player.playlist.getPlaylist() != null) {
			if (player.currentSong.needRequestWeiboList()) {
				player.currentSong.requestWeiboList(null);
				return;
			}
		}
	}
}
