/*
 * Callback through which a menu cache task reports that its menu changed.
 */
package com.weibo.wemusic.menucache;

import com.weibo.wemusic.data.model.SongMenu;

public interface MenuUpdateListener {
    /**
     * 监听更新
     * @param songmenu
     */
    public abstract void onMenuUpdated(SongMenu songmenu);
}
