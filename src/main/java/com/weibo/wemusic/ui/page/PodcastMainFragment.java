/*
 * Builds the podcast tab's main page from a cached list of sections: sections of type 0 and 1
 * become song rows, and type 2 becomes a grid of categories four to a row. Rows are flattened into
 * itemViews and their page offsets into itemTops; visible rows slide and fade in one after
 * another, and animatedIndex records how far that has gone. Data changes rebuild the whole layout,
 * keeping hidden any rows not yet animated. Work is posted through loadHelper: INIT_DATA measures
 * and animates, SHOW_TIP starts the first data load.
 */
package com.weibo.wemusic.ui.page;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.ListDataListener;
import com.weibo.wemusic.data.list.PodcastItemCache;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.model.PodcastCategory;
import com.weibo.wemusic.data.model.PodcastItem;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.view.CustomScrollView;
import com.weibo.wemusic.ui.view.EmptyView;
import com.weibo.wemusic.ui.view.GenericProgramItemView;
import com.weibo.wemusic.ui.view.PodcastCategoryView;
import com.weibo.wemusic.ui.view.PodcastItemHeaderView;

import java.util.ArrayList;
import java.util.List;

public final class PodcastMainFragment extends BaseFragment implements ListDataListener {

	private LinearLayout contentLayout;
	private CustomScrollView scrollView;
	EmptyView emptyView;
	/**
	 * itemViews and itemTops share indices; itemTops lags behind until INIT_DATA recomputes it
	 * after needPositionsRefresh is set.
	 */
	private View[] itemViews;
	private Integer[] itemTops;
	private static final String pageName = MusicApplication.getInstance().getString(R.string.behavior_page_podcast_fragment);
	private static final int INIT_DATA = 0;
	private static final int SHOW_TIP = 1;
	PodcastItemCache dataSource = DataManagerRegistry.getInstance().getWeiboCache();
	/**
	 * Becomes true once content has been built, after which an empty data set still clears and
	 * rebuilds the layout.
	 */
	private boolean loaded = false;
	private boolean introShown = false;
	boolean scrolled;
	private boolean needPositionsRefresh;
	private boolean viewCreated = false;
	private final ArrayList<Animator> animators = new ArrayList<Animator>();
	/**
	 * Index of the last row animated in, or -1 when none has been; the next pass resumes from the
	 * index after it.
	 */
	private int animatedIndex = -1;
	private CustomScrollView.OnOverScrollListener scrollListener = new MainScrollListener(this);

	@Override
	public final void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// INIT_DATA waits 150 ms while the view is not yet created; SHOW_TIP waits 800 ms and is
		// posted on each show until it has run.
		if (isVisibleToUser) {
			if(viewCreated){
				loadHelper.sendEmptyMessage(INIT_DATA);
			}else{
				loadHelper.sendEmptyMessageDelayed(INIT_DATA, 150);
			}
			if (!introShown) {
				loadHelper.sendEmptyMessageDelayed(SHOW_TIP, 800);
			}
		} else {
			resetItems();
		}
	}

	private void resetItems() {
		if (contentLayout == null || itemViews == null) {
			return;
		}
		// Puts every row back in its start state: running animations ended, scrolled to top,
		// transparent and shifted right by a seventh of the width, e.g. 100 px for a 700 px
		// layout.
		for (Animator a : animators) {
			a.end();
		}
		scrollView.scrollTo(0, 0);
		animatedIndex = -1;
		for (View v : itemViews) {
			v.setAlpha(0);
			v.setTranslationX(contentLayout.getWidth() / 7);
		}
	}

	/** 设置尚未展示的元素不可见 */
	private void hideRemainingItems() {
		// Only rows past animatedIndex are hidden, so rows that already slid in keep showing after
		// a rebuild.
		for (int i = animatedIndex + 1; i < itemViews.length; i++) {
			View v = itemViews[i];
			if (v != null) {
				v.setAlpha(0);
				v.setTranslationX(contentLayout.getWidth() / 7);
			}
		}
	}

	/** 开始动画展示元素 */
	final void animateVisibleItems() {
		if (itemViews == null || itemTops == null) {
			return;
		}
		int count = 0;

		for (int i = animatedIndex + 1; i < itemViews.length; i++) {
			int itemTop = itemTops[i];
			// A row counts as visible when its top, less the scroll offset, is above the root
			// view's bottom; e.g. root 1000, top 1200, scroll 300 gives 900, so it animates.
			boolean fullyVisible = rootView.getHeight() > itemTop - scrollView.getScrollY();

			if (fullyVisible) {
				animatedIndex = i;
				View v = itemViews[i];

				ObjectAnimator translate = ObjectAnimator.ofFloat(v, "translationX", contentLayout.getWidth() / 7, 0);
				translate.setInterpolator(new DecelerateInterpolator());
				ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0, 1);
				// Rows shown in one pass start 50 ms apart, plus 25 ms after a scroll; e.g. the
				// third row gets 125 ms when scrolled.
				long delay = 50L * count;
				count++;
				if (scrolled) {
					delay += 25.0f;
				}
				AnimatorSet set = new AnimatorSet();
				set.playTogether(translate, alpha);
				set.setStartDelay(delay);
				set.setDuration(300);
				set.start();
				animators.add(set);

			} else {
				// Rows are in top-to-bottom order, so the first row below the screen ends the
				// pass.
				break;
			}
		}
	}

	private void collectItemViews() {
		// The last child is skipped, being the bottom spacer when one was added; each section's
		// header and rows are flattened in order.
		int count = contentLayout.getChildCount() - 1;
		ArrayList<View> vs = new ArrayList<View>();

		for (int i = 0; i < count; i++) {
			ViewGroup vg = (ViewGroup) contentLayout.getChildAt(i);
			int childCount = vg.getChildCount();
			for (int j = 0; j < childCount; j++) {
				vs.add(vg.getChildAt(j));
			}
		}
		itemViews = vs.toArray(new View[vs.size()]);
		needPositionsRefresh = true;
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.act_podcast_main, null);
		return v;
	};

	private void buildContent(boolean setAdapter, boolean resetItem, boolean dismiss) {
		emptyView.hideLoadingLayout();
		// With no sections and nothing built yet, nothing is rebuilt; the empty layout shows only
		// for calls with setAdapter true, not the first build from initViews.
		if (dataSource.size2() == 0 && !loaded) {
			if (setAdapter) {
				emptyView.showEmptyLayout();
			}
			return;
		}
		emptyView.hideEmptyLayout();
		loaded = true;
		contentLayout.removeAllViews();
		for (int i = 0; i < dataSource.size2(); i++) {
			LinearLayout itemContentLayout = new LinearLayout(activity);
			itemContentLayout.setOrientation(LinearLayout.VERTICAL);
			PodcastItem item = dataSource.getItem(i);
			ArrayList<?> itemList = item.getItemData();
			// A section with no data still adds an empty layout, so each section keeps one child
			// of contentLayout.
			if(itemList != null && itemList.size() != 0){
				PodcastItemHeaderView itemHeader = new PodcastItemHeaderView(activity);
				itemHeader.setTitle(item.getItemName());
				itemContentLayout.addView(itemHeader);
		
				if (item.getItemType() == 0 || item.getItemType() == 1) {
					int count =  itemList.size();
					for (int j = 0; j < count; j++) {
						Song song = (Song) itemList.get(j);
						GenericProgramItemView itemView = new GenericProgramItemView(activity, song);
						itemView.setOnClickListener(new SongClickListener(this, song, item));
						itemView.setOnImageClickListener(new PlaySongClickListener(this, item, itemList, song));
						itemHeader.setOnMoreClickListener(new ItemMoreClickListener(this, item));
						itemContentLayout.addView(itemView);
					}
				} else if (item.getItemType() == 2) {
					// Categories go four to a row; e.g. 10 categories make rows starting at 0, 4
					// and 8, the last holding two.
					for (int j = 0; j < itemList.size(); j += 4) {
						PodcastCategoryView itemView = new PodcastCategoryView(activity);
						itemView.setCategoryListener(new CategoryClickListener(this));
						for (int k = 0; k < 4 && j + k < itemList.size(); k++) {
							PodcastCategory category = (PodcastCategory) itemList.get(j + k);
							itemView.bindCategory(category, k);
						}
						itemContentLayout.addView(itemView);
					}
					itemHeader.setOnMoreClickListener(new CategoryMoreClickListener(this));
				}
			}
			contentLayout.addView(itemContentLayout);
		}
		// 添加底部的View
		if(isAdded()){
			View view = new View(activity);
			ViewGroup.LayoutParams container = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.podcast_main_bottom_margin));
			view.setLayoutParams(container);
			contentLayout.addView(view);
		}
		collectItemViews();
		// resetItem hides every row; otherwise callback rebuilds hide only rows not yet animated;
		// dismiss posts INIT_DATA to measure and animate.
		if (resetItem) {
			resetItems();
		}
		if (setAdapter && !resetItem) {
			hideRemainingItems();
		}
		if (dismiss) {
			loadHelper.sendEmptyMessage(INIT_DATA);
		}
	}

	@Override
	protected final void initViews() {
		contentLayout = (LinearLayout) rootView.findViewById(R.id.podcast_main_content);
		scrollView = (CustomScrollView) rootView.findViewById(R.id.podcast_main_scroll);
		scrollView.setOverScrollListener(scrollListener);
		emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
		emptyView.setEmptyTextRes(R.string.have_no_network);
		emptyView.setEmptyLayoutClickListener(new RetryClickListener(this));
		buildContent(false, true, false);
		viewCreated = true;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case INIT_DATA:
			if (needPositionsRefresh) {
				// Each top is the section's top plus the row's top within it, gathered in the same
				// order as itemViews so indices match.
				int count = contentLayout.getChildCount() - 1;
				ArrayList<Integer> vs = new ArrayList<Integer>();
				for (int i = 0; i < count; i++) {
					ViewGroup vg = (ViewGroup) contentLayout.getChildAt(i);
					int pTop = vg.getTop();
					int childCount = vg.getChildCount();
					for (int j = 0; j < childCount; j++) {
						View v = vg.getChildAt(j);
						vs.add(pTop + v.getTop());
					}
				}
				itemTops = vs.toArray(new Integer[vs.size()]);
				needPositionsRefresh = false;
			}
			animateVisibleItems();
			break;
		case SHOW_TIP:
			Fragment parentFragment = getParentFragment();
			// With && the refresh runs only when the parent is a DiscoverFragment, and the tab
			// progress shows only if it returns true; the listener is then added and both factory
			// lists start refreshing.
			if (parentFragment instanceof DiscoverFragment && dataSource.refresh()) {
				((DiscoverFragment) parentFragment).showTabProgress(2);
			}
			dataSource.addListener(this);
			SongListFactory.getInstance().getArtistList().startRefresh();
			SongListFactory.getInstance().getAlbumList().startRefresh();
			introShown = true;
			break;
		}
		return true;
	}

	@Override
	public final String getPageName() {
		return pageName;
	}

	@Override
	public final void onIndexChanged(int index) {
		buildContent(true, false, false);
	}

	@Override
	public final void onListChanged(List<?> data) {
		buildContent(true, false, false);
	}

	@Override
	public final void onFlagChanged(boolean isRefreshing) {
		// Before any row has animated, the rebuild resets rows and posts INIT_DATA so the first
		// ones animate in.
		if (animatedIndex == -1) {
			buildContent(true, true, true);
		} else {
			buildContent(true, false, false);
		}

	}

	/**
	 * 尚未加载内容时显示加载中
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		if (!loaded) {
			emptyView.showLoadingLayout();
		}
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public final void onDestroy() {
		dataSource.removeListener(this);
		super.onDestroy();
	}

}
