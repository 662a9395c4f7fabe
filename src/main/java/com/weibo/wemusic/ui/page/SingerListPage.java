/*
 * Shows the list from SongListFactory's getRecentList as expandable groups, and keeps the footer,
 * empty view and title spinner in step with it. onCreate registers this page as the model's
 * listener, DataLoadCallback as its request task and a song-change receiver. It also posts a
 * DelayedLoadRunnable that binds the adapter on first data. Model callbacks then redraw the list
 * through updateEmptyState and updateFooter, and onDestroy undoes the registrations.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.ListCallback;
import com.weibo.wemusic.data.list.SingerGroupList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.ui.adapter.GroupedSongListAdapter;
import com.weibo.wemusic.ui.view.EmptyView;
import com.weibo.wemusic.util.FormatUtil;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.util.List;

public final class SingerListPage extends BaseFragment implements ExpandableListView.OnGroupClickListener, ListCallback {
	SingerGroupList model;
	GroupedSongListAdapter adapter;
	private EmptyView emptyView;	
	/**
	 * Set true by onListCount and false by onListIds and onListFlag; it picks the no-network text
	 * over the no-data text in updateEmptyState.
	 */
	private boolean loadFailed;
	private ExpandableListView listView;
	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerText;
	
	private static String pageName = MusicApplication.getInstance().getString(
			R.string.behavior_page_singer_list);
	
	/**
	 * No adapter yet means nothing has been shown, so loading shows. With an adapter but zero
	 * songs, loading shows only while a refresh runs; otherwise the empty layout shows, with a
	 * text chosen by loadFailed.
	 */
	private void updateEmptyState() {
        if (!hasAdapter()) {
            emptyView.showLoadingLayout();
            emptyView.hideEmptyLayout();
        } else if (model.getSongCount() <= 0) {
            if (model.isRefreshing()) {
                emptyView.showLoadingLayout();
                emptyView.hideEmptyLayout();
            } else {
                emptyView.hideLoadingLayout();
                emptyView.showEmptyLayout();
                if (loadFailed) {
                    emptyView.setEmptyTextRes(R.string.have_no_network);
                } else {
                    emptyView.setEmptyTextRes(R.string.podcast_show_no_data);
                }
            }
        } else {
            emptyView.hideLoadingLayout();
            emptyView.hideEmptyLayout();
        }
    }
	
	/**
	 * Hides the footer and detaches it when there is no next page or no song; only initViews adds
	 * it back.
	 */
	private void updateFooter() {
        if (!model.hasNextPage() || model.getSongCount() == 0) {
            footerView.setVisibility(View.GONE);
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
    }
	
	private void updateLoadMoreFooter() {
        if (!model.isLoadingMore()) {
            footerProgress.setVisibility(View.GONE);
            footerText.setText(R.string.list_load_more);
        } else {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setText(R.string.list_more_loading);
        }
    }
	
	@Override
	public final View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.act_singer_list, null);
	}
	
	private BroadcastReceiver playSongReceiver = new PlaySongChangeReceiver(
			this);

	/**
	 * Error path: a state of 200 gets the server-data-error toast and any other value gets the
	 * network-error toast. The list, empty view and footer are then redrawn with loadFailed set.
	 */
	@Override
	public final void onListCount(AbstractSongList songlist, int state) {
        loadFailed = true;
        titleBar.showProgress(false);
        emptyView.hideLoadingLayout();
        updateLoadMoreFooter();
        if (state == 200) {
            Toast.makeText(activity, R.string.server_data_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        updateEmptyState();
        updateFooter(); 
    }

    @Override
    public final void onListIds(AbstractSongList songlist, List<String> songIdList) {
    	loadFailed = false;
        updateLoadMoreFooter();
        // An empty id list leaves the rows and the empty view as they are; only the footer is
        // updated.
        if (FormatUtil.isNotEmpty(songIdList)) {
            adapter.notifyDataSetChanged();
            for (int i = 0; i < model.getSongsByDate().size(); i++) {
                listView.expandGroup(i);
            }
            updateEmptyState();
        }
        updateFooter(); 
    }

    @Override
    public final void onListFlag(AbstractSongList songlist, boolean flag) {
    	loadFailed = false;
        titleBar.showProgress(false);
        if (flag) {
        	// The adapter is bound only here, on the first flagged callback; hasAdapter, and
        	// through it updateEmptyState and DelayedLoadRunnable, tell first display apart by
        	// this.
        	if(listView.getAdapter() == null) {
        		listView.setAdapter(adapter);
        	} else {
        		adapter.notifyDataSetChanged();
        	}
        	
        	for (int i = 0; i < model.getSongsByDate().size(); i++) {
        		listView.expandGroup(i);
            }
        }
        updateEmptyState();
        updateFooter();
    }
    
    @Override
    protected final void initViews() {
		emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
		emptyView.setEmptyLayoutClickListener(new EmptyRetryClickListener(this));
		
		titleBar.setTitleText(activity.getResources().getString(
				R.string.singer_fispub));
		titleBar.setRightVisible(false);
		titleBar.showProgress(false);
		
		listView = (ExpandableListView) rootView.findViewById(R.id.lv_singer);
		listView.setOnScrollListener(scrollListener);
		// A repeated initViews removes the old footer first, so the list never carries it twice;
		// the inflated footer is reused when all three views already exist.
		if (footerView != null) {
            listView.removeFooterView(footerView);
        }
        if (footerView == null || footerProgress == null
                || footerText == null) {
            // 加载更多
            footerView = LayoutInflater.from(activity)
                    .inflate(R.layout.vw_generic_listview_footer, null);
            footerProgress = (ProgressBar) footerView
                    .findViewById(R.id.footer_progress);
            footerText = (TextView) footerView.findViewById(R.id.footer_txt);
            footerProgress.setVisibility(View.GONE);
            footerText.setText(R.string.list_load_more);
        }
        // Attached before onListFlag sets the adapter, since older ListView versions accept
        // footers only before an adapter; it stays hidden until updateFooter shows it.
        listView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
		
        listView.setOnGroupClickListener(this);
        updateEmptyState();
	}
    private AbsListView.OnScrollListener scrollListener = new ScrollStateListener(this);
    
    protected final boolean hasData() {
        return !(model == null);
    }
    
    /**
     * Requires listView, so it is valid only after initViews; it turns true once onListFlag binds
     * the adapter.
     */
    protected final boolean hasAdapter() {
        return !(listView.getAdapter() == null);
    }
    
    /**
     * Asks the model to refresh and shows the title spinner when startRefresh returns true; the
     * loading layout shows only while there are no songs.
     */
    protected final void checkEmpty() {
    	if (model.startRefresh()) {
            titleBar.showProgress(true);
        }
        if (model.getSongCount() <= 0) {
            emptyView.showLoadingLayout();
        } else {
            emptyView.hideLoadingLayout();
        }
	}
    
    protected final void loadMore() {
        if (model.hasNextPage() && !model.isLoadingMore() && !model.isRefreshing()) {
            model.loadMore();
            updateLoadMoreFooter();
        }
    }

	@Override
	public final String getPageName() {
		return pageName;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// The load task is posted 800 ms out before enterTime is recorded. DataLoadCallback later
		// posts another one, delayed by 800 ms minus the time since enterTime: 300 ms elapsed
		// gives 500 ms, and 1000 ms gives 0.
		loadHelper.postDelayed(createLoadTask(), 800L);
		this.enterTime = System.currentTimeMillis();
        
		model = SongListFactory.getInstance().getRecentList();
		model.setRequestTask(new DataLoadCallback(this));
		model.addListener(this);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_play_song_changed");
		LocalBroadcasts.registerReceiver(playSongReceiver, filter);
		
		this.adapter = new GroupedSongListAdapter(this.activity, model);
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public final void onDestroy() {
    	// The model is obtained from SongListFactory rather than built by this page, so the page
    	// removes itself as listener, along with the receiver registered in onCreate.
    	model.removeListener(this);
        LocalBroadcasts.unregisterReceiver(playSongReceiver);
        super.onDestroy();
    };

	// groups always stay expanded
	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
	
	protected final Runnable createLoadTask() {
        return new DelayedLoadRunnable(this);
    }
}
