/*
 * Lists the podcast authors of one category, named and selected by the arguments set by the
 * category grid. A loader shared per category id feeds the adapter and reports changes through the
 * ListDataListener callbacks, each of which recomputes the loading, empty and progress indicators.
 * When the loader reports cached data, a network refresh is posted so it runs no sooner than 800
 * ms after initViews. Item clicks, scrolling and retries are handled by separate listener classes
 * that reach back into the package-visible fields.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.ListDataListener;
import com.weibo.wemusic.data.list.PodcastAuthorListLoader;
import com.weibo.wemusic.ui.adapter.PodcastAuthorAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;
import com.weibo.wemusic.ui.view.EmptyView;

import java.util.List;

public final class PodcastCategoryDetailPage extends BaseFragment implements
		ListDataListener {
	private String categoryType;
	private String categoryId;
	/**
	 * Obtained per category id in initViews and listened to until onDestroy.
	 */
	PodcastAuthorListLoader detailRepository;
	PodcastAuthorAdapter detailAdapter;
	private EmptyView emptyView;
	private ListView detailListView;
	public OnScrollListener scrollListener = new CategoryDetailScrollListener(this);

	public PodcastCategoryDetailPage() {
	}

	@Override
	public View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.act_podcast_category_detail, null);
	}

	/**
	 * While refreshing or showing cached data, the empty hint is hidden and the title progress
	 * spins, and the full loading layout appears only if nothing is loaded yet. Once settled, an
	 * empty result shows a hint that tells no network apart from an empty category.
	 */
	void refreshState() {
		if (detailRepository.isRefreshing() || detailRepository.isFromCache()) {
			emptyView.hideEmptyLayout();
			if (detailRepository.size2() == 0) {
				emptyView.showLoadingLayout();
				titleBar.showProgress(true);
			} else {
				emptyView.hideLoadingLayout();
				titleBar.showProgress(true);
			}
		} else {
			emptyView.hideLoadingLayout();
			titleBar.showProgress(false);
			if (detailRepository.size2() == 0) {
				if (!(HttpUtil.isNetworkAvailable())) {
					emptyView.setEmptyText(getString(R.string.have_no_network));
				} else {
					emptyView.setEmptyText(getString(R.string.podcast_category_detail));
				}
				emptyView.showEmptyLayout();
			} else {
				emptyView.hideEmptyLayout();
			}
		}
	}

	@Override
	public void onIndexChanged(int index) {
		refreshState();
		detailAdapter.notifyDataSetChanged();
	}

	@Override
	public void onListChanged(List<?> result) {
		refreshState();
		detailAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFlagChanged(boolean isFromCache) {
		// If the flag arrives 300 ms after initViews stored enterTime, the refresh waits 800 - 300
		// = 500 ms. After 900 ms the value is negative and clamps to 0. enterTime is reused to
		// hold this delay.
		if (detailRepository.isFromCache()) {
			enterTime = 800L
					- (System.currentTimeMillis() - enterTime);
			enterTime = enterTime > 0 ? enterTime : 0;
			loadHelper.postDelayed(new CategoryDetailRefreshRunnable(this),
					enterTime);
		} else {
			refreshState();
			detailAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initViews() {
		titleBar.setTitleText(categoryType);
		emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
		emptyView
				.setEmptyLayoutClickListener(new CategoryDetailRetryListener(this));
		detailListView = (ListView) rootView
				.findViewById(R.id.podcast_category_detail_list);
		// Must be assigned before refreshState below, which reads the loader.
		detailRepository = PodcastAuthorListLoader.getInstance(categoryId);
		detailRepository.addListener(this);
		detailAdapter = new PodcastAuthorAdapter(activity, detailRepository);
		HeaderAdapterWrapper headerWrapper = new HeaderAdapterWrapper(
				detailAdapter);
		headerWrapper.setListView(detailListView);
		detailListView.setAdapter(headerWrapper);
		detailListView.setOnScrollListener(scrollListener);
		detailListView
				.setOnItemClickListener(new CategoryDetailItemClickListener(
						this));
		refreshState();
		enterTime = System.currentTimeMillis();
	}

	/**
	 * Starts a load only when more exists and no load or refresh is running, so repeated triggers
	 * from scrolling and footer taps do not overlap. The adapter's footer is updated in every
	 * case.
	 */
	protected void loadMoreIfNeeded() {
		if (detailRepository.hasMore()) {
			if (!detailRepository.isLoadingMore()
					&& !detailRepository.isRefreshing()) {
				detailRepository.loadMore();
			}
		}
		detailAdapter.updateFooter();
	}

	@Override
	public String getPageName() {
		return MusicApplication
				.getInstance()
				.getString(
						R.string.behavior_page_podcast_category_detail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// With arguments present, a missing title defaults to an empty string and a missing id
			// to null.
			categoryType = bundle.getString(
					"category_detail_type", "");
			categoryId = bundle.getString("category_detail_id",
					null);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		detailRepository.removeListener(this);
	}
}
