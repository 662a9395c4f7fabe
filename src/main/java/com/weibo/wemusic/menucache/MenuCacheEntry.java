/*
 * Pairs a song menu with its cache state and current MenuCacheTask, as one item in
 * MenuCacheManager's list.
 */
package com.weibo.wemusic.menucache;

import com.weibo.wemusic.data.model.SongMenu;

public final class MenuCacheEntry {
    /**
     * 缓存状态
     */
    private int state;
    /**
     * 当前缓存任务
     */
    private MenuCacheTask cacheTask;
    /**
     * menu
     */
    private SongMenu menu;
    
    public MenuCacheEntry(SongMenu menu) {
        // Stays at -1 until the manager schedules it, so startNextTask, which only picks state 0,
        // passes it over. The manager sets 1 when it builds a task, 0 when the entry waits or is
        // released, and 2 once the menu is fully cached.
        state = -1;
        this.menu = menu;
    }
    
    public final int getState() {
        return state;
    }
    
    public final void setState(int i) {
        state = i;
    }
    
    public final void setCacheTask(MenuCacheTask menucachetask) {
        cacheTask = menucachetask;
    }
    
    public final SongMenu getMenu() {
        return menu;
    }
    
    public final MenuCacheTask getCacheTask() {
        return cacheTask;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MenuCacheEntry menucacheentry = (MenuCacheEntry) obj;
        if (menu == null) {
            if (menucacheentry.menu != null) {
                return false;
            }
        } else if (!menu.equals(menucacheentry.menu)) {
            return false;
        }
        return true;
    }
    
    @Override
    public final int hashCode() {
        int i;
        if (menu == null) {
            i = 0;
        } else {
            i = menu.hashCode();
        }
       
        // Matches equals by hashing only the menu; a null menu gives 31.
        return i + 31;
    }

}
