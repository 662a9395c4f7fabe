/*
 * Action of type "share", printed by toString as the song name, a colon and a label for sharing;
 * mSong must be set before toString runs.
 */
package com.weibo.wemusic.data.model.action;

public class ShareRadioSongAction extends BaseRadioSongAction {

	private static final long serialVersionUID = 1L;

	@Override
	public String getType() {
		return "share";
	}

	@Override
	public String toString() {
		return new StringBuilder(String.valueOf(mSong.getName())).append(":").append("分享").toString();
	}

}
