/*
 * Shows the user's collected songs with an auto-cache switch in the header. Deletions and cache
 * changes are not applied here but queued as operations on OfflineOperationManager. A local
 * download-state broadcast triggers an adapter redraw through MyCollectReceiver and
 * MyCollectRefreshRunnable, which share refreshTask and lastRefreshTime to space redraws. The
 * switch's touch listener and its dialog callback read cacheSwitch and lastToggleTime from this
 * page.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.offline.collect.AddCacheSongsOperation;
import com.weibo.wemusic.data.model.offline.collect.DeleteCacheSongsOperation;
import com.weibo.wemusic.data.model.offline.collect.DeleteCollectSongsOperation;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.ui.adapter.DownloadStateAdapter;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.PreferenceUtil;

import java.util.ArrayList;

public final class MyCollectPage extends HeaderListFragment
        implements SongDeleteCallback {
    private static final String pageName = MusicApplication.getInstance().getString(
            R.string.behavior_page_my_collect);
    /**
     * Set in createHeaderView from the saved preference; null until the header is built.
     */
    CheckBox cacheSwitch;
    /**
     * Time of the last accepted tap on the switch, used to ignore taps within one second; 0 until
     * the first tap.
     */
    long lastToggleTime;
    /**
     * Time of the last adapter redraw, read and written by MyCollectRefreshRunnable to keep
     * redraws at least one second apart.
     */
    long lastRefreshTime;

    /**
     * One shared instance, so removeCallbacks in MyCollectRefreshRunnable can drop earlier posts
     * of it.
     */
    Runnable refreshTask = new MyCollectRefreshRunnable(this);

    private static void deleteCollectSongs(ArrayList<Song> songs) {
        DeleteCollectSongsOperation operation = new DeleteCollectSongsOperation();
        operation.setSongs(songs);
        OfflineOperationManager.getInstance().addOperation(operation);
    }

    /**
     * true queues an AddCacheSongsOperation and false queues a DeleteCacheSongsOperation; neither
     * is given a song list here.
     */
    static void setAutoCache(boolean enabled) {
        if (enabled) {
            AddCacheSongsOperation operation = new AddCacheSongsOperation();
            OfflineOperationManager.getInstance().addOperation(operation);
        } else {
            DeleteCacheSongsOperation operation = new DeleteCacheSongsOperation();
            OfflineOperationManager.getInstance().addOperation(operation);
        }
    }

    @Override
    public final void deleteSongs(Activity activity, ArrayList<Song> songs, boolean flag) {
        deleteCollectSongs(songs);
        activity.finish();
    }

    @Override
    public final void onListFlag(AbstractSongList abstractsonglist, boolean flag) {
        super.onListFlag(abstractsonglist, flag);
        // The header is shown for a non-empty list and hidden for an empty one only when flag is
        // true; false leaves it as it is.
        if (flag) {
            if (abstractsonglist.getSongCount() > 0) {
                getHeaderView().setVisibility(View.VISIBLE);
                return;
            }
            getHeaderView().setVisibility(View.GONE);
        }
    }

    @Override
    public final void deleteSong(Song song, boolean flag) {
        // Wraps the single song in a list so that one-song and many-song deletes both go through
        // deleteCollectSongs.
        ArrayList<Song> songs = new ArrayList<Song>();
        songs.add(song);
        deleteCollectSongs(songs);
    }

    @Override
    protected final void initViews() {
        super.initViews();
        titleBar.setTitleRes(R.string.me_commend_title);
    }

    @Override
    protected final void showEmptyHint() {
        emptyView.setEmptyTextRes(R.string.have_no_collect_song);
    }

    @Override
    protected final int getLoadDelay() {
        return 1000;
    }

    @Override
    protected final View createHeaderView() {
        // Inflated without a parent. The switch starts from the saved preference, and its touch
        // listener is set alongside the change listener.
        View view = LayoutInflater.from(activity).inflate(R.layout.vw_menu_songs_header, null);
        cacheSwitch = (CheckBox) view.findViewById(R.id.switcher_cache);
        cacheSwitch.setChecked(PreferenceUtil.isCacheCollectSongList());
        cacheSwitch.setOnTouchListener(new MyCollectAutoCacheTouchListener(this));
        cacheSwitch.setOnCheckedChangeListener(new ToggleCheckedListener(this));
        return view;
    }

    @Override
    public final String getPageName() {
        return pageName;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // songSource and songAdapter are assigned before super.onCreate. The receiver registered here
        // is unregistered in onDestroy.
        songSource = SongListFactory.getInstance().getCollectSongLoader();
        songAdapter = new DownloadStateAdapter(activity, songSource);
        // Download-state broadcasts only redraw rows; MyCollectReceiver posts the shared
        // refreshTask.
        IntentFilter intentfilter = new IntentFilter("action_down_song_state_changed");
        LocalBroadcasts.registerReceiver(downloadStateReceiver, intentfilter);
        super.onCreate(bundle);
    }

    @Override
    public final void onDestroy() {
        LocalBroadcasts.unregisterReceiver(downloadStateReceiver);
        super.onDestroy();
    }

    /**
     * Created at construction, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver downloadStateReceiver = new MyCollectReceiver(this);
}
