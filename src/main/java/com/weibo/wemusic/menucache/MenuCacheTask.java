/*
 * A BaseSongLoader for one song menu. After the base handling of each completed song, it tells its
 * listener that the menu changed, passing the menu rather than the song.
 */
package com.weibo.wemusic.menucache;

import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.download.BaseSongLoader;
import com.weibo.wemusic.download.SongEntry;

public final class MenuCacheTask extends BaseSongLoader {
    /**
     * 缓存监听
     */
    private MenuUpdateListener listener;
    /**
     * menu
     */
    private SongMenu menu;
    
    /**
     * The menu is fixed for the task's life and is what each listener call reports.
     */
    public MenuCacheTask(SongMenu songmenu) {
        this.menu = songmenu;
    }
    
    public final void setListener(MenuUpdateListener menuupdatelistener) {
        listener = menuupdatelistener;
    }
    
    @Override
    protected final void onCompleted(SongEntry songentry) {
        super.onCompleted(songentry);
        // The listener is null once MenuCacheManager releases the task, and completions then go
        // unreported.
        if (listener != null) {
            MenuUpdateListener menuupdatelisten = listener;
            SongMenu songmenu = menu;
            songentry.getSong();
            menuupdatelisten.onMenuUpdated(songmenu);
        }
        
    }
    
    @Override
    protected final void onFailed(SongEntry songentry) {
        super.onFailed(songentry);
        if (listener != null) {
            MenuUpdateListener menuupdatelistener = listener;
            SongMenu songmenu = menu;
            songentry.getSong();
        }
        
    }

}
