/*
 * Shared base for the song menu operations. It holds the target menu, set through setSongMenu, and
 * bases equality and the log text on that menu.
 */
package com.weibo.wemusic.data.model.offline.menu;

import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;

public abstract class BaseSongMenuOperation extends BaseOfflineOperation {

	private static final long	serialVersionUID	= 1L;
	protected SongMenu			mSongMenu;

	/**
	 * Operations of any two subclasses are equal when their menus are equal; the kind of operation
	 * is not compared. The subclasses that carry song lists override this.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof BaseSongMenuOperation) {
			if (((BaseSongMenuOperation) obj).getSongMenu().equals(getSongMenu())) {
				return true;
			}
		}
		return false;
	}

	public SongMenu getSongMenu() {
		return mSongMenu;
	}

	public void setSongMenu(SongMenu mSongMenu) {
		this.mSongMenu = mSongMenu;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("名称：").append(mSongMenu.getName());
		result.append(" 数据库ID：").append(mSongMenu.getDBId());
		result.append(" 歌单ID：").append(mSongMenu.getId());
		return result.toString();
	}

}
