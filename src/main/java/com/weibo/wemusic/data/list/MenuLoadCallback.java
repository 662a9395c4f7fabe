/*
 * Callback that receives a MenuSongList.
 */
package com.weibo.wemusic.data.list;

public interface MenuLoadCallback {

	void onMenuLoaded(MenuSongList menu);

}
