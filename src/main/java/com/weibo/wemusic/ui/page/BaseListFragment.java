/*
 * Shows a PagedListCache in a ListView, with an EmptyView for the loading and empty states and the
 * title bar progress indicator. The fragment registers itself as the data source's
 * ListDataListener in onCreate and removes itself in onDestroy, so dataSource must be set before
 * super.onCreate runs. Loads start through loadData and loadMore. Results come back through
 * onListChanged, onFlagChanged and onIndexChanged. Each of these updates the adapter footer and
 * then calls updateListState or refreshState. loadFailed is shared state: every load path writes
 * it, and refreshState reads it to choose an empty-state hook.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.ListDataListener;
import com.weibo.wemusic.data.list.PagedListCache;
import com.weibo.wemusic.ui.adapter.GenericListAdapter;
import com.weibo.wemusic.ui.view.EmptyView;

import java.util.List;

public abstract class BaseListFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ListDataListener {
	/**
	 * Neither adapter nor dataSource is assigned here; a subclass must set adapter before
	 * initViews and dataSource before onCreate, or those calls hit null.
	 */
	protected GenericListAdapter adapter;
	protected ListView listView;
	protected EmptyView emptyView;
	protected PagedListCache dataSource;

	/**
	 * True after a load attempt without network or an error callback, false once a refresh starts
	 * or a list or flag callback arrives; read only when the list is empty and idle.
	 */
	protected boolean loadFailed;

	@Override
	protected void initViews() {
		listView = (ListView) rootView.findViewById(R.id.songlist_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnScrollListener(scrollListener);

		emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
		emptyView.setEmptyLayoutClickListener(new BaseListRetryClickListener(this));
	}

	/**
	 * Hides the retry prompt first so it does not stay on screen while loadData redraws the state.
	 */
	public final void reload() {
		emptyView.hideEmptyLayout();
		loadData();
	}

	/**
	 * Without network no refresh is started, failure is recorded and a toast shown. The boolean
	 * from refresh picks the redraw: true only updates the loading indicators; false, including
	 * the no-network case, also runs refreshState so the empty layout appears.
	 */
	protected final void loadData() {
		boolean refreshed = false;
		if (!HttpUtil.isNetworkAvailable()) {
			this.loadFailed = true;
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		} else {
			this.loadFailed = false;
			refreshed = dataSource.refresh();
		}

		if (refreshed) {
			updateListState();
		} else {
			refreshState();
		}
	}

	protected final void loadMore() {

		// Only one request at a time: a page is requested only when more exist and neither a
		// load-more nor a refresh is running.
		if (dataSource.hasMore() && !dataSource.isLoadingMore() && !dataSource.isRefreshing()) {
			dataSource.loadMore();
			adapter.updateFooter();
		}
	}

	private void updateListState() {
		boolean loading = true;

		// The full-page loading layout shows only for an empty list during a refresh, and then the
		// title bar spinner stays off. For example, size2() 0 while refreshing gives the loading
		// layout and showProgress(false); size2() 5 while refreshing hides the layout and gives
		// showProgress(true).
		if (dataSource.size2() == 0 && dataSource.isRefreshing()) {
			emptyView.showLoadingLayout();
			loading = false;
		} else {
			emptyView.hideLoadingLayout();
		}

		if (dataSource.isRefreshing()) {
			// 判断列表在强制刷新后,有数据和无数据的情况
			titleBar.setRightVisible(false);
			if (loading) {
				titleBar.showProgress(true);
			} else {
				titleBar.showProgress(false);
			}
		} else {
			titleBar.showProgress(false);
			emptyView.hideLoadingLayout();
		}
	}

	/**
	 * Empty hooks for subclasses, called by refreshState when an empty, idle list shows the empty
	 * layout.
	 */
	protected void onNoDataShown() {

	}

	protected void onNoDataNoNetwork() {

	}

	/**
	 * Runs updateListState, then sets the empty view. With data, both layouts are hidden. With no
	 * data during a refresh, only the loading layout shows. With no data and no refresh, the empty
	 * layout shows and one hook runs, chosen by loadFailed.
	 */
	private void refreshState() {
		updateListState();

		if (dataSource.size2() > 0) {
			emptyView.hideLoadingLayout();
			emptyView.hideEmptyLayout();
		} else {
			// 判断,列表是否有数据
			if (dataSource.isRefreshing()) {
				emptyView.showLoadingLayout();
				emptyView.hideEmptyLayout();
			} else {
				emptyView.hideLoadingLayout();
				emptyView.showEmptyLayout();
				if (loadFailed) {
					onNoDataShown();
				} else {
					onNoDataNoNetwork();
				}
			}
		}
	}

	/**
	 * Error callback: a status of 200 gets the server-data-error toast, any other status the
	 * network-error toast.
	 */
	@Override
	public final void onIndexChanged(int status) {
		this.loadFailed = true;
		updateListState();
		adapter.updateFooter();

		if (200 == status) {
			Toast.makeText(activity, R.string.server_data_error, Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();

		refreshState();
	}

	/**
	 * A null or empty list only updates the footer; the adapter is notified and the state redrawn
	 * only when rows arrived.
	 */
	@Override
	public final void onListChanged(List list) {
		this.loadFailed = false;
		adapter.updateFooter();

		if (list != null && list.size() > 0) {
			adapter.notifyDataSetChanged();
			refreshState();
		}
	}

	@Override
	public final void onFlagChanged(boolean loadMore) {
		this.loadFailed = false;

		updateListState();

		// Only a true flag redraws rows and the empty view; false just updates the loading
		// indicators.
		if (loadMore) {
			adapter.notifyDataSetChanged();
			refreshState();
		}
	}

	public AbsListView.OnScrollListener scrollListener = new BaseListScrollListener(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The first load is posted to the main thread 800 ms later instead of running here.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new BaseListRefreshRunnable(this), 800);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeListener in onDestroy.
		this.dataSource.addListener(this);
	}

	@Override
	public void onDestroy() {
		this.dataSource.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A row at or past size2() lies beyond the data, in the footer, so clicking it requests
		// the next page.
		if (position >= dataSource.size2() && position >= dataSource.size2()) {
			loadMore();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning false leaves long clicks unconsumed.
		return false;
	}

}
