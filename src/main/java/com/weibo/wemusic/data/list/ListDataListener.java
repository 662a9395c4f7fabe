/*
 * Listener for index changes, replaced list data, and a boolean flag.
 */
package com.weibo.wemusic.data.list;

import java.util.List;

public interface ListDataListener {

	public void onIndexChanged(int newIndex);

	public void onListChanged(List<?> data);

	public void onFlagChanged(boolean flag);

}
