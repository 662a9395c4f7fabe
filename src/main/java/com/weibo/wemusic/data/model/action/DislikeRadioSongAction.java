/*
 * Action of type "dislike", printed by toString as the song name, a colon and a label for skipping
 * the song; mSong must be set before toString runs.
 */
package com.weibo.wemusic.data.model.action;

public class DislikeRadioSongAction extends BaseRadioSongAction {

	private static final long serialVersionUID = 1L;

	@Override
	public String getType() {
		return "dislike";
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(mSong.getName())).append(":").append("切歌").toString();
	}

}
