/*
 * Shows the podcast page as two tabs: subscribed podcast authors and downloaded programs. Each tab
 * is a ListView whose adapter is set through a HeaderAdapterWrapper that supports animated row
 * removal. initViews builds both lists, attaches the small listener classes of this package,
 * selects the subscribe tab and posts a delayed refresh. After that, ListDataListener callbacks
 * and the download broadcast receiver drive updateSubEmptyView, refreshEmptyState,
 * updateRemindDots and adapter redraws. The listener classes read and write package-private fields
 * such as subscribeListWrapper, deleteDialog, lastRefreshTime and refreshRunnable, so those fields
 * are shared state. The receiver and the data listener are removed in onDestroy.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.ListDataListener;
import com.weibo.wemusic.data.list.PodcastDownloadList;
import com.weibo.wemusic.data.list.PodcastSubscriptionCache;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.CacheSwitchManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.BaseSongListAdapter;
import com.weibo.wemusic.ui.adapter.DownloadSongAdapter;
import com.weibo.wemusic.ui.adapter.PodcastAuthorAdapter;
import com.weibo.wemusic.ui.adapter.animation.HeaderAdapterWrapper;
import com.weibo.wemusic.ui.view.EmptyView;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.WeakHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的电台: 订阅的电台与下载的电台节目
 * 
 */
public final class MyPodcastFragment extends BaseFragment implements View.OnClickListener, ListDataListener, SongDeleteCallback{

	/**
	 * Resolved once when the class loads, from the application instance, so MusicApplication must
	 * already exist at that point.
	 */
	private static final String pageTitle = MusicApplication.getInstance().getString(R.string.behavior_page_my_podcast); 
	
    /**
     * Subscribe tab state. subscribedData yields author id strings, subscribeAdapter renders them,
     * and subscribeListWrapper is what is set on the ListView. switchTab replaces the wrapper.
     */
    ListView subscribeList;
    PodcastSubscriptionCache subscribedData;
    PodcastAuthorAdapter subscribeAdapter;
    HeaderAdapterWrapper subscribeListWrapper;

    /**
     * Download tab state, laid out the same way. downloadData holds the downloaded songs, and
     * downloadListWrapper is set on the list and replaced on each switch to this tab.
     */
    ListView downloadList;
    private PodcastDownloadList downloadData;
    BaseSongListAdapter downloadAdapter;
    HeaderAdapterWrapper downloadListWrapper;

	private EmptyView subscribeEmptyView;
	private EmptyView downloadEmptyView;

	private RelativeLayout subscribeEmptyLayout;
	private LinearLayout subscribeLoginLayout;
	private Button loginButton;

    private TextView subscribeTab;
    private TextView downloadTab;
    private ImageView downloadRemindDot;
    private ImageView subscribeRemindDot;
    /**
     * True while downloads are showing. onClick uses it to skip switching to the tab already
     * shown, and onResume uses it to decide whether to recheck the download count.
     */
    private boolean isDownloadTab;
    
    /**
     * Used by LoginStatusListener to post LoginSuccessTask.
     */
    WeakHandler mainThreadPoster = new WeakHandler();
    /**
     * A single shared instance, so RefreshThrottleTask can remove its own pending posts from
     * loadHelper before deciding whether to redraw.
     */
    Runnable refreshRunnable = new RefreshThrottleTask(this);
    private BroadcastReceiver downloadReceiver = new DownloadStateReceiver(this);

	/**
	 * Set on a download long press and reset to null by DeleteDialogDismissListener.
	 */
	AlertDialog deleteDialog;
	/**
	 * Time of the last throttled download redraw. It starts at 0, so the first RefreshThrottleTask
	 * run always redraws.
	 */
	long lastRefreshTime;
	
	@Override
	public String getPageName() {
		return pageTitle;
	}
	
    public MyPodcastFragment() {
    }

	@Override
	public View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.act_mypodcast_fragment, null);
		return view;
	}

	@Override
	protected void initViews() {
	    titleBar.setTitleRes(R.string.my_music_podcast);

		subscribeLoginLayout = (LinearLayout) rootView.findViewById(R.id.my_podcast_subscribed_login);
		loginButton = (Button) rootView.findViewById(R.id.my_podcast_subscribed_login_btn);
		
		downloadRemindDot = (ImageView)rootView.findViewById(R.id.down_remind_dot);
		subscribeRemindDot = (ImageView)rootView.findViewById(R.id.subscribe_remind_dot);
		subscribeEmptyLayout = (RelativeLayout) rootView.findViewById(R.id.my_podcast_subscribe_empty_layout);
		subscribeEmptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
		downloadEmptyView = (EmptyView)rootView.findViewById(R.id.download_empty_view);
		downloadEmptyView.setEmptyTextRes(R.string.my_podcast_no_download);
		
		subscribeList = (ListView) rootView.findViewById(R.id.my_podcast_subscribed_list);
		// The fragment listens to this data for onIndexChanged and onFlagChanged until onDestroy
		// removes it.
		subscribedData = DataManagerRegistry.getInstance().getSettings();
		subscribedData.addListener(this);
		subscribeAdapter = new PodcastAuthorAdapter(activity, subscribedData);
		subscribeAdapter.enableNewFlag();
		// The wrapper, not the adapter, goes on the list so that rows can be removed with
		// setRemoveCallback and animateRemove.
		subscribeListWrapper = new HeaderAdapterWrapper(subscribeAdapter);
        subscribeListWrapper.setListView(subscribeList);
		subscribeList.setAdapter(subscribeListWrapper);
		
        downloadList = (ListView) rootView.findViewById(R.id.my_podcast_download_list);
        downloadData = SongListFactory.getInstance().getRadioList();
        downloadAdapter = new DownloadSongAdapter(activity, downloadData);
        downloadListWrapper = new HeaderAdapterWrapper(downloadAdapter);
        downloadListWrapper.setListView(downloadList);
        downloadList.setAdapter(downloadListWrapper);
		
        subscribeTab = (TextView) rootView.findViewById(R.id.my_podcast_tab_switch_subscribe);
        downloadTab = (TextView) rootView.findViewById(R.id.my_podcast_tab_switch_download);
        subscribeTab.setSelected(true);
        downloadTab.setSelected(false);

        subscribeList.setOnItemClickListener(new SubscribeItemClickListener(this));
        subscribeList.setOnItemLongClickListener(new SubscribeItemLongClickListener(this));

        downloadList.setOnItemClickListener(new DownloadItemClickListener(this));
        downloadList.setOnItemLongClickListener(new DownloadItemLongClickListener(this));

        loginButton.setOnClickListener(new LoginButtonClickListener(this));

		subscribeTab.setOnClickListener(this);
		downloadTab.setOnClickListener(this);
		subscribeTab.setBackgroundResource(R.drawable.selector_choice_left_selected);
		// This call also applies the login check and replaces the wrapper built just above.
		switchTab(true);

		// Marking the data as from cache makes refreshEmptyState show loading until
		// DelayedRefreshTask clears the mark 800 ms later.
		subscribedData.setFromCache(true);
		scheduleRefresh();
		refreshEmptyState();
		enterTime = System.currentTimeMillis();
	}

    /**
     * Switches tabs: true shows subscriptions, false shows downloads. Each call builds a fresh
     * HeaderAdapterWrapper for the chosen list and reattaches it, so listeners reach the current
     * wrapper only through the fragment field.
     */
    final void switchTab(boolean isSubTab){
    	isDownloadTab = !isSubTab;
    	if (isSubTab) {
    		// 订阅
    		subscribedData.updateNewProgramFlag();
    		// When not logged in, the login layout with loginButton replaces the list and the
    		// empty view. When logged in, the list and empty view show.
    		if (LoginManager.isLoggedIn() == false) {
    			subscribeLoginLayout.setVisibility(View.VISIBLE);
            	subscribeList.setVisibility(View.GONE);
            	subscribeEmptyView.setVisibility(View.INVISIBLE);
        	} else {
        		subscribeList.setVisibility(View.VISIBLE);
    			subscribeLoginLayout.setVisibility(View.GONE);
                subscribeEmptyView.setVisibility(View.VISIBLE);
        	}
            // The download views are hidden so that only subscription views remain visible.
            downloadEmptyView.hideEmptyLayout();
        	downloadList.setVisibility(View.INVISIBLE);
    		
            subscribeListWrapper = new HeaderAdapterWrapper(subscribeAdapter);
    		subscribeListWrapper.setListView(subscribeList);
    		subscribeList.setAdapter(subscribeListWrapper);

        	subscribeEmptyLayout.setVisibility(View.VISIBLE);

        	downloadTab.setSelected(false);
        	subscribeTab.setSelected(true);
        	
        	updateRemindDots();
    		subscribeAdapter.notifyDataSetChanged();
		} else { // 下载
			// Clears the offline flag that updateRemindDots reads just below, which controls the
			// download remind dot.
			CacheSwitchManager.getInstance().setOfflineCacheEnabled(false);
			subscribeLoginLayout.setVisibility(View.GONE);
            downloadList.setVisibility(View.VISIBLE);
            
	        downloadListWrapper = new HeaderAdapterWrapper(downloadAdapter);
	        downloadListWrapper.setListView(downloadList);
	        downloadList.setAdapter(downloadListWrapper);
	        
            subscribeList.setVisibility(View.INVISIBLE);
            subscribeEmptyLayout.setVisibility(View.INVISIBLE);
        	downloadTab.setSelected(true);
        	subscribeTab.setSelected(false);
        	
        	updateRemindDots();
    		downloadAdapter.notifyDataSetChanged();
    		
    		// The download empty layout is set only after the list is attached and redrawn.
    		updateDownloadEmptyView();
		}
    }

    /**
     * Chooses the subscribe empty state. A non-empty list hides the empty layout. An empty list
     * that is still refreshing or from cache also hides it, because refreshEmptyState shows
     * loading then. Only an empty, settled list shows text. Example: size2 is 0, the list is not
     * refreshing and not from cache, and noNetwork is false, so the no-subscription string is
     * shown.
     */
    final void updateSubEmptyView(boolean noNetwork) {
        if(subscribedData.size2() == 0) {
            if(!subscribedData.isRefreshing() && !subscribedData.isFromCache()) {
                if(noNetwork) {
                	subscribeEmptyView.setEmptyTextRes(R.string.have_no_network);
                }else {
                	Log.e("MyPodcastFragment", "updateSubEmptyView");
                	subscribeEmptyView.setEmptyTextRes(R.string.my_podcast_no_subscribed);
                }
                
                subscribeEmptyView.showEmptyLayout();
                return;
            }else {
            	subscribeEmptyView.hideEmptyLayout();
            	return;
            }
        }
        else {
            subscribeEmptyView.hideEmptyLayout();
        }
    }

	/**
	 * Each remind dot mirrors one CacheSwitchManager flag: the online flag for subscriptions and
	 * the offline flag for downloads.
	 */
	final void updateRemindDots() {
		if(CacheSwitchManager.getInstance().isOnlineCacheEnabled()) { //订阅
			subscribeRemindDot.setVisibility(View.VISIBLE);
		}else {
			subscribeRemindDot.setVisibility(View.GONE);
		}
		
		if(CacheSwitchManager.getInstance().isOfflineCacheEnabled()) {
			downloadRemindDot.setVisibility(View.VISIBLE);
		}else {
			downloadRemindDot.setVisibility(View.GONE);
		}
	}

    /**
     * Shows the download empty layout exactly when downloadData has zero songs.
     */
    private void updateDownloadEmptyView() {
        if (downloadData.getSongCount() == 0) {        	
        	downloadEmptyView.showEmptyLayout();
        } else {
        	downloadEmptyView.hideEmptyLayout();
        }
    }
    
    /**
     * Loading indicator for subscriptions. The right title-bar item is hidden on every call. While
     * the data is refreshing or from cache, the title progress shows, and the loading layout
     * appears only if the list is empty. Once settled, both are hidden.
     */
    final void refreshEmptyState () {
    	titleBar.setRightVisible(false);
    	
    	if(subscribedData.isRefreshing() || subscribedData.isFromCache()){
    		// For a non-empty list that is still refreshing, the loading layout is left as it was.
    		if(subscribedData.size2() == 0){
    			subscribeEmptyView.showLoadingLayout();
    		}

    		titleBar.showProgress(true);
    	}else{
        	subscribeEmptyView.hideLoadingLayout();
    		titleBar.showProgress(false);
    	}
    }

    /**
     * Each call posts a new DelayedRefreshTask on loadHelper, 800 ms later. onFlagChanged calls
     * this again while the data stays from cache.
     */
    private void scheduleRefresh() {
        loadHelper.postDelayed(new DelayedRefreshTask(this), 800);
    }

    @Override
    public void onClick(View v) {
        // switchTab runs only when the tapped tab is not already showing. Text colors and
        // backgrounds are reapplied on every tap.
        switch (v.getId()) {
            case R.id.my_podcast_tab_switch_subscribe:
            	if(isDownloadTab){
            	    switchTab(true);
            	}
                subscribeTab.setTextColor(getResources().getColor(R.color.choice_text_selected));
                subscribeTab.setBackgroundResource(R.drawable.selector_choice_left_selected);
            	downloadTab.setTextColor(getResources().getColor(R.color.choice_text_nor_select));
                downloadTab.setBackgroundResource(R.drawable.selector_choice_right);
                break;
            case R.id.my_podcast_tab_switch_download:
            	if(isDownloadTab == false){
                    switchTab(false);
            	}
            	downloadTab.setTextColor(getResources().getColor(R.color.choice_text_selected));
                downloadTab.setBackgroundResource(R.drawable.selector_choice_right_selected);
            	subscribeTab.setTextColor(getResources().getColor(R.color.choice_text_nor_select));
                subscribeTab.setBackgroundResource(R.drawable.selector_choice_left);
                break;
        }
    }

    /**
     * errorCode is not read. After any index change the state is recomputed with noNetwork true,
     * so an empty settled list shows the no-network text.
     */
    @Override
    public void onIndexChanged(int errorCode) {
        refreshEmptyState();
        updateSubEmptyView(true);
    }

    /**
     * While the data is still from cache, another delayed refresh is scheduled in place of a
     * redraw. Otherwise the loading state, empty text and list are updated.
     */
    @Override
    public void onFlagChanged(boolean isNewFlag) {
        if(subscribedData.isFromCache()) {
        	scheduleRefresh();
        	return;
        }else {
        	refreshEmptyState();
            updateSubEmptyView(false);
            subscribeAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * Empty body; list redraws come from the other callbacks.
	 */
	@Override
	public void onListChanged(List<?> list) {
		
	}

	/**
	 * Empty body; downloads are removed one song at a time through deleteSong.
	 */
	@Override
	public void deleteSongs(Activity activity, ArrayList<Song> songs, boolean checked) {
		
	}

	/**
	 * Called by DeleteDownloadAction after the row animation; checked is the dialog's checkbox
	 * state.
	 */
	@Override
	public void deleteSong(Song song, boolean checked) {
		// The song leaves the in-memory list on the calling thread, and SongUpdateTask then does
		// the cached-song removal on TaskExecutor.
		downloadData.removeDownload(song);
				
		// 这里还是要在单独的线程里面删除
		TaskExecutor.getInstance().execute(new SongUpdateTask(this, song, checked));
		// The dots and the empty view are recomputed after the song is no longer in the list.
		updateRemindDots();
		downloadData.notifyRefreshed(true);
		updateDownloadEmptyView();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_down_song_progress_updated");
        filter.addAction("action_down_song_state_changed");
        // Registered here and unregistered in onDestroy. DownloadStateReceiver handles exactly
        // these two actions.
        LocalBroadcasts.registerReceiver(downloadReceiver, filter);
    }
    
    @Override
    public void onDestroy() {
        LocalBroadcasts.unregisterReceiver(downloadReceiver);
        // Pairs with addListener in initViews.
        subscribedData.removeListener(this);
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Only the download tab rechecks its empty view on resume.
        if (isDownloadTab) {
			updateDownloadEmptyView();
		}
    }

}
