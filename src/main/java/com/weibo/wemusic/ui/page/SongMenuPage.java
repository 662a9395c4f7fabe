/*
 * Page for one song menu, identified by the menu id and name passed in through newInstance. Its
 * songs come from SongListFactory's menu list for that id and are shown with a
 * DownloadStateAdapter. In onCreate the page registers as that list's MenuLoadCallback and for
 * download-state broadcasts, and it undoes both in onDestroy. Song deletions and auto-cache
 * toggles are queued as OfflineOperationManager operations rather than written directly. When
 * onMenuLoaded is called, the menu is dropped from favorites and from pending offline work, a
 * RemoveSongMenuTask runs, and the missing-menu dialog appears.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.MenuLoadCallback;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.SongMenuCollection;
import com.weibo.wemusic.data.list.MenuSongList;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.offline.menu.AddCacheSongMenuOperation;
import com.weibo.wemusic.data.model.offline.menu.DeleteCacheSongMenuOperation;
import com.weibo.wemusic.data.model.offline.menu.DeleteMenuSongsOperation;
import com.weibo.wemusic.ui.adapter.DownloadStateAdapter;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.util.ArrayList;

public final class SongMenuPage extends HeaderListFragment
    implements MenuLoadCallback, SongDeleteCallback
{

    private static final String behaviorName = MusicApplication.getInstance().getString(R.string.behavior_page_my_menu);
    private String menuId;
    private String menuName;
    /**
     * Header checkbox showing the menu's auto-cache state, set up in createHeaderView.
     */
    CheckBox cacheSwitch;
    long holdTime;
    /**
     * Time of the last click that isRepeatedClick accepted. It starts at 0, so the first call is
     * never treated as a repeat.
     */
    long lastClickTime;
    /**
     * A RefreshTask bound to this page, created once per instance.
     */
    Runnable syncTask;
    /**
     * Listens for song and menu download-state broadcasts between onCreate and onDestroy.
     */
    private BroadcastReceiver downloadStateReceiver;

    public SongMenuPage()
    {
        syncTask = new RefreshTask(this);
        downloadStateReceiver = new ActionReceiver(this);
    }

    /**
     * Stores the menu id and name under the extra keys that onCreate reads back.
     */
    public static SongMenuPage newInstance(String s, String s1)
    {
        SongMenuPage songmenupage = new SongMenuPage();
        Bundle bundle = new Bundle();
        bundle.putString("extra_menu_id", s);
        bundle.putString("extra_menu_name", s1);
        songmenupage.setArguments(bundle);
        return songmenupage;
    }

    // Queues an offline operation that turns caching of this menu on or off
    static void setMenuCached(SongMenuPage songmenupage, boolean flag)
    {
        // Assumes songSource is a MenuSongList, as onCreate sets it.
        SongMenu songmenu = ((MenuSongList)songmenupage.songSource).findMenu();
        // true queues an AddCacheSongMenuOperation and false a DeleteCacheSongMenuOperation, each
        // for the same menu found from the list.
        if(flag)
        {
            AddCacheSongMenuOperation addcachesongmenuoperation = new AddCacheSongMenuOperation();
            addcachesongmenuoperation.setSongMenu(songmenu);
            OfflineOperationManager.getInstance().addOperation(addcachesongmenuoperation);
        } else
        {
            DeleteCacheSongMenuOperation deletecachesongmenuoperation = new DeleteCacheSongMenuOperation();
            deletecachesongmenuoperation.setSongMenu(songmenu);
            OfflineOperationManager.getInstance().addOperation(deletecachesongmenuoperation);
        }
        // The adapter is refreshed in both branches, so the rows redraw after the operation is
        // queued.
        songmenupage.songAdapter.notifyDataSetChanged();
    }

    /**
     * Queues one DeleteMenuSongsOperation carrying the whole list for this page's menu. The songs
     * are not removed from the displayed list here.
     */
    private void deleteSongs(ArrayList<Song> arraylist)
    {
        DeleteMenuSongsOperation deletemenusongsoperation = new DeleteMenuSongsOperation();
        deletemenusongsoperation.setSongMenu(((MenuSongList)songSource).findMenu());
        deletemenusongsoperation.setSongs(arraylist);
        OfflineOperationManager.getInstance().addOperation(deletemenusongsoperation);
    }

    // True when called again less than a second after the last accepted click
    static boolean isRepeatedClick(SongMenuPage songmenupage)
    {
        long now = System.currentTimeMillis();
        long elapsed = now - songmenupage.lastClickTime;
        boolean flag;
        // Example: lastClickTime 10000 and now 10400 give 400, which is a repeat, and
        // lastClickTime stays 10000. Then now 11200 gives 1200, not a repeat, and lastClickTime
        // becomes 11200. An elapsed time of 0 also counts as a new click.
        if(0L < elapsed && elapsed < 1000L)
        {
            flag = true;
        } else
        {
            songmenupage.lastClickTime = now;
            flag = false;
        }
        return flag;
    }

    /**
     * Queues the deletion through the private deleteSongs, then finishes activity2.
     */
    public final void deleteSongs(Activity activity2, ArrayList<Song> arraylist, boolean flag)
    {
        deleteSongs(arraylist);
        activity2.finish();
    }

    /**
     * Removes the menu from the favorites collection and notifies it, then runs RemoveSongMenuTask
     * on TaskExecutor. It also drops the menu's pending offline operations and shows the
     * missing-menu dialog.
     */
    public final void onMenuLoaded(MenuSongList menuSongList)
    {
        SongMenu songmenu = menuSongList.findMenu();
        Object obj = DataManagerRegistry.getInstance().getFavorites();
        ((SongMenuCollection) (obj)).removeMenu(songmenu);
        ((SongMenuCollection) (obj)).notifyRefreshed();
        TaskExecutor.getInstance().execute(new RemoveSongMenuTask(this, songmenu, menuSongList));
        // getListId must parse as an int; a non-numeric id makes parseInt throw before the dialog
        // is shown.
        obj = OfflineOperationManager.getInstance();
        ((OfflineOperationManager) (obj)).removeSongMenu(Integer.parseInt(menuSongList.getListId()));
        DialogUtil.showDialogByResIdsPair(activity, R.string.menu_is_missing_title, R.string.menu_is_missing, new AutoCacheDialogCallback(this));
    }

    public final void onListFlag(AbstractSongList abstractsonglist, boolean flag)
    {
        super.onListFlag(abstractsonglist, flag);
        // Only a true flag changes the header: it is set to 0 (VISIBLE) when the list has songs
        // and to 8 (GONE) when it is empty.
        if(flag)
            if(abstractsonglist.getSongCount() > 0)
                getHeaderView().setVisibility(0);
            else
                getHeaderView().setVisibility(8);
    }

    /**
     * Wraps the song in a one-item list and uses the same queued deletion, without finishing any
     * activity.
     */
    public final void deleteSong(Song song, boolean flag)
    {
        ArrayList<Song> arraylist = new ArrayList<Song>();
        arraylist.add(song);
        deleteSongs(arraylist);
    }

    protected final void initViews()
    {
        super.initViews();
        titleBar.setTitleText(menuName);
        // The empty view's button gets a BatchAddClickListener bound to this page.
        emptyView.setButtonClickListener(new BatchAddClickListener(this));
    }

    protected final void showNoNetwork()
    {
        // After the base no-network view, the button is hidden and a tap on the empty layout goes
        // to RefreshClickListener. showEmptyHint clears that listener again.
        super.showNoNetwork();
        emptyView.hideButton();
        emptyView.setEmptyLayoutClickListener(new RefreshClickListener(this));
    }

    /**
     * The add-songs button is shown only when the history list holds online songs. The retry
     * listener is always cleared.
     */
    protected final void showEmptyHint()
    {
        emptyView.setEmptyTextRes(R.string.have_no_menu_song);
        if(SongListFactory.getInstance().getSearchList().getOnlineSongIds().size() == 0)
        {
            emptyView.hideButton();
        } else
        {
            emptyView.showButton();
            emptyView.setAddSongButtonText();
        }
        emptyView.setEmptyLayoutClickListener(null);
    }

    protected final int getLoadDelay()
    {
        // One second, overriding the base class's load delay.
        return 1000;
    }

    public final void refreshSongs()
    {
        // Does nothing unless the source is a MenuSongList.
        if(songSource instanceof MenuSongList)
        {
            ((MenuSongList)songSource).refreshFromPool();
            songAdapter.notifyDataSetChanged();
        }
    }

    protected final View createHeaderView()
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.vw_menu_songs_header, null);
        cacheSwitch = (CheckBox)view.findViewById(R.id.switcher_cache);
        // Reads the saved auto-cache state for the menu id, which must be numeric here.
        cacheSwitch.setChecked(SongMenuDao.isMenuAutoCached(Integer.valueOf(menuId).intValue()));
        cacheSwitch.setOnTouchListener(new AutoCacheTouchListener(this));
        return view;
    }

    protected final void updateEmptyState()
    {
        // Asks favorites to fetch this menu's count before the base class updates the empty state.
        DataManagerRegistry.getInstance().getFavorites().fetchMenuCount((MenuSongList)songSource);
        super.updateEmptyState();
    }

    public final String getPageName()
    {
        return behaviorName;
    }

    public final void onCreate(Bundle bundle)
    {
        // Expects the arguments that newInstance sets.
        Bundle arguments = getArguments();
        menuId = arguments.getString("extra_menu_id");
        menuName = arguments.getString("extra_menu_name");
        // songSource and songAdapter are assigned before super.onCreate, so the base onCreate sees
        // them set.
        songSource = SongListFactory.getInstance().getSongMenuList(menuId);
        songAdapter = new DownloadStateAdapter(activity, songSource);
        ((MenuSongList)songSource).setListener((MenuLoadCallback)this);
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("action_down_song_state_changed");
        intentfilter.addAction("action_down_menu_state_changed");
        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // fragment's created lifetime.
        LocalBroadcasts.registerReceiver(downloadStateReceiver, intentfilter);
        super.onCreate(bundle);
        // A menu id that is not all digits, or is not positive, closes the page; this check runs
        // after the base onCreate.
        if(!TextUtils.isDigitsOnly(menuId) || Integer.parseInt(menuId) <= 0)
            popOrFinish();
    }

    /**
     * Detaches the list listener and unregisters the receiver before the base teardown, reversing
     * what onCreate set up.
     */
    public final void onDestroy()
    {
        ((MenuSongList)songSource).setListener((MenuLoadCallback)null);
        LocalBroadcasts.unregisterReceiver(downloadStateReceiver);
        super.onDestroy();
    }
}
