/*
 * Shows the paged list of new songs. onCreate registers NewSongDataListener with the shared
 * manager, plus a local broadcast receiver for refresh and playback actions. initViews schedules
 * message 200001 for 2.5 s later; its handler builds the adapter, attaches the scroll listener and
 * loads the first page. Until that message runs, songAdapter is null, which the pause, resume and
 * visibility code check for. NewSongScrollListener, NewSongListRetryClickListener and
 * NewSongReceiver handle paging, retry and refresh through this fragment's package-private fields.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.StateListener;
import com.weibo.wemusic.data.manager.NewSongListManager;
import com.weibo.wemusic.data.model.NewSongList;
import com.weibo.wemusic.ui.adapter.NewSongListAdapter;
import com.weibo.wemusic.ui.view.EmptyView;
import com.weibo.wemusic.util.LocalBroadcasts;

public final class NewSongListFragment extends BaseFragment {

    /**
     * Resolved once, when the class loads, from the application instance.
     */
    private static final String titleText = MusicApplication.getInstance().getString(
            R.string.behavior_page_newsong_fragment);

    private ListView            listView;
    EmptyView         emptyView;
    NewSongList                  songList;
    NewSongListAdapter                  songAdapter;
    NewSongListManager                  songManager;
    /**
     * Set in onPause so onResume knows a pause came first.
     */
    private boolean             paused;
    /**
     * True once the adapter exists; setUserVisibleHint does nothing before that.
     */
    private boolean             dataLoaded;
    private BroadcastReceiver refreshReceiver = new NewSongReceiver(this);
    private StateListener dataListener         = new NewSongDataListener(this);
    private AbsListView.OnScrollListener scrollListener    = new NewSongScrollListener(this);

    /**
     * Called from onCreate, and lazily by the retry and refresh handlers when songManager is still
     * null.
     */
    final void initDataManager() {
        songManager = NewSongListManager.getInstance();
        songManager.addListener(dataListener);
    }

    /**
     * 创建视图
     */
    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.act_newsong_fragment, null);
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_newsong);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        // The empty layout shows the no-network text.
        emptyView.setEmptyTextRes(R.string.have_no_network);
        emptyView.setEmptyLayoutClickListener(new NewSongListRetryClickListener(this));
        // Defers building the adapter and the first load.
        loadHelper.sendEmptyMessageDelayed(200001, 2500L);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 200001:
                // NewSongDataListener replaces songList after each successful load.
                songList = songManager.getSongList();
                songAdapter = new NewSongListAdapter(getActivity(), songList);
                songAdapter.setListView(listView);
                listView.setAdapter(songAdapter);
                listView.setOnScrollListener(scrollListener);
                songManager.loadFirstPage();
                dataLoaded = true;
                break;
        }
        // Returns true for every message, including ones not handled here.
        return true;
    }

    @Override
    public String getPageName() {
        return titleText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataManager();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_refresh_recommend_fragment");
        filter.addAction("action_play_song_changed");
        filter.addAction("action_play_state_changed");
        LocalBroadcasts.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver and listener means broadcasts and load results no longer
        // reach this fragment.
        LocalBroadcasts.unregisterReceiver(refreshReceiver);
        if (songManager != null) {
            songManager.removeListener(dataListener);
        }
    }

    @Override
    public void onPause() {
        if (songAdapter != null) {
            // Ad auto-scroll stops while the page is paused.
            songAdapter.setAdAutoScroll(false);
        }
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        // Auto-scroll is turned back on only after a pause.
        if (paused && songAdapter != null) {
            songAdapter.setAdAutoScroll(true);
        }
        paused = false;
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page stops auto-scroll and detaches the adapter from the list. Showing it
        // resets the animations, reattaches the adapter and restarts auto-scroll.
        if (dataLoaded) {
            if (isVisibleToUser) {
                songAdapter.resetAnimation();
                listView.setAdapter(songAdapter);
                songAdapter.setAdAutoScroll(isVisibleToUser);
            } else {
                songAdapter.setAdAutoScroll(isVisibleToUser);
                listView.setAdapter(null);
            }
        }
    }
}
