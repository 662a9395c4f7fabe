/*
 * Search-result page that lists singers or albums for a query passed in the fragment arguments.
 * onCreate reads "type" and "data", builds the matching search list and a SearchResultAdapter over
 * it, and only then calls super.onCreate. initViews later wraps that adapter and attaches the base
 * class's scroll listener, an ItemClickListener and a retry listener on the empty view. The
 * listType field is read again by the title, the page name and the click handling, so all three
 * follow the same rule: 0 means singers.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.SearchAlbumList;
import com.weibo.wemusic.data.list.SearchSingerList;
import com.weibo.wemusic.ui.adapter.SearchResultAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.BaseAdapterWrapper;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;
import com.weibo.wemusic.ui.view.EmptyView;
import com.weibo.wemusic.ui.view.TitleBar;

/**
 * Search result list of singers (type 0) or albums (type 1).
 */
public final class SingerAlbumPage extends BaseListFragment {
	int listType;
	private String dataId;

	@Override
	public final View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.act_search_not_song, null);
	}

	@Override
	protected final void initViews() {
		titleBar = (TitleBar) rootView.findViewById(R.id.title_bar);
		if (this.listType == 0) {
			titleBar.setTitleRes(R.string.singers);
		} else {
			titleBar.setTitleRes(R.string.albums);
		}
		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(new ItemClickListener(this));

		emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
		emptyView.setEmptyLayoutClickListener(new SingerAlbumRetryClickListener(this));

		// The adapter from onCreate is set through a HeaderAdapterWrapper tied to the list view,
		// so initViews depends on onCreate having run with valid arguments.
		BaseAdapterWrapper wrapper = new HeaderAdapterWrapper(adapter);
		wrapper.setListView(listView);
		listView.setAdapter(wrapper);
	}

	@Override
	protected final void onNoDataShown() {
		emptyView.setEmptyTextRes(R.string.have_no_network);
	}

	@Override
	protected final void onNoDataNoNetwork() {
		emptyView.setEmptyTextRes(R.string.album_no_data);
	}

	@Override
	public final String getPageName() {
		return this.listType == 0 ? MusicApplication.getInstance().getString(
				R.string.singers) : MusicApplication.getInstance().getString(
				R.string.albums);
	};

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// A missing type reads as -1, which the check below treats like a missing query: no
			// list or adapter is built.
			this.listType = bundle.getInt("type", -1);
			this.dataId = bundle.getString("data");
		}

		if (TextUtils.isEmpty(this.dataId) || this.listType < 0) {
			return;
		}

		if (this.listType == 1) {
			dataSource = new SearchAlbumList(dataId);
		} else {
			dataSource = new SearchSingerList(dataId);
		}

		adapter = new SearchResultAdapter(activity, dataSource);
		super.onCreate(savedInstanceState);
	};
}
