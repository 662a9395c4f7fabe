/*
 * Shows the podcast categories in a grid backed by a category loader obtained from the data
 * manager registry. The page listens to the loader and recomputes the loading, empty and progress
 * indicators on each change. When the loader reports cached data, CategoryRefreshRunnable is
 * posted to refresh from the network no sooner than 800 ms after initViews. Taps open a category
 * detail page.
 */
package com.weibo.wemusic.ui.page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.ListDataListener;
import com.weibo.wemusic.data.list.PodcastCategoryLoader;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.ui.adapter.PodcastCategoryAdapter;
import com.weibo.wemusic.ui.view.EmptyView;

import java.util.List;

public final class PodcastCategoryPage extends BaseFragment implements
		ListDataListener {
	PodcastCategoryLoader categoryRepository;
	PodcastCategoryAdapter categoryAdapter;
	private EmptyView emptyView;
	private GridView gridView;
	public OnScrollListener scrollListener = new CategoryScrollListener(this);

	public PodcastCategoryPage() {
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.act_podcast_category, null);
	}

	/**
	 * Same indicator logic as the detail page, except that an empty settled result shows the empty
	 * layout without choosing a text.
	 */
	void refreshState() {
		if (categoryRepository.isRefreshing()
				|| categoryRepository.isFromCache()) {
			emptyView.hideEmptyLayout();
			if (categoryRepository.size2() == 0) {
				emptyView.showLoadingLayout();
				titleBar.showProgress(true);
			} else {
				emptyView.hideLoadingLayout();
				titleBar.showProgress(true);
			}
		} else {
			emptyView.hideLoadingLayout();
			titleBar.showProgress(false);
			if (categoryRepository.size2() == 0) {
				emptyView.showEmptyLayout();
			} else {
				emptyView.hideEmptyLayout();
			}
		}
	}

	@Override
	public void onIndexChanged(int index) {
		refreshState();
	}

	@Override
	public void onListChanged(List<?> result) {
		refreshState();
	}

	@Override
	public void onFlagChanged(boolean isFromCache) {
		// The delay is 800 ms minus the time since initViews, clamped at zero.
		if (categoryRepository.isFromCache()) {
			enterTime = 800L
					- (System.currentTimeMillis() - enterTime);
			enterTime = enterTime > 0 ? enterTime : 0;
			loadHelper.postDelayed(new CategoryRefreshRunnable(this),
					enterTime);
		} else {
			refreshState();
			categoryAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initViews() {
		gridView = (GridView) rootView
				.findViewById(R.id.podcast_category_grid);
		gridView.setOnScrollListener(scrollListener);
		emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
		emptyView
				.setEmptyLayoutClickListener(new CategoryRetryListener(this));
		categoryRepository = DataManagerRegistry.getInstance()
				.getTopicCache();
		categoryRepository.addListener(this);
		categoryAdapter = new PodcastCategoryAdapter(activity,
				categoryRepository);
		gridView.setAdapter(categoryAdapter);
		gridView.setOnItemClickListener(new CategoryItemClickListener(this));
		// Indicators are set from the loader's current state before any callback arrives, and
		// enterTime starts the 800 ms window.
		refreshState();
		enterTime = System.currentTimeMillis();
	}

	@Override
	public String getPageName() {
		return MusicApplication.getInstance().getString(
				R.string.behavior_page_podcast_category);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		categoryRepository.removeListener(this);
	}
}
