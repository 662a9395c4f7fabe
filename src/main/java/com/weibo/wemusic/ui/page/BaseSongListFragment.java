/*
 * Base screen for a song list. It binds a ListView and an EmptyView to an AbstractSongList and
 * acts as the source's ListCallback, driving loading, playback and deletion from list gestures.
 * onCreate hooks a request callback and a delayed first-load task to the source. That task
 * attaches the adapter through onListFlag and then calls loadData, which either starts a refresh
 * or records a network failure. Each data callback ends in updateEmptyState, which picks the
 * loading, empty, no-network or content display from loadFailed, hasAdapter and the source's count
 * and refresh state. Two local broadcast receivers keep the playing song highlighted while the
 * player uses this same source.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.ListCallback;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.player.PlayManager;
import com.weibo.wemusic.ui.adapter.BaseSongListAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.BaseAdapterWrapper;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;
import com.weibo.wemusic.ui.view.EmptyView;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.io.File;
import java.util.List;

public abstract class BaseSongListFragment
        extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ListCallback {

    /**
     * Must be set before onCreate, which dereferences it at once. It is also the playlist handed
     * to the player in playSongAt.
     */
    protected AbstractSongList songSource;

    protected ListView listView;

    /**
     * Must be set before createView wraps it. Row lookups and the footer state go through it.
     */
    protected BaseSongListAdapter songAdapter;

    /**
     * Created in createView, or lazily in onListFlag if still null. It is what the ListView
     * actually shows, and DeleteConfirmCallback animates rows through it.
     */
    protected BaseAdapterWrapper wrapperAdapter;

    protected EmptyView emptyView;

    /**
     * True after a failed request or an offline loadData. It lets updateEmptyState leave the
     * loading layout and show the no-network text when the list is empty.
     */
    protected boolean loadFailed;

    /**
     * Cleared by ListScrollListener during touch scroll or fling, and set again when the list goes
     * idle.
     */
    protected boolean scrollIdle = true;

    /**
     * Tracks whether playSongReceiver is registered, so onDestroy and PlayingSongReceiver
     * unregister it only when it was registered.
     */
    boolean playerReceiverRegistered;

    /**
     * Non-null while a long-press delete dialog is open. onItemClick ignores taps until
     * DialogDismissListener clears it.
     */
    AlertDialog optionsDialog;

    @Override
    public View createView(LayoutInflater inflater) {
        // Built here so the wrapper exists before any data arrives. onListFlag then only sets the
        // ListView and attaches it.
        wrapperAdapter = new HeaderAdapterWrapper(songAdapter);
        return inflater.inflate(R.layout.act_songlist, null);
    }

    /**
     * Registered for the fragment's whole life in onCreate, and reacts to the player switching
     * playlists.
     */
    private BroadcastReceiver playHolderReceiver = new PlayingSongReceiver(this);

    /**
     * Registered only while the player is on this source, so it follows song changes within it.
     */
    BroadcastReceiver playSongReceiver = new SongChangedReceiver(this);

    void registerSongChangedReceiver() {
        IntentFilter filter = new IntentFilter("action_play_song_changed");
        LocalBroadcasts.registerReceiver(playSongReceiver, filter);
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.songlist_list);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(scrollListener);

        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        emptyView.setEmptyLayoutClickListener(new EmptyViewClickListener(this));
        // This runs before any data callback. With no adapter and no failure, the empty view
        // starts in its loading layout.
        updateEmptyState();
    }

    public AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

    /**
     * The position indexes songSource directly, so any header rows must already be subtracted by
     * the caller.
     */
    protected void playSongAt(int position) {
        Song song = songAdapter.getSongAt(position);
        // An offline song is not played. Any cached file is deleted, and a dialog is shown whose
        // action re-binds the rows.
        if (song != null && song.isOffline()) {
            if (song.haveCache()) {
                new File(song.getSavePath()).delete();
            }
            DialogUtil.showMessageDialog(activity, R.string.offline_msg, new OfflineDialogCallback(this));
        } else {
            MusicApplication.getPlayer().playSongAt(songSource, position);
        }
    }

    protected void showNoNetwork() {
        // when network is not available
        emptyView.setEmptyTextRes(R.string.have_no_network);
    }

    /**
     * Hook for subclasses to set the empty-list text. The base version leaves the EmptyView text
     * unchanged.
     */
    protected void showEmptyHint() {}

    /**
     * Failure callback. A failType of 200 shows the server-data toast, and any other value shows
     * the network toast.
     */
    @Override
    public void onListCount(AbstractSongList source, int failType) {
        loadFailed = true;
        songAdapter.updateFooter();
        if (failType == 200) {
            Toast.makeText(activity, R.string.server_data_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        updateEmptyState();
    }

    @Override
    public final void onListIds(AbstractSongList source, List<String> songIds) {
        // Success callback. Rows are re-bound only when the id list is non-empty, but the footer
        // and empty state always update.
        loadFailed = false;
        songAdapter.updateFooter();
        if (FormatUtil.isNotEmpty(songIds)) {
            songAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /**
     * Attaches the wrapper adapter the first time data is flagged, whatever hasList is. After that
     * it re-binds rows only when hasList is true.
     */
    @Override
    public void onListFlag(AbstractSongList source, boolean hasList) {
        loadFailed = false;
        if (listView.getAdapter() == null) {
            if (wrapperAdapter == null) {
                wrapperAdapter = new HeaderAdapterWrapper(songAdapter);
            }
            wrapperAdapter.setListView(listView);
            listView.setAdapter(wrapperAdapter);

            songAdapter.notifyDataSetChanged();
        } else if (hasList) {
            songAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    /**
     * Subclasses may return another first-load task. Both onCreate and BaseSongListDataLoadCallback post it.
     */
    protected Runnable createLoadTask() {
        return new BaseSongListDelayedLoadRunnable(this);
    }

    /**
     * Delay in ms between the first-load task and loadData. A value of 0 runs loadData as soon as
     * loadHelper reaches it.
     */
    protected int getLoadDelay() {
        return 0;
    }

    /**
     * Called from a tap on the empty layout. It hides that layout before loadData redraws the
     * state.
     */
    public void onRetry() {
        emptyView.hideEmptyLayout();
        loadData();
    }

    @Override
    public void onRightClick() {
        super.onRightClick();

        // The right title-bar button acts only on deletable lists, matching updateEditMenu, which
        // shows it only then.
        if (isBatchEditable()) {
            BatchDeleteSongActivity.start(activity, this);
        }
    }

    /**
     * Example: with the first load not yet attached and no failure, the spinner shows. After an
     * offline loadData with 0 songs and no refresh running, the empty layout shows the no-network
     * text.
     */
    protected void updateEmptyState() {
        // Runs first because it also sets the loading layout and title bar. The branches below
        // then settle both layouts.
        updateEditMenu();

        // 检查是否要显示加载状态
        if (hasAdapter() || loadFailed) {
            if (songSource.getSongCount() <= 0) {
            // 显示无数据状态
                if (songSource.isRefreshing()) {
                    emptyView.showLoadingLayout();
                    emptyView.hideEmptyLayout();
                } else {
                    emptyView.hideLoadingLayout();
                    emptyView.showEmptyLayout();
                    // 区分是显示无网络还是显示列表为空
                    if (loadFailed) {
                        showNoNetwork();
                    } else {
                        showEmptyHint();
                    }
                }
            } else {
            // 显示加载完成状态
                emptyView.hideLoadingLayout();
                emptyView.hideEmptyLayout();
            }
        } else {
            // No adapter and no failure means the first load is still pending, so loading shows
            // regardless of the song count.
            emptyView.showLoadingLayout();
            emptyView.hideEmptyLayout();
        }
    }

    /**
     * Every list page that implements SongDeleteCallback offers batch edit and long-press delete.
     */
    protected boolean isBatchEditable() {
        return this instanceof SongDeleteCallback;
    }

    /**
     * While refreshing, the title bar shows progress and the edit button is left as it was. The
     * loading layout appears only when the list is also empty.
     */
    protected void updateEditMenu() {
        if (songSource.getSongCount() == 0 && songSource.isRefreshing()) {
            emptyView.showLoadingLayout();
        } else {
            emptyView.hideLoadingLayout();
        }

        if (songSource.isRefreshing()) {
            titleBar.showProgress(true);
        } else {
        // 是否显示编辑(批量删除)按钮
            if (isBatchEditable() && songSource.getSongCount() != 0) {
                titleBar.setRightVisible(true);
                titleBar.setRightImage(R.drawable.selector_music_edit);
            } else {
                titleBar.setRightVisible(false);
            }
            titleBar.showProgress(false);
            emptyView.hideLoadingLayout();
        }
    }

    /**
     * Only refreshes the empty state once the source reports no more data. When offline it sets
     * loadFailed, so updateEmptyState shows the no-network text.
     */
    protected void loadData() {
        if (!songSource.isHasMore()) {
            updateEmptyState();
            return;
        }

        if (!HttpUtil.isNetworkAvailable()) {
            loadFailed = true;
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else {
            // Starting a refresh clears any earlier failure, so the empty view falls back to
            // loading or the empty hint.
            loadFailed = false;
            songSource.startRefresh();
        }
        updateEmptyState();
    }

    /**
     * Loads the next page only when one exists and neither a page load nor a refresh is running,
     * so repeated footer taps or idle scrolls don't stack requests. The footer is updated either
     * way.
     */
    protected void loadMoreIfNeeded() {
        if (songSource.hasNextPage() && !songSource.isLoadingMore() && !songSource.isRefreshing()) {
            songSource.loadMore();
        }
        songAdapter.updateFooter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each finished source request re-posts the first-load task through
        // BaseSongListDataLoadCallback, timed from enterTime.
        songSource.setRequestTask(new BaseSongListDataLoadCallback(this));
        songSource.addListener(this);

        // This is the same 800 ms that BaseSongListDataLoadCallback measures from enterTime.
        loadHelper.postDelayed(createLoadTask(), 800);

        // Set after the post. The callback subtracts the time elapsed since this point from 800
        // ms.
        enterTime = System.currentTimeMillis();

        IntentFilter filter = new IntentFilter("action_play_holder_changed");
        LocalBroadcasts.registerReceiver(playHolderReceiver, filter);

        // If the player is already on this source, the current song is highlighted and later song
        // changes are followed.
        if (isPlayingSameSource()) {
            playerReceiverRegistered = true;
            songAdapter.setSelectedSong(MusicApplication.getPlayer().getCurrentSong());
            registerSongChangedReceiver();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Detaches from the source and both receivers before the songs are persisted.
        songSource.removeListener(this);

        LocalBroadcasts.unregisterReceiver(playHolderReceiver);

        if (playerReceiverRegistered) {
            LocalBroadcasts.unregisterReceiver(playSongReceiver);
            playerReceiverRegistered = false;
        }

        songSource.persistSongs();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while a delete dialog is open.
        if (optionsDialog == null) {
            // Positions past the last song, such as a footer row, load the next page instead. For
            // example, with 20 songs, position 20 calls loadMoreIfNeeded.
            if (position < songSource.getSongCount()) {
                playSongAt(position);
            } else if (position >= songSource.getSongCount()) {
                loadMoreIfNeeded();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only song rows on a deletable list react. The song is looked up by its id at that
        // position in songSource.
        if (position < songSource.getSongCount() && isBatchEditable()) {
            Song song = SongDataManager.getSongByKey(songSource.getSongIds().get(position));
            boolean isLocalSong = song.isLocalSong();

            DeleteConfirmCallback callback = new DeleteConfirmCallback(this, position, song);
            // Local songs get the checkbox variant of the dialog. Both variants share the
            // callback, whose flag becomes deleteLocal.
            if (!isLocalSong) {
                // 非本地歌曲的删除确认
                optionsDialog = DialogUtil.showDialog(activity,
                        getString(R.string.delete_dialog_title),
                        String.format(getString(R.string.delete_single_dialog_content), song.getName()),
                        callback);
            } else {
                optionsDialog = DialogUtil.showCheckboxDialog(activity,
                        getString(R.string.delete_dialog_title),
                        String.format(getString(R.string.delete_single_dialog_content), song.getName()),
                        getString(R.string.delete_dialog_checkbox_text),
                        callback);
            }

            // Clearing optionsDialog on dismiss re-enables taps in onItemClick.
            optionsDialog.setOnDismissListener(new DialogDismissListener(this));
        }
        // Returns false, so the long press is left unconsumed.
        return false;
    }

    /**
     * Having an adapter also marks the first load as done, for BaseSongListDelayedLoadRunnable and
     * updateEmptyState.
     */
    protected boolean hasAdapter() {
        return listView.getAdapter() != null;
    }

    public final AbstractSongList getSongSource() {
        return songSource;
    }

    /**
     * Compares by reference with the player's current playlist, and returns false when no player
     * exists.
     */
    protected final boolean isPlayingSameSource() {
        PlayManager player = MusicApplication.getPlayer();
        return player != null && songSource == player.getCurrentPlaylist();
    }

}
