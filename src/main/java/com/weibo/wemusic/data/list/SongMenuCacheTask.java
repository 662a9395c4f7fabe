/*
 * Runnable that writes its menu to the database through SongMenuDao.updateMenu on whatever thread
 * runs it. The owner listener is stored but never read.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.model.SongMenu;

/**
 * 在后台更新歌单
 * 
 */
final class SongMenuCacheTask implements Runnable {
    
    final MenuCountListener owner;
    private final SongMenu menu;
    
    SongMenuCacheTask(MenuCountListener owner, SongMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public final void run() {
        SongMenuDao.updateMenu(menu);
    }
    
}
