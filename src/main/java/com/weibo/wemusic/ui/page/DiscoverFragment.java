/*
 * Hosts the discover screen: a ViewPager of four tab fragments with a tab bar and a single shared
 * progress bar. onCreate fills the fragment and title lists and registers broadcast receivers and
 * loader listeners; initViews wires the pager, the tab bar and a fixed-duration scroller. Swipes
 * and the foreground broadcast go through loadTabIfNeeded, which starts a refresh only when the
 * tab's static refresh flag is set and the network is usable, and then shows progress. The loader
 * listeners hide it again. Showing and hiding only take effect when the tab concerned is the
 * current page.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Scroller;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.ListDataListener;
import com.weibo.wemusic.data.manager.NewSongListManager;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.ui.adapter.TabPagerAdapter;
import com.weibo.wemusic.ui.view.SmoothProgressBar;
import com.weibo.wemusic.ui.view.ViewPagerTab;
import com.weibo.wemusic.util.LocalBroadcasts;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 发现主Fragment
 */
public class DiscoverFragment extends BaseFragment implements ViewPager.OnPageChangeListener, ViewPagerTab.OnTabSelectedListener {
	/**
	 * Action Log名称
	 */
	private static final String behaviorName = MusicApplication.getInstance().getString(R.string.behavior_page_discover_fragment);

	/**
	 * ViewPager
	 */
	ViewPager viewPager;
	/**
	 * TabBar
	 */
	private ViewPagerTab tabBar;
	/**
	 * ViewPager PageAdapter
	 */
	private TabPagerAdapter pagerAdapter;
	/**
	 * Tab ProgressBar
	 */
	SmoothProgressBar progressBar;

	/**
	 * Created in initViews only once the pager's private scroller field has been found; otherwise
	 * it stays null.
	 */
	private FixedDurationScroller scroller;

	/**
	 * TabPager PageAdapter会使用到的数据
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Both lists are filled in onCreate in the same order, so index i describes one tab, fragment
	 * and title together.
	 */
	private ArrayList<String> titles = new ArrayList<String>();

	/**
	 * Both receivers are registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver navReceiver = new TabNavigationReceiver(this);
	private BroadcastReceiver foregroundReceiver = new ForegroundReceiver(this);

	/**
	 * The argument is the tab position whose progress the listener hides: 1, 2 and 3 match the
	 * loaders that updateTabLoading checks for those positions. Tab 0 gets no listener here.
	 */
	private final TabDataListener topicListener = new TabDataListener(1);
	private final TabDataListener weiboListener = new TabDataListener(2);
	private final TabDataListener cacheListener = new TabDataListener(3);

	/**
	 * 是否已经onPause
	 */
	private boolean paused;

	/**
	 * Tab刷新标记，每次需要刷新的时候刷成true，刷新成功后刷成false
	 */
	static boolean[] refreshFlags = new boolean[4];

	/**
	 * 控制ViewPager换页速度
	 */
	public final class FixedDurationScroller extends Scroller {
		/**
		 * Every page scroll lasts this many milliseconds, whatever duration the pager asks for.
		 */
		private int scrollDuration = 300;

		/**
		 * 构造方法
		 * @param context - Context
		 */
		public FixedDurationScroller(Context context) {
			super(context);
		}

		@Override
		public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// The requested duration is dropped in favour of scrollDuration.
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		@Override
		public final void startScroll(int startX, int startY, int dx, int dy) {
			// Without this override, the four-argument form would use Scroller's default duration;
			// here it gets the same fixed 300 ms.
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}
	}

	/**
	 * 创建View
	 * @param inflater - 布局
	 * @return 根布局
	 */
	@Override
	public final View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.act_main_fragment, null);
	}

	@Override
	public final void onTabSelected(int position) {
		// Only moves the pager. Unlike the broadcast path in TabNavigationReceiver, it does not
		// call onTabSelected2 itself.
		viewPager.setCurrentItem(position);
	}

	/**
	 * Syncs the progress bar with the selected tab's loader, then logs a statistics event whose
	 * label depends on the position. Positions outside 0 to 3 log nothing.
	 */
	final void onTabSelected2(int position) {
		// 更新对应的progressBar显示
		updateTabLoading(position);

		// 统计
		switch (position) {
			case 0:
				StatLogger.logDiscover("\u65b0\u6b4c");
				break;
			case 1:
				StatLogger.logDiscover("\u6b4c\u5355");
				break;
			case 2:
				StatLogger.logDiscover("\u64ad\u5ba2");
				break;
			case 3:
				StatLogger.logDiscover("\u6392\u884c\u699c");
				break;
		}
	}

	/**
	 * 更新Fragment加载的TabProgress
	 * @param position - pager number
	 */
	private void updateTabLoading(int position) {
		// Each position is checked against the loader that feeds that tab; tab 0 asks isLoading,
		// the others isRefreshing. Because show and hide only act on the current page, calling
		// this for a hidden tab changes nothing.
		switch (position) {
			case 0:
				if (NewSongListManager.getInstance().isLoading()) {
					showTabProgress(position);
				} else {
					hideTabProgress(position);
				}
				break;
			case 1:
				if (DataManagerRegistry.getInstance().getTopicLoader().isRefreshing()) {
					showTabProgress(position);
				} else {
					hideTabProgress(position);
				}
				break;
			case 2:
				if (DataManagerRegistry.getInstance().getWeiboCache().isRefreshing()) {
					showTabProgress(position);
				} else {
					hideTabProgress(position);
				}
				break;
			case 3:
				if (DataManagerRegistry.getInstance().getCache().isRefreshing()) {
					showTabProgress(position);
				} else {
					hideTabProgress(position);
				}
				break;
		}
	}

	/**
	 * 加载Tab数据
	 * @param position - pager number
	 */
	final void loadTabIfNeeded(int position) {
		// 需要刷新,网络连接
		if (refreshFlags[position] && HttpUtil.isNetworkAvailable() && HttpUtil.isNetworkAllowed()) {
			// Reached only when the tab's flag is set and HttpUtil reports the network both
			// available and allowed. Otherwise nothing starts, and the flag stays set for a later
			// attempt.
			switch (position) {
				case 0:
					NewSongListManager.getInstance().loadFirstPage();
					break;
				case 1:
					DataManagerRegistry.getInstance().getTopicLoader().refresh();
					break;
				case 2:
					DataManagerRegistry.getInstance().getWeiboCache().refresh();
					break;
				case 3:
					DataManagerRegistry.getInstance().getCache().refresh();
					break;
			}

			// 显示loading
			showTabProgress(position);
			// Clearing the flag means later page switches will not reload this tab until reloadTab
			// or the foreground broadcast sets it again. refreshFlags is static, so all
			// DiscoverFragment instances share it; it starts all false.
			refreshFlags[position] = false;
		}
	}

	/**
	 * Forces the refresh of the tab's data, as a stale tab would get, and shows its progress.
	 * @param position - pager number
	 */
	final void reloadTab(int position) {
		// Setting the flag first forces loadTabIfNeeded past its flag check. The network check
		// still applies, so while offline the flag simply stays true.
		refreshFlags[position] = true;
		loadTabIfNeeded(position);
	}

	@Override
	protected final void initViews() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_featured_pager);
		progressBar = (SmoothProgressBar) rootView.findViewById(R.id.smooth_progressbar);
		progressBar.progressiveStop();
		// The drawable's own show and hide callbacks set the bar's visibility through
		// TabProgressListener, without checking which tab is current.
		progressBar.setProgressListener(new TabProgressListener(this));

		this.tabBar = (ViewPagerTab) rootView.findViewById(R.id.pager_tab);

		// 修改Viewpager切换动画速度
		try {
			// ViewPager keeps its scroller in a private field named mScroller. Replacing it with
			// FixedDurationScroller makes every page change animate for 300 ms. If the field is
			// missing or cannot be accessed, the stack trace is printed and the default animation
			// stays.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			scroller = new FixedDurationScroller(getActivity());
			mScroller.set(viewPager, scroller);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// The adapter receives the lists filled in onCreate, so the tab order is the order of the
		// add calls there.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
		viewPager.setAdapter(pagerAdapter);

		tabBar.setViewPager(viewPager);
		// This fragment is registered as both page-change and tab-selected listener on the tab
		// bar, not on the pager.
		tabBar.setOnPageChangeListener(this);
		tabBar.setOnTabSelectedListener(this);

		// A limit equal to the tab count (4) keeps every tab fragment alive offscreen, so
		// switching back to a tab does not recreate it.
		viewPager.setOffscreenPageLimit(fragments.size());
		// 数据预加载: the support ViewPager has no setPrepareNumber; the offscreen limit above
		// already keeps every page alive.
		// viewPager.setPrepareNumber(1);
		viewPager.setAlwaysDrawnWithCacheEnabled(true);

		((MainActivity) activity).onDiscoverReady();
	}

	/**
	 * 显示对应的Tab的ProgressBar
	 * @param position - pager number
	 */
	public final void showTabProgress(int position) {
		// The bar is shared, so only the current page may change it. A load on another tab leaves
		// it alone, and updateTabLoading resyncs it when that tab is selected.
		if (viewPager.getCurrentItem() == position) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏对应位置的Tab的ProgressBar
	 * @param position - pager number
	 */
	public final void hideTabProgress(int position) {
		if (viewPager.getCurrentItem() == position) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取页面名称
	 * @return 页面名称
	 */
	@Override
	public final String getPageName() {
		return behaviorName;
	}

	/**
	 * 创建Fragment的相关信息,包括了TabFragment加载,广播监听器等
	 * @param savedInstanceState - Bundle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 添加各个Tab Fragment
		fragments.add(new NewSongListFragment());
		fragments.add(new TopicListFragment());
		fragments.add(new PodcastMainFragment());
		fragments.add(new PollListFragment());

		// 添加各个Tab的Title字符串
		titles.add(MusicApplication.getInstance().getString(R.string.discover_newsong));
		titles.add(MusicApplication.getInstance().getString(R.string.discover_topic));
		titles.add(MusicApplication.getInstance().getString(R.string.discover_podcast));
		titles.add(MusicApplication.getInstance().getString(R.string.discover_poll));

		// 切换页面广播监听
		IntentFilter ifilter = new IntentFilter();
		// TabNavigationReceiver maps these four actions, in this order, to tabs 0 to 3.
		ifilter.addAction("action_show_recommend_fragment");
		ifilter.addAction("action_show_topicList_fragment");
		ifilter.addAction("action_show_podcast_fragment");
		ifilter.addAction("action_show_pollList_fragment");
		LocalBroadcasts.registerReceiver(navReceiver, ifilter);

		// 切回前台，主要需要刷新Tab数据
		IntentFilter ifilter2 = new IntentFilter();
		// Handled by ForegroundReceiver, which marks every tab stale and reloads the current one.
		ifilter2.addAction("action_back_to_foreground");
		LocalBroadcasts.registerReceiver(foregroundReceiver, ifilter2);

		// Each listener added here is removed in onDestroy, pairing with these calls.
		DataManagerRegistry.getInstance().getTopicLoader().addListener(topicListener);
		DataManagerRegistry.getInstance().getWeiboCache().addListener(weiboListener);
		DataManagerRegistry.getInstance().getCache().addListener(cacheListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		LocalBroadcasts.unregisterReceiver(navReceiver);
		LocalBroadcasts.unregisterReceiver(foregroundReceiver);

		DataManagerRegistry.getInstance().getTopicLoader().removeListener(topicListener);
		DataManagerRegistry.getInstance().getWeiboCache().removeListener(weiboListener);
		DataManagerRegistry.getInstance().getCache().removeListener(cacheListener);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Image loading pauses while the pager is dragged or settling, and resumes once it is
		// idle.
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				ImageManager.resume();
				break;
			case ViewPager.SCROLL_STATE_DRAGGING:
			case ViewPager.SCROLL_STATE_SETTLING:
				ImageManager.pause();
				break;
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * A swipe to a page both loads the tab's data if it is stale and then updates progress and
	 * statistics for it.
	 */
	@Override
	public void onPageSelected(int position) {
		// 加载对应Tab数据
		loadTabIfNeeded(position);
		// 页面切换处理
		onTabSelected2(position);
	}

	@Override
	public void onPause() {
		// Recorded so that onResume can tell a return from a pause apart from the first resume
		// after creation.
		paused = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The bar is resynced only after a pause, because loads may have started or finished while
		// the fragment was paused. The first resume skips this.
		if (paused) {
			paused = false;
			updateTabLoading(viewPager.getCurrentItem());
		}
	}

	/**
	 * Tab数据加载监听，加载结束后隐藏对应Tab的ProgressBar
	 */
	private final class TabDataListener implements ListDataListener {
		private int tabIndex;

		public TabDataListener(int tabIndex) {
			this.tabIndex = tabIndex;
		}

		@Override
		public final void onIndexChanged(int index) {
			// Any index change from the loader is taken as the end of loading. Hiding does nothing
			// unless tabIndex is the current page.
			hideTabProgress(tabIndex);
		}

		/**
		 * List changes leave the progress bar untouched.
		 */
		@Override
		public final void onListChanged(List<?> list) {
		}

		@Override
		public final void onFlagChanged(boolean value) {
			// Hides the bar whatever the flag's new value is.
			hideTabProgress(tabIndex);
		}
	}
}
