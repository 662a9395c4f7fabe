/*
 * Holds the song menu that an offline sort operation works on. Two sort operations are equal when
 * their song menus are equal.
 */
package com.weibo.wemusic.data.model.offline.menu;

import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.BaseOfflineOperation;

/**
 * 歌单排序 操作类
 */
public abstract class BaseSortSongMenuOperation extends BaseOfflineOperation {

	private static final long serialVersionUID = 1L;

	/**
	 * 歌单
	 */
	protected SongMenu mSongMenu;

	@Override
	public boolean equals(Object obj) {
		// Only another BaseSortSongMenuOperation can match, so a cache operation on the same menu
		// is never equal to it. The argument's menu must already be set.
		return obj != null && obj instanceof BaseSortSongMenuOperation && ((BaseSortSongMenuOperation) obj).getSongMenu().equals(getSongMenu());
	}

	/**
	 * @return the mSongMenu
	 */
	public SongMenu getSongMenu() {
		return mSongMenu;
	}

	/**
	 * @param songMenu to set mSongMenu
	 */
	public void setSongMenu(SongMenu songMenu) {
		this.mSongMenu = songMenu;
	}

	@Override
	public String toString() {
		// Reads the menu's fields, so the menu must have been set before toString is used.
		return "名称：" + mSongMenu.getName() + " 数据库ID：" + mSongMenu.getDBId() + " 歌单ID：" + mSongMenu.getId();
	}
}
