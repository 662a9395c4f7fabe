/*
 * Callbacks that deliver a list's count, its id list, or a boolean flag.
 */
package com.weibo.wemusic.data.list;

import java.util.List;

public interface ListCallback {

	void onListCount(AbstractSongList list, int count);

	void onListIds(AbstractSongList list, List<String> ids);

	void onListFlag(AbstractSongList list, boolean flag);

}
