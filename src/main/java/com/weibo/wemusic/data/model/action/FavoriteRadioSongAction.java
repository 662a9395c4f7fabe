/*
 * Action of type "favorite", printed by toString as the song name, a colon and a label for adding
 * to a playlist; mSong must be set before toString runs.
 */
package com.weibo.wemusic.data.model.action;

public class FavoriteRadioSongAction extends BaseRadioSongAction {

	private static final long serialVersionUID = 1L;

	@Override
	public String getType() {
		return "favorite";
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(mSong.getName())).append(":").append("添加歌单").toString();
	}

}
