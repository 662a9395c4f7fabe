/*
 * Callback contract for clicks on list entries, delivering an id, an album, a singer, a keyword or
 * a position.
 */
package com.weibo.wemusic.ui.adapter;

import com.weibo.wemusic.data.model.Album;
import com.weibo.wemusic.data.model.Singer;

public interface ItemSelectListener {

	void onIdClick(long id);

	void onAlbumClick(Album album);

	void onSingerClick(Singer singer);

	void onKeywordClick(String keyword);
	void onPositionClick(int postion);
}
