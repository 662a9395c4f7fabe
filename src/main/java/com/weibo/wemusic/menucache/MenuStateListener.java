/*
 * Reacts to a menu task's progress by refreshing the menu's count in favorites; once every song is
 * cached, it marks the menu done so the next waiting menu can start.
 */
package com.weibo.wemusic.menucache;

import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.model.SongMenu;

final class MenuStateListener implements MenuUpdateListener {

    /**
     * 所属的缓存manager
     */
    final MenuCacheManager owner;
    
    MenuStateListener(MenuCacheManager menucachemanager) {
        owner = menucachemanager;
    }

    /**
     * 更新歌单缓存列表
     */
    @Override
    public final void onMenuUpdated(SongMenu songmenu) {
        MenuCacheEntry menucacheentry = owner.findTask(songmenu);
        // Menus already removed from the manager's list are ignored.
        if (menucacheentry != null) {
            DataManagerRegistry.getInstance().getFavorites().fetchMenuCount(MenuCacheManager.getMenuStore(songmenu));
            if (MenuCacheManager.isMenuFullyCached(songmenu)) {
                owner.startTask(menucacheentry);
                MenuCacheManager.broadcastMenuState(songmenu);
            }
        }
    }

}
