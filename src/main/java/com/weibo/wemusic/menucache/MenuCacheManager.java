/*
 * Keeps a list of auto-cached song menus and downloads each menu's songs through a MenuCacheTask,
 * building a new task only when no other menu counts as caching. A menu is caching when it is not
 * fully cached and its task has active downloads. Fully cached means every song in its stored list
 * has a cache, so an empty list counts as fully cached. Waiting menus sit at state 0, and
 * startNextTask picks the first one when the running count is zero, as on cancel or when
 * MenuStateListener sees a menu finish. Changes go out as a local broadcast carrying the menu.
 */
package com.weibo.wemusic.menucache;

import android.content.Intent;

import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.download.NetworkTask;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 歌单缓存管理类
 *
 */
public final class MenuCacheManager implements NetworkTask {
    
    private static MenuCacheManager instance = new MenuCacheManager();
    
    /**
     * 缓存process列表
     */
    private CopyOnWriteArrayList<MenuCacheEntry> tasks = new CopyOnWriteArrayList<MenuCacheEntry>();
    /**
     * 缓存listener
     */
    private MenuUpdateListener menuListener = new MenuStateListener(this);
    /**
     * Starts true. resume works only while it is true and then clears it, and pause works only
     * while it is false and then sets it, so the two alternate and repeats are ignored.
     */
    private boolean active = true;

    
    private MenuCacheManager() {
    }
    
    /**
     * 安排歌单的缓存任务
     * @param menucacheentry
     */
    private void scheduleTask(MenuCacheEntry menucacheentry) {
        // A fully cached menu is marked done and hands over to the next waiting menu; a menu that
        // is already caching is left alone.
        SongMenu menu = menucacheentry.getMenu();
        if (isMenuFullyCached(menu)) {
            startTask(menucacheentry);
        } else if (!isMenuCaching(menu)) {
            // Off Wi-Fi, the entry's task is torn down and the entry goes back to state 0 to wait.
            if (HttpUtil.isWifiConnected()) {
                // Only when no menu counts as caching does this entry get a task; otherwise it
                // waits at state 0 until startNextTask picks it.
                if (countRunningTasks() <= 0) {
                    SongMenu songmenu1 = menucacheentry.getMenu();
                    List<Song> songlist = getMenuStore(songmenu1).getSongs();
                    menucacheentry.setState(1);
                    // An existing task is reused as it stands and is not refilled. A new one
                    // registers its receiver, gets the shared listener and has every song of the
                    // stored list queued.
                    if (menucacheentry.getCacheTask() == null) {
                        MenuCacheTask menucachetask = new MenuCacheTask(songmenu1);
                        menucachetask.registerReceiver();
                        menucachetask.setListener(menuListener);
                        for (Iterator<Song> iterator = songlist.iterator(); iterator.hasNext(); menucachetask.enqueue(iterator.next(), false, false))
                            ;
                        menucacheentry.setCacheTask(menucachetask);
                    }
                } else {
                    menucacheentry.setState(0);
                }
            } else {
                releaseTask(menucacheentry);
            }
        }
    }
    
    private static void releaseTask(MenuCacheEntry menucacheentry) {
        // Undoes what scheduleTask set up: it unregisters, clears and unhooks the task, then sets
        // state 0 even when there was no task, so startNextTask can pick the entry again.
        MenuCacheTask menucachetask = menucacheentry.getCacheTask();
        if (menucachetask != null) {
            menucachetask.unregisterReceiver();
            menucachetask.clear();
            menucachetask.setListener(null);
            menucacheentry.setCacheTask(null);
        }
        menucacheentry.setState(0);
    }
    
    void startTask(MenuCacheEntry menucacheentry) {
        // State 2 marks the menu as done, so startNextTask passes it over and the next waiting
        // menu can start.
        menucacheentry.setState(2);
        startNextTask();
    }
    
    /**
     * 判断该menu是否在缓存
     * @param songmenu
     * @return
     */
    private boolean isMenuCaching(SongMenu songmenu) {
        MenuCacheEntry menucacheentry;
        // Null menus, fully cached menus, menus not in the list and menus without a task all count
        // as not caching.
        if (songmenu != null && !isMenuFullyCached(songmenu) 
                && (menucacheentry = findTask(songmenu)) != null) {
            MenuCacheTask menucachetask = menucacheentry.getCacheTask();
            if (menucachetask != null && menucachetask.hasActive()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 查询歌单是否在缓存列表里，如果存在返回tasks中该歌单
     * @param songmenu
     * @return
     */
    final MenuCacheEntry findTask(SongMenu songmenu) {
        MenuCacheEntry menucacheentry = null;
        if (songmenu != null) {
            // tasks is a CopyOnWriteArrayList, so this walks a snapshot and adds or removes
            // elsewhere do not break the loop; it returns the first entry whose menu equals the
            // argument.
            Iterator<MenuCacheEntry> iterator = tasks.iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                menucacheentry = iterator.next();
                if (songmenu.equals(menucacheentry.getMenu())) {
                    return menucacheentry;
                }
            } while (true);
        }
        return null;
    }
    
    /**
     * 开始下一个缓存任务
     */
    private void startNextTask() {
        // Picks the first entry in list order that is at state 0 and whose menu still has uncached
        // songs.
        if (countRunningTasks() <= 0) {
            Iterator<MenuCacheEntry> iterator = tasks.iterator();
            MenuCacheEntry menucacheentry;
            do {
                if (!iterator.hasNext()) {
                    menucacheentry = null;
                    break;
                }
                menucacheentry = iterator.next();
            } while (menucacheentry.getState() != 0
                    || isMenuFullyCached(menucacheentry.getMenu()));
            if (menucacheentry != null) {
                scheduleTask(menucacheentry);
            }
        }
    }
    
    /**
     * 计算cache list里正在进行缓存的歌单数（多线程：list中当前正在缓存的entry数）
     * @return
     */
    private int countRunningTasks() {
        int i = 0;
        Iterator<MenuCacheEntry> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            // Each check walks that menu's song list, so the cost grows with the number of menus
            // times their songs.
            if (isMenuCaching(((MenuCacheEntry) iterator.next()).getMenu())) {
                i++;
            }
        }
        return i;
    }
    
    /**
     * 获取menu的库中songlist
     * @param songmenu
     * @return
     */
    static MenuSongList getMenuStore(SongMenu songmenu) {
        // The store is looked up by the menu's database id as a string; a null menu throws
        // NullPointerException here.
        return SongListFactory.getInstance().getSongMenuList(songmenu.getDBId() + "");
    }
    
    /**
     * 判断该menu是否全部缓存
     * @param songmenu
     * @return
     */
    static boolean isMenuFullyCached(SongMenu songmenu) {
        // Stops at the first song without a cache, so cached, uncached, cached gives false after
        // the second song, while an empty list gives true.
        Iterator<Song> iterator = getMenuStore(songmenu).getSongs().iterator();
        do {
            if (!iterator.hasNext()) {
                return true;
            }
        } while (((Song) iterator.next()).haveCache());
        return false;
    }
    
    /**
     * 发送本地广播
     * @param songmenu
     */
    static void broadcastMenuState(SongMenu songmenu) {
        Intent intent = new Intent("action_down_menu_state_changed");
        intent.putExtra("extra_menu", songmenu);
        LocalBroadcasts.sendBroadcast(intent);
    }
    
    @Override
    public final void start() {    
    }
    
    /**
     * 添加歌单到缓存列表并安排缓存
     * @param menu
     */
    public final void addMenu(SongMenu menu) {
        // Null menus and menus not marked auto-cached are ignored. A menu already in the list
        // reuses its entry, found through MenuCacheEntry.equals, so no duplicate is added.
        if (menu != null && menu.isAutoCached()) {
            MenuCacheEntry menucacheentry = new MenuCacheEntry(menu);
            int index = tasks.indexOf(menucacheentry);
            if (index < 0) {
                tasks.add(menucacheentry);
            } else {
                menucacheentry = tasks.get(index);
            }
            scheduleTask(menucacheentry);
            broadcastMenuState(menu);
        }
    }
    
    /**
     * 添加所有歌曲到歌单缓存
     * @param songmenu
     * @param songlist
     */
    public final void addSongs(SongMenu songmenu, List<Song> songlist) {
        // Only affects a menu that is in the list and has a task; otherwise nothing is queued and
        // nothing is broadcast.
        MenuCacheEntry menucacheentry = findTask(songmenu);
        if (menucacheentry != null) {
            MenuCacheTask menucachetask = menucacheentry.getCacheTask();
            if (menucachetask != null) {
                Iterator<Song> iterator = songlist.iterator();
                while (iterator.hasNext()) {
                    menucachetask.enqueue((Song) iterator.next(), false, false);
                }
                broadcastMenuState(songmenu);
            }
        }
    }
    
    /**
     * 判断歌曲是否在缓存列表
     * @param songmenu
     * @param song
     * @return
     */
    public final boolean isSongInMenuCache(SongMenu songmenu, Song song) {
        MenuCacheEntry menucacheentry;
        // A fully cached menu gives false without asking its task.
        if (songmenu != null && !isMenuFullyCached(songmenu) 
                && (menucacheentry = findTask(songmenu)) != null) {
            MenuCacheTask menucachetask = menucacheentry.getCacheTask();
            if (menucachetask != null && menucachetask.isDownloading(song)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 开始缓存线程
     */
    @Override
    public final void resume() {
        Iterator<MenuCacheEntry> iterator;
        if (active) {
            if (!tasks.isEmpty()) {
                iterator = tasks.iterator();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    MenuCacheEntry menucacheentry = (MenuCacheEntry) iterator.next();
                    // Fully cached menus are left as they are. The rest are scheduled in list
                    // order, so a later one waits at state 0 whenever an earlier one counts as
                    // caching.
                    if (!isMenuFullyCached(menucacheentry.getMenu())) {
                        scheduleTask(menucacheentry);
                    }
                } while (true);
                // Only the first entry's menu is broadcast, as one signal for the whole list.
                broadcastMenuState(((MenuCacheEntry) tasks.get(0)).getMenu());
            }
            active = false;
        }
    }
    
    /**
     * 将menu从缓存列表中移除后重新加入
     * @param menu
     */
    public final void removeMenu(SongMenu menu) {
        // Releases and drops the entry, then addMenu builds a fresh entry and schedules it again;
        // a menu no longer marked auto-cached stays removed.
        MenuCacheEntry menucacheentry = findTask(menu);
        if (menucacheentry != null) {
            releaseTask(menucacheentry);
            tasks.remove(menucacheentry);
            addMenu(menu);
            broadcastMenuState(menu);
        }
    }
    
    /**
     * 删除缓存中的歌曲
     * @param songmenu
     * @param songlist
     */
    public final void removeSongs(SongMenu songmenu, List<Song> songlist) {
        MenuCacheEntry menucacheentry = findTask(songmenu);
        if (menucacheentry != null) {
            MenuCacheTask menucachetask = menucacheentry.getCacheTask();
            if (menucachetask != null) {
                Iterator<Song> iterator = songlist.iterator();
                while (iterator.hasNext()) {
                    menucachetask.remove((Song) iterator.next());
                }
                broadcastMenuState(songmenu);
            }
        }
    }
    
    /**
     * 暂停缓存任务
     */
    @Override
    public final void pause() {
        if (!active) {
            Iterator<MenuCacheEntry> iterator;
            active = true;
            if (!tasks.isEmpty()) {
                for (iterator = tasks.iterator(); iterator.hasNext();) {
                    MenuCacheEntry menucacheentry = (MenuCacheEntry) iterator.next();
                    if (!isMenuFullyCached(menucacheentry.getMenu())) {
                        // Fully cached menus keep their entries untouched; the others lose their
                        // task and wait at state 0 for the next resume.
                        releaseTask(menucacheentry);
                    }
                }

                broadcastMenuState(((MenuCacheEntry) tasks.get(0)).getMenu());
            }
        }
    }
    
    /**
     * 取消缓存
     * @param songmenu
     * @return
     */
    public final boolean cancelMenu(SongMenu songmenu) {
        MenuCacheEntry menucacheentry = findTask(songmenu);
        if (menucacheentry != null) {
            releaseTask(menucacheentry);
            tasks.remove(menucacheentry);
            // Lets the next waiting menu start now that this one no longer counts as running; the
            // method returns false when the menu was not in the list.
            startNextTask();
            broadcastMenuState(songmenu);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * 停
     */
    @Override
    public final void stop() {
    }
    
    @Override
    public final boolean isWifiOnly() {
        return false;
    }
    
    @Override
    public final boolean isPaused() {
        return false;
    }
    
    public static MenuCacheManager getInstance() {
        return instance;
    }
    
}
