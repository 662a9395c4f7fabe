/*
 * Builds the My Music screen: an expandable list whose groups are kept expanded, with a login
 * footer shown only while logged out. onStart registers download broadcasts, a login receiver and
 * listeners on seven data sources, and onStop removes them, so these are active only between the
 * two calls. Data and login events end in refreshLoginState, either directly, through delayHandler
 * message 0, or through the throttled refreshTask; refreshLoginState redraws the adapter and
 * re-expands each group. Child clicks open detail pages that get pageListener as their callback,
 * and long presses on song menus or topics open a small rename/delete dialog.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.CollectSongLoader;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.HistoryList;
import com.weibo.wemusic.data.list.ListCallback;
import com.weibo.wemusic.data.list.ListDataListener;
import com.weibo.wemusic.data.list.MenuObserver;
import com.weibo.wemusic.data.list.PodcastSubscriptionCache;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.SongMenuCollection;
import com.weibo.wemusic.data.list.TopicListLoader;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.manager.login.LoginStatusReceiver;
import com.weibo.wemusic.data.model.SongMenu;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.ui.adapter.NewSongTabFragment;
import com.weibo.wemusic.ui.adapter.wrapper.ExpandableAdapterWrapper;
import com.weibo.wemusic.ui.view.WeiboLoginDialog;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.WeakHandler;

import java.util.List;

/**
 * My Music page.
 */
public class MyMusicPage extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, ExpandableListView.OnChildClickListener, ListDataListener,
        ListCallback, MenuObserver {

    /**
     * Resolved once at class load from the application's resources and returned by getPageName.
     */
    private static final String pageName = MusicApplication.getInstance()
            .getString(R.string.behavior_page_my_music);

    // UI
    private ExpandableListView listView;
    /**
     * Raw group/child adapter; the list is given menuAdapter, a wrapper around it, but group
     * counts and notifyDataSetChanged go through this object.
     */
    private NewSongTabFragment adapter;
    private Button loginButton;

    /**
     * Footer with the login button.
     */
	private LinearLayout loginLayout;
	private TextView loginText;

	/**
	 * Long-press dialogs. A new one is built only when the previous one is null or no longer
	 * showing, so repeated long presses never stack dialogs; both are dismissed in onStop and by
	 * the click handlers they host.
	 */
	AlertDialog topicDialog;
    AlertDialog menuDialog;

    private ExpandableAdapterWrapper menuAdapter;

    /**
     * Time of the last throttled redraw, read and written only by RefreshThrottle.
     */
    long lastRefreshTime;

    /**
     * A single shared instance, so RefreshThrottle's removeCallbacks can cancel pending copies
     * posted by RefreshReceiver or by itself.
     */
    Runnable refreshTask = new RefreshThrottle(this);

    /**
     * Each footer child slides in from 250 px to the right while fading in over 300 ms, after a
     * 400 ms start offset. The 0.2 delay staggers children in layout order by a fifth of the
     * animation's duration.
     */
    private static LayoutAnimationController createListAnimation() {
        Animation animation = new TranslateAnimation(250, 0, 0, 0);
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());
        Animation animation2 = new AlphaAnimation(0, 1);
        animation2.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.setStartOffset(400);
        set.addAnimation(animation);
        set.addAnimation(animation2);
        LayoutAnimationController controller = new LayoutAnimationController(
                set,
                0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    private LoginReceiver loginReceiver = new LoginReceiver();

    /**
     * List, sync and refresh callbacks send message 0 here. RefreshHandlerCallback answers every
     * message with refreshLoginState, so the redraw runs from the handler rather than inside the
     * callback.
     */
    WeakHandler delayHandler = new WeakHandler(new RefreshHandlerCallback(this));

    /**
     * Registered in onStart for the three download-state actions and unregistered in onStop.
     */
    private BroadcastReceiver downloadReceiver = new RefreshReceiver(this);

    /**
     * Passed as callback to each page opened from here, so those pages can trigger
     * refreshLoginState through onUpdate.
     */
    UpdateCallback pageListener = new LoginListener(this);

    // List data store
    SongMenuCollection songMenuStore = DataManagerRegistry.getInstance().getFavorites();
    /**
     * These stores, together with songMenuStore above, are listened to between onStart and onStop.
     * LoginRefreshTask and LoginReceiver.onUserInfoLoaded reload them in the order shown.
     */
    CollectSongLoader topicStore = SongListFactory.getInstance().getCollectSongLoader();
    TopicListLoader favoriteStore = DataManagerRegistry.getInstance().getCollectLoader();
    HistoryList collectStore = SongListFactory.getInstance().getSearchList();
    PodcastSubscriptionCache localStore = DataManagerRegistry.getInstance().getSettings();

    @Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.act_my_music, null);
	}

	@Override
	protected void initViews() {
	       loginLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
	                R.layout.vw_my_music_login_btn, null);
	        // The footer is built here and rebuilt in onVisibilityChanged; each build gets its own
	        // animation controller.
	        loginLayout.setLayoutAnimation(createListAnimation());
	        loginText = (TextView) loginLayout.findViewById(R.id.txt_my_music_login);
	        loginButton = (Button) loginLayout
	                .findViewById(R.id.btn_my_music_login);
	        loginButton.setOnClickListener(this);
        listView = (ExpandableListView) rootView.findViewById(R.id.lv_my_music);
		// The footer is added before setAdapter, which older Android versions require for list
		// footers.
		listView.addFooterView(loginLayout);
        adapter = new NewSongTabFragment(activity);
        menuAdapter = new ExpandableAdapterWrapper(adapter);
        menuAdapter.setListView(listView);
        listView.setAdapter(menuAdapter);
        // Groups are expanded up front because GroupClickBlocker consumes group clicks, which
        // leaves the user no way to expand them.
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i ++) {
            if (!listView.isGroupExpanded(i)) {
                listView.expandGroup(i);
            }
        }
        listView.setOnGroupClickListener(new GroupClickBlocker(this));
        listView.setOnChildClickListener(this);
        listView.setOnItemLongClickListener(this);
        // One second after setup, ExpandRefreshTask may start a local-song load whose completion
        // redraws the list.
        delayHandler.postDelayed(new ExpandRefreshTask(this), 1000);
	}

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible rebuilds the footer and the adapter wrapper from scratch. The old
        // footer's listener is cleared and the footer is removed first, so the list never holds
        // two footers.
        if (visible) {
	        loginButton.setOnClickListener(null);
            listView.removeFooterView(loginLayout);
			loginLayout = (LinearLayout) LayoutInflater.from(activity).inflate(
					R.layout.vw_my_music_login_btn, null);
			loginLayout.setLayoutAnimation(createListAnimation());
			loginText = (TextView) loginLayout.findViewById(R.id.txt_my_music_login);
			loginButton = (Button) loginLayout
					.findViewById(R.id.btn_my_music_login);
			loginButton.setOnClickListener(this);
			listView.addFooterView(loginLayout);
            // The adapter is set again after addFooterView, keeping the footer-before-adapter
            // order used in initViews. The loop then expands any group the new wrapper leaves
            // collapsed.
            menuAdapter = new ExpandableAdapterWrapper(adapter);
            menuAdapter.setListView(listView);
            listView.setAdapter(menuAdapter);
            int count = adapter.getGroupCount();
            for (int i = 0; i < count; i ++) {
                if (!listView.isGroupExpanded(i)) {
                    listView.expandGroup(i);
                }
            }

            refreshLoginState();
        }
        // This is posted on every visibility change, shown or hidden, so a store reload is
        // attempted one second later if the user is logged in.
        delayHandler.postDelayed(new LoginRefreshTask(this), 1000);
    }

    @Override
    public void onStart() {
        // Refreshes first, so the footer matches the current login state before any event arrives.
        refreshLoginState();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_down_song_state_changed");
        filter.addAction("action_down_menu_state_changed");
        filter.addAction("action_down_topic_state_changed");
        LocalBroadcasts.registerReceiver(downloadReceiver, filter);

        loginReceiver.register();

        // Each listener added here has a matching removeListener in onStop. Adding one without the
        // other would leave the store holding this page and calling it after it stops.
        songMenuStore.addListener(this);
        favoriteStore.addListener(this);
        collectStore.addListener(this);
        localStore.addListener(this);
        topicStore.addListener(this);
        SongListFactory.getInstance().getFriendList().addListener(this);
        SongListFactory.getInstance().getWeiboList().addListener(this);

        super.onStart();
    }

    /**
     * Called from many paths: handler messages, login events and visibility changes. It hides the
     * whole footer when logged in and shows it otherwise, then always redraws and re-expands the
     * list.
     */
    final void refreshLoginState() {
        if (LoginManager.isLoggedIn()) {
			loginLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
			loginText.setVisibility(View.GONE);
        } else {
			loginLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.VISIBLE);
			loginText.setVisibility(View.VISIBLE);
        }
        expandAllGroups();
    }

    final void expandAllGroups() {
        // notifyDataSetChanged comes first so getGroupCount reflects the new data; isGroupExpanded
        // skips groups that are already open.
        adapter.notifyDataSetChanged();
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i ++) {
            if (!listView.isGroupExpanded(i)) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public void onStop() {
        // Mirrors onStart by releasing the same receivers and all seven listeners.
        LocalBroadcasts.unregisterReceiver(downloadReceiver);
        LocalBroadcasts.unregisterReceiver(loginReceiver);
        songMenuStore.removeListener(this);
        favoriteStore.removeListener(this);
        collectStore.removeListener(this);
        localStore.removeListener(this);
        topicStore.removeListener(this);
        SongListFactory.getInstance().getFriendList().removeListener(this);
        SongListFactory.getInstance().getWeiboList().removeListener(this);

        // Dismissed here so neither dialog outlives the stopped page.
        if (topicDialog != null) topicDialog.dismiss();
        if (menuDialog != null) menuDialog.dismiss();

        super.onStop();
    }

    @Override
    public void onRefreshed() {
        // Success and failure trigger the same redraw.
        delayHandler.sendEmptyMessage(0);
    }

    @Override
    public void onRefreshFailed() {
        delayHandler.sendEmptyMessage(0);
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // Group 0 has four fixed children. Group 1 starts with the liked-songs row, followed by
        // each song menu. Group 2 holds collected topics.
        switch (groupPosition) {
        case 0:
            // History, local music, my rank, podcast
            switch (childPosition) {
                case 0: // History
                    HistoryFragment historyFragment = new HistoryFragment();
                    historyFragment.setCallback(pageListener);
                    activity.showFragment(historyFragment);
                    StatLogger.logMyMusic("我听过的");
                    break;
                case 1: // Local songs
                    LocalSongsPage localSongsPage = new LocalSongsPage();
                    localSongsPage.setCallback(pageListener);
                    activity.showFragment(localSongsPage);
                    StatLogger.logMyMusic("本地歌曲");
                    break;
                case 2: // My rank
                    MyRankPage myRankPage = new MyRankPage();
                    myRankPage.setCallback(pageListener);
                    activity.showFragment(myRankPage);
                    StatLogger.logMyMusic("我的排行");
                    break;
                case 3: // Podcast
                    MyPodcastFragment myPodcastFragment = new MyPodcastFragment();
                    myPodcastFragment.setCallback(pageListener);
                    activity.showFragment(myPodcastFragment);
                    StatLogger.logMyMusic("我的播客");
                    break;
            }
        break;
        case 1:
            // Liked songs, all song lists
            if (childPosition == 0) {
                StatLogger.logMyMusic("我赞过的");
                if (LoginManager.isLoggedIn()) {
                    MyCollectPage playCountPage = new MyCollectPage();
                    playCountPage.setCallback(pageListener);
                    activity.showFragment(playCountPage);
                } else {
                    WeiboLoginDialog.show(activity, activity.getString(R.string.me_commend_login_msg), new LoginDialogReceiver(this));
                }
            } else {
                // Child n of group 1 maps to song menu n-1 because child 0 is the liked-songs row;
                // for example, child 3 opens the menu at list index 2.
                SongMenu pmd = songMenuStore.getList().get(childPosition - 1);
                SongMenuPage p = SongMenuPage.newInstance(
                        String.valueOf(pmd.getDBId()), pmd.getName());
                p.setCallback(pageListener);
                activity.showFragment(p);
                StatLogger.logMyMusic("任一自建歌单");
            }
        break;
        case 2:
        	if (TopicManager.getInstance().getCollectedCount() > 0) {
        		List<Topic> topics = TopicManager.getInstance().getCollectedTopics();
        		// childPosition is checked against the current topic list, so a position past its
        		// end opens nothing.
        		if (childPosition < topics.size()) {
        			Topic topic = topics.get(childPosition);
        			Bundle bundle = new Bundle();
        			bundle.putSerializable("key_entity", topic);
        			bundle.putString("key_source_from", "M");
        			TopicDetailFragment f = new TopicDetailFragment();
        			f.setArguments(bundle);
        	        f.setCallback(pageListener);
        			activity.showFragment(f);
        		}
        	}
        break;
        }
        // Always returns false, even after opening a page, so the click is reported as not
        // handled.
        return false;
    }

    @Override
    public void onFlagChanged(boolean flag) {
        // This callback and the five below all do the same thing: queue one redraw through
        // delayHandler, whatever changed.
        delayHandler.sendEmptyMessage(0);
    }

    @Override
    public void onListChanged(List<?> list) {
        delayHandler.sendEmptyMessage(0);
    }

    @Override
    public void onIndexChanged(int index) {
        delayHandler.sendEmptyMessage(0);
    }

    @Override
    public void onListCount(AbstractSongList list, int count) {
        delayHandler.sendEmptyMessage(0);
    }

    @Override
    public void onListIds(AbstractSongList list, List<String> ids) {
        delayHandler.sendEmptyMessage(0);
    }

    @Override
    public void onListFlag(AbstractSongList list, boolean flag) {
        delayHandler.sendEmptyMessage(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_my_music_login:
            // login may return null, and then no result listener is set. Otherwise, activity
            // results are forwarded through WeiboLoginResult.
            com.sina.weibo.sdk.a.a.e ssoHandler = LoginManager.getInstance().login(activity, false);
            if (ssoHandler != null) {
                activity.setActivityResultListener(new WeiboLoginResult(this, ssoHandler));
            }
            StatLogger.logMyMusic("登录");
            break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Positions are flat list rows, group headers included. With four children in group 0 and
        // two song menus, group 1's header is row 5, liked songs row 6, menus rows 7 and 8, group
        // 2's header row 9, and the first topic row 10.
        final List<SongMenu> adapter2 = songMenuStore
                .getList();
        final List<Topic> topicList = TopicManager.getInstance().getCollectedTopics();
        int minPosition = adapter.getChildrenCount(0) + 3 + 1;
        int maxPosition = minPosition + adapter2.size() + topicList.size() + (topicList.size()>0?1:0);
        int menuCount = adapter.getChildrenCount(0);
        int topicCount = menuCount + 4;

        // Rows at or past maxPosition are rejected at once; rows below it that fall outside both
        // ranges still reach the final return false.
        if (position >= maxPosition) {
            return false;
        }

        if (position >= adapter.getChildrenCount(0) + 4 + adapter2.size()) {
        	// In the example above, row 10 gives 10 - 8 - 2 = index 0, the first topic.
        	int index = position - topicCount - adapter2.size();
        	if (index < topicList.size()) {
                // Select Topics
                Topic topic = topicList.get(index);
                if (topic == null) return false;

                // Only one topic dialog exists at a time: a long press while it is showing returns
                // true without building another.
                if (topic != null && (topicDialog == null || !topicDialog.isShowing())) {
                    topicDialog = new AlertDialog.Builder(activity).create();

                	final Topic t = topicList.get(index);
                    // Delete topic
                    final View vwMenuItem = activity.getLayoutInflater().inflate(
                            R.layout.vw_menu_item_rename_and_remove,
                            null);
                    ((TextView) vwMenuItem.findViewById(R.id.tv_menu_name)).setText(t.getName() + "");
                    TextView tvDel = (TextView) vwMenuItem.findViewById(R.id.tv_menu_delete);
                    tvDel.setVisibility(View.VISIBLE);
                    // TopicDeleteClick dismisses topicDialog, so it must be assigned before this
                    // listener can fire, as it is above.
                    tvDel.setOnClickListener(new TopicDeleteClick(this, t, position));

                    topicDialog.setCancelable(true);
                    topicDialog.setCanceledOnTouchOutside(true);
                    topicDialog.setView(vwMenuItem);
                    topicDialog.show();
                }
                return true;
        	}
        } else if(position >= adapter.getChildrenCount(0) + 3) {
            // Select song menus
            int index = position - adapter.getChildrenCount(0) - 3;
            if (index >= adapter2.size()) {
                return false;
            }
            final SongMenu menu = adapter2.get(index);
            if (menu == null) {
                return false;
            }

            if (menu != null && (menuDialog == null || !menuDialog.isShowing())) {
                menuDialog = new AlertDialog.Builder(activity).create();

	            // Rename or delete menu
	            final View vwMenuItem = activity.getLayoutInflater().inflate(
	                    R.layout.vw_menu_item_rename_and_remove,
	                    null);
	            ((TextView) vwMenuItem.findViewById(R.id.tv_menu_name)).setText(menu.getName() + "");
	            TextView tvRemove = (TextView) vwMenuItem.findViewById(R.id.tv_menu_remove);
	            tvRemove.setVisibility(View.VISIBLE);
	            // tv_menu_remove is wired to renaming; deletion goes through tv_menu_delete below.
	            tvRemove.setOnClickListener(new MenuRenameClick(this, menu));
	            vwMenuItem.findViewById(R.id.iv_divider).setVisibility(View.VISIBLE);
	            TextView tvDel = (TextView) vwMenuItem.findViewById(R.id.tv_menu_delete);
	            tvDel.setVisibility(View.VISIBLE);
	            tvDel.setOnClickListener(new MenuDeleteClick(this, menu, position));
	
	            menuDialog.setCancelable(true);
	            menuDialog.setCanceledOnTouchOutside(true);
	            menuDialog.setView(vwMenuItem);
	            menuDialog.show();
            }
            // Returns true even when a dialog is already showing, so the long press is consumed
            // either way.
            return true;
        }

        return false;
    }

	/**
	 * Every login event refreshes the footer and list. onUserInfoLoaded also reloads the stores,
	 * with the same offline toast and store order as LoginRefreshTask.
	 */
	private final class LoginReceiver extends LoginStatusReceiver {

		@Override
		public void onLoginSuccess() {
			refreshLoginState();
		}

		@Override
		public void onLoginFail() {
			refreshLoginState();
		}

		@Override
		public void onLogout() {
			refreshLoginState();
		}

		@Override
		public void onUserInfoLoaded() {
			refreshLoginState();
			if (LoginManager.isLoggedIn()) {
				if (!HttpUtil.isNetworkAvailable()) {
					// The null check skips the toast when no activity is attached.
					if (activity != null) {
						Toast.makeText(activity, R.string.network_error,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Request server for data
				    songMenuStore.requestLoad();
				    topicStore.startRefresh();
					favoriteStore.refresh();
                    collectStore.startRefresh();
                    localStore.refresh();
				}
			}
		}

		@Override
		public void onUserInfoFailed() {
			refreshLoginState();
		}
	}
}
