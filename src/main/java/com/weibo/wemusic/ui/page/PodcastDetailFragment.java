/*
 * Shows one podcast program's detail page: a header with the program and its author, then a list
 * of programs backed by a PodcastProgramCache. The song comes from the arguments, or a request is
 * started by id when only an id is given; the list and adapter are set up before the base class
 * creates the page. List callbacks keep the header's subscribe state and the loading, empty and
 * title-bar views current, and taps on rows open further pages of this same kind.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.PodcastProgramCache;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.model.PodcastAuthor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.ui.adapter.SongAdapter;
import com.weibo.wemusic.ui.view.PodcastSongListHeaderView;

/**
 * 节目详情
 */
public final class PodcastDetailFragment extends HeaderListFragment {

	private static final String pageName = MusicApplication.getInstance().getString(R.string.behavior_page_podcast_program_detail);
	/**
	 * Shared by all instances and never reset. Each page records its value when made, so its
	 * getPageName stays the distinct tag it was added under.
	 */
	private static long createCount = 0;
	/**
	 * E.g. the first page is made while createCount is 0, so its name ends in 0; its onCreate
	 * raises createCount to 1, so a page made after that ends in 1.
	 */
	private final long pageCount = createCount;

	Song song;
	PodcastAuthor author;
	long lastClickTime;

	/** 距上次点击不足 1500 毫秒时返回 true，否则记下本次点击时间 */
	boolean isFastClick() {
		long currentTimeMillis = System.currentTimeMillis();
		long interval = currentTimeMillis - lastClickTime;
		boolean fast;
		// Returns true only for a gap strictly between 0 and 1500 ms; e.g. 1000 ms is fast, while
		// 2000 ms or a negative gap stores the new time.
		if (0L < interval && interval < 1500L) {
			fast = true;
		} else {
			lastClickTime = currentTimeMillis;
			fast = false;
		}
		return fast;
	}

	@Override
	public final void onListFlag(AbstractSongList songList, boolean flag) {
		super.onListFlag(songList, flag);
		// After the base handling, syncs the header's subscribe button with the author's current
		// state; skipped while no author or header exists.
		if (author != null && getHeaderView() != null) {
			((PodcastSongListHeaderView) getHeaderView()).setSubscribed(author.isSubscribed());
		}
	}

	@Override
	public final void onListCount(AbstractSongList songList, int count) {
		loadFailed = true;
		updateEditMenu();
		songAdapter.updateFooter();
		// Marks the load as failed, then clears that mark for count 200 so the empty view won't
		// pick the no-network text; any other count shows the network error toast.
		if (count == 200) {
			loadFailed = false;
			Toast.makeText(activity, R.string.server_data_error, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
		}
		updateEmptyState();
	}

	@Override
	public final void initViews() {
		super.initViews();
		titleBar.setTitleText(songSource.getTitle());
		titleBar.setBackgroundColor(getResources().getColor(R.color.black_60));
		emptyView.setEmptyLayoutClickListener(new PodcastDetailRetryClickListener(this));
	}

	@Override
	protected final View createHeaderView() {
		PodcastSongListHeaderView headerView = new PodcastSongListHeaderView(activity);
		headerView.bindSong(song, author);
		headerView.setOnImageClickListener(new PlayAllClickListener(this));
		headerView.setOnSubscribeClickListener(new PodcastDetailSubscribeClickListener(this, headerView));
		headerView.setOnMessageClickListener(new SongDescClickListener(this));
		return headerView;
	}

	@Override
	protected final void updateEmptyState() {
		updateEditMenu();
		// Three states: no adapter shows loading; refreshing shows title progress, plus the
		// loading layout only with one song or fewer; otherwise one song or fewer shows the empty
		// layout and hides the header items.
		if (!hasAdapter()) {
			emptyView.showLoadingLayout();
			emptyView.hideEmptyLayout();
		} else if (songSource.isRefreshing()) {
			if (songSource.getSongCount() <= 1) {
				emptyView.hideEmptyLayout();
				emptyView.showLoadingLayout();
				titleBar.showProgress(true);
			} else {
				emptyView.hideEmptyLayout();
				emptyView.hideLoadingLayout();
				titleBar.showProgress(true);
			}
		} else {
			if (songSource.getSongCount() <= 1) {
				// The no-network text needs both a failed load and no network; e.g. a failed load
				// with the network on shows the no-data text.
				if (loadFailed && !HttpUtil.isNetworkAvailable()) {
					emptyView.showEmptyLayout();
					emptyView.setEmptyTextRes(R.string.have_no_network);
				} else {
					emptyView.showEmptyLayout();
					emptyView.setEmptyTextRes(R.string.podcast_show_no_data);
				}
				emptyView.hideLoadingLayout();
				titleBar.showProgress(false);
				if (headerView != null) {
					((PodcastSongListHeaderView) headerView).setItemsVisible(false);
				}
			} else {
				emptyView.hideEmptyLayout();
				emptyView.hideLoadingLayout();
				titleBar.showProgress(false);
				if (headerView != null) {
					((PodcastSongListHeaderView) headerView).setItemsVisible(true);
				}
			}
		}
	}

	@Override
	public final String getPageName() {
		return pageName + pageCount;
	}

	@Override
	protected final void updateEditMenu() {
		// Loading shows only while refreshing with one song or fewer; the edit button shows only
		// when not refreshing, batch edit is allowed and the list is not empty.
		if (songSource.getSongCount() > 1 || !songSource.isRefreshing()) {
			emptyView.hideLoadingLayout();
		} else {
			emptyView.showLoadingLayout();
		}
		emptyView.hideEmptyLayout();
		if (songSource.isRefreshing()) {
			titleBar.setRightVisible(false);
			titleBar.showProgress(true);
		} else {
			if(isBatchEditable() && songSource.getSongCount() != 0){
				titleBar.setRightVisible(true);
				titleBar.setRightImage(R.drawable.selector_music_edit);
			} else {
				titleBar.setRightVisible(false);
			}
			titleBar.showProgress(false);
			emptyView.hideLoadingLayout();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		Bundle arguments = getArguments();
		song = (Song) arguments.getSerializable("extra_song");
		if (song == null) {
			String songId = arguments.getString("extra_song_id");
			if (songId != null) {
				// When only an id was passed, a GET request for that program is built from
				// ApiUrls.spreadPodcast and its parsed Song goes to SongLoadCallback.
				RequestTask requestTask = new RequestTask(new SimpleParser(Song.class));
				RequestParams params = new RequestParams();
				params.setParam("url", String.format(ApiUrls.spreadPodcast, songId));
				params.setParam("httpmethod", "GET");
				requestTask.setListener(new SongLoadCallback(this));
				requestTask.execute(new RequestParams[]{params});
			}
		}
		// The list comes from the shared factory keyed by the song, and this page stays registered
		// on it until onDestroy removes it.
		songSource = SongListFactory.getInstance().getPodcastProgramCache(song);
		songSource.addListener(this);

		PodcastProgramCache dataSource = (PodcastProgramCache) songSource;
		author = dataSource.getAuthor();

		createCount++;
		songAdapter = new SongAdapter(activity, songSource);
		// songSource and songAdapter are assigned before the base onCreate runs.
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		songSource.removeListener(this);
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		// Row 0 is the header, so rows 1 to songCount map to songs at index-1; e.g. with 5 songs,
		// row 3 opens song 2 and row 6 loads more.
		if (index > songSource.getSongCount()) {
			loadMoreIfNeeded();
		} else if (index > 0) {
			Song song = songAdapter.getSongAt(index - 1);
			if (song != null) {
				PodcastDetailFragment f = new PodcastDetailFragment();
				Bundle b = new Bundle();
				b.putSerializable("extra_song", song);
				f.setArguments(b);
				activity.showFragment(f);
			}
		}
	}
}
