/*
 * Action of type "good", printed by toString as the song name, a colon and a label for liking;
 * mSong must be set before toString runs.
 */
package com.weibo.wemusic.data.model.action;

public class GoodRadioSongAction extends BaseRadioSongAction {

	private static final long serialVersionUID = 1L;

	@Override
	public String getType() {
		return "good";
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(mSong.getName())).append(":").append("点赞").toString();
	}

}
