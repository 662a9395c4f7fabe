/*
 * A singer home page. It shows a header with the singer's photo, name and weibo info, then three
 * tabs (songs 0, albums 1, wiki 2) that share one ListView. The tab row appears twice: once inside
 * the list as a header row, and once as a pinned bar that shows when SongHeaderListView reports
 * the header collapsed; onClick colors both copies together. Songs come from SongListFactory keyed
 * by singerId, albums from a SingerAlbumList, and wiki data arrives through WikiCallback.
 * currentTab routes empty-state drawing, paging and row clicks. onCreate reads the arguments and
 * builds the sources and adapters before calling super.onCreate.
 */
package com.weibo.wemusic.ui.page;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.ListDataListener;
import com.weibo.wemusic.data.list.SingerAlbumList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Album;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.data.model.SingerWeiboInfo;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.data.parser.WeiboWikiParser;
import com.weibo.wemusic.ui.adapter.SearchSongsAdapter;
import com.weibo.wemusic.ui.adapter.SingerAlbumAdapter;
import com.weibo.wemusic.ui.adapter.WikiAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.BaseAdapterWrapper;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;
import com.weibo.wemusic.ui.view.EmptyView;
import com.weibo.wemusic.ui.view.SongHeaderListView;
import com.weibo.wemusic.ui.view.TitleBar;

public final class SongListPage extends BaseSongListFragment implements View.OnClickListener,
		SearchSongsAdapter.DataChangeListener,StateChangeCallback {

	private RelativeLayout headerView;
	private RelativeLayout weiboInfoLayout;
	private TextView albumName;
	private ImageView singerIcon;
	private LinearLayout footerLayout;
	private TitleBar titleBar2;

	/**
	 * Outer tabs live on the pinned bar, inner ones in the list header row.
	 */
	private TextView introTab, songTab, albumTab;
	private TextView innerIntroTab, innerSongTab, innerAlbumTab;
	/**
	 * Holds the id of the last clicked tab view so a repeat click is ignored. An inner tab and an
	 * outer tab have different ids, so switching between the two copies of the same tab runs the
	 * switch again.
	 */
	private int currentTabId = -1;
	/**
	 * Stays -1 until onCreate reads it from the Singer argument or from "singer_id".
	 */
	long singerId = -1;
	private RelativeLayout introTabView;
	ImageView vipFlag;
	TextView lastWeibo, fansNum;
	RelativeLayout rightLayout;
	TextView singerNameNoWeibo;
	Singer singer;
	
	protected GetRequestPool.GetRequest singerInfoRequest, weiboInfoRequest;
	/**
	 * 0 songs, 1 albums, 2 wiki.
	 */
	protected int currentTab = 0;
	/**
	 * 1 while the header is collapsed, 0 otherwise; restored with setSelection after each adapter
	 * rebind.
	 */
	protected int selectionPosition = 0;
	/**
	 * When set, updateEmptyState shows the no-network text for that tab instead of the no-data
	 * hint.
	 */
	protected boolean albumLoadFailed = false;
	protected boolean wikiLoadFailed = false;

	protected boolean loading = false;

	private static final int selectedTabColor = Color.rgb(6, 195, 175);
	private static final int unselectedTabColor = Color.rgb(196, 196, 196);
	private View tabLayout, divider, dividerMask;
	private SingerAlbumList albumModel;
	SingerAlbumAdapter albumAdapter;
	WikiAdapter wikiAdapter;

	/**
	 * Added to albumModel in onCreate and removed in onDestroy.
	 */
	protected ListDataListener dataListener = new SingerIntroDataListener(this);

	
	/**
	 * Starts a GET for ApiUrls.pushSinger with the id formatted in, parsed as Singer;
	 * SingerInfoCallback receives the result.
	 */
	void loadSingerInfo(long singerId) {
		RequestTask task = new RequestTask(new SimpleParser<Singer>(
				Singer.class));
		RequestParams params = new RequestParams();
		params.setParam("url", String.format(ApiUrls.pushSinger, singerId));
		params.setParam("httpmethod", "GET");
		task.setListener(new SingerInfoCallback(this));
		task.execute(new RequestParams[] { params });
	}

	@Override
	protected void initViews() {
		loading = false;
		currentTabId = R.id.song_tab;
		// The list gets two unselectable headers (singer header, then inner tab row) and a footer
		// holding the EmptyView. Rows are therefore 0 header, 1 tab row, data from 2, footer last,
		// the layout onItemClick relies on.
		listView = (ListView) rootView.findViewById(R.id.songs_content);
		footerLayout = new LinearLayout(activity);
		headerView = (RelativeLayout) LayoutInflater.from(activity).inflate(
				R.layout.vw_singer_header, null);
		introTabView = (RelativeLayout) LayoutInflater.from(activity).inflate(
				R.layout.vw_singer_intro_tab, null);

		tabLayout = rootView.findViewById(R.id.tab_layout);
		divider = rootView.findViewById(R.id.divider);
		dividerMask = rootView.findViewById(R.id.divider_mask);
		// The pinned tab bar stays hidden until onStateChanged reports the header collapsed.
		tabLayout.setVisibility(View.GONE);
		
		weiboInfoLayout = (RelativeLayout) headerView
				.findViewById(R.id.weibo_info);
		albumName = (TextView) headerView.findViewById(R.id.album_name);
		singerIcon = (ImageView) headerView.findViewById(R.id.album_icon);
		vipFlag = (ImageView) headerView.findViewById(R.id.v_flag);
		lastWeibo = (TextView) headerView.findViewById(R.id.last_weibo);
		fansNum = (TextView) headerView.findViewById(R.id.fans_num);

		rightLayout = (RelativeLayout) headerView
				.findViewById(R.id.right_layout);
		singerNameNoWeibo = (TextView) headerView
				.findViewById(R.id.singer_name_no_weibo);
		emptyView = new EmptyView(activity);
		listView.addHeaderView(headerView, null, false);
		listView.addHeaderView(introTabView, null, false);
		footerLayout.addView(emptyView);
		listView.addFooterView(footerLayout, null, false);
		((SongHeaderListView) listView).setHeaderCallback(this);

		introTab = (TextView) rootView.findViewById(R.id.intro_tab);
		introTab.setOnClickListener(this);
		songTab = (TextView) rootView.findViewById(R.id.song_tab);
		songTab.setTextColor(selectedTabColor);
		songTab.setOnClickListener(this);
		albumTab = (TextView) rootView.findViewById(R.id.album_tab);
		albumTab.setOnClickListener(this);

		innerIntroTab = (TextView) introTabView
				.findViewById(R.id.inner_intro_tab);
		innerIntroTab.setOnClickListener(this);
		innerSongTab = (TextView) introTabView.findViewById(R.id.inner_song_tab);
		innerSongTab.setTextColor(selectedTabColor);
		innerSongTab.setOnClickListener(this);
		innerAlbumTab = (TextView) introTabView.findViewById(R.id.inner_album_tab);
		innerAlbumTab.setOnClickListener(this);

		titleBar2 = (TitleBar) rootView.findViewById(R.id.title_bar);
		titleBar2.setTitleText(activity.getString(R.string.singer_home_page));

		titleBar2.disableProgress();
		
		// Needs the views above; it binds the adapter for currentTab and fills the header.
		refreshSingerHeader();
		
		// Calls the song-tab version directly, as currentTab is 0 when the page is first created.
		super.updateEmptyState();
	}

	/**
	 * A new HeaderAdapterWrapper, told about the list view, is made on every bind, so each tab
	 * switch swaps the whole adapter.
	 */
	private void bindAdapter(BaseAdapter adapter) {
		HeaderAdapterWrapper headWrapper = new HeaderAdapterWrapper(adapter);
		BaseAdapterWrapper wrapper = headWrapper;
		wrapper.setListView(listView);
		listView.setAdapter(wrapper);
	}

	/**
	 * Resets the header to the name-only label, rebinds the current tab's adapter, fills the
	 * header when a singer exists, and re-registers the list and empty-view listeners on every
	 * call.
	 */
	final void refreshSingerHeader() {

		weiboInfoLayout.setEnabled(false);
		rightLayout.setVisibility(View.GONE);
		singerNameNoWeibo.setVisibility(View.VISIBLE);
		
		bindAdapter(currentTab == 1 ? (BaseAdapter) albumAdapter
				: currentTab == 2 ? (BaseAdapter) wikiAdapter : (BaseAdapter) songAdapter);
		
		
		// With no singer but songs already loaded, an empty Singer keeps the header visible. For
		// example, singer null and getSongCount() 12 give a new Singer whose null name is shown as
		// "".
		if(singer==null){
			if(songSource.getSongCount()>0){
				singer = new Singer();
			}
		}
		// No singer and no songs: the header and the inner tab row are both hidden.
		if (singer == null) {
			headerView.setVisibility(View.GONE);
			introTabView.setVisibility(View.GONE);
		} else {
			headerView.setVisibility(View.VISIBLE);
			introTabView.setVisibility(View.VISIBLE);
			
			if (singer.getSingerUid() > 0) {
				weiboInfoLayout.setEnabled(true);
				// Weibo info is fetched only for a positive uid; the pooled request is kept so
				// onDestroy can release it.
				weiboInfoRequest = GetRequestPool.getInstance().getOrCreate(
						String.format(ApiUrls.searchUserMsg,
								singer.getSingerUid()),
						new SimpleParser<SingerWeiboInfo>(SingerWeiboInfo.class),
						new WeiboInfoCallback(this));
			}
			singerNameNoWeibo.setText(singer.getSingerName()==null?"":singer.getSingerName());
			albumName.setText(singer.getSingerName()==null?"":singer.getSingerName());
			ImageManager.displayWithResources(singer.getSingerPhoto(),
					singerIcon, R.drawable.a_singer_homepage_diagram_head, 2);
			
			
			updateHeaderPadding();
		}
		
			

		// Returns to the header (0) or the tab row (1), matching the collapse state.
		listView.setSelection(selectionPosition);

		// bind click event
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnScrollListener(scrollListener);
		emptyView.setEmptyLayoutClickListener(new SingerTabRetryClickListener(this));

		weiboInfoLayout.setOnClickListener(new WeiboJumpClickListener(this));
	}

	/**
	 * Fetches only for a known singer with uid >= 0 and while the wiki adapter is empty, so
	 * returning to the tab after data arrived does not refetch. The request is kept in
	 * singerInfoRequest, which onDestroy releases.
	 */
	final void loadWiki() {
		if (singer != null && singer.getSingerUid() >= 0
				&& wikiAdapter.getCount() == 0) {
			emptyView.showLoadingLayout();
			singerInfoRequest = GetRequestPool.getInstance().getOrCreate(
					String.format(ApiUrls.searchBaike,
							singer.getSingerUid(), singer.getSingerId()),
					new WeiboWikiParser(), new WikiCallback(this));
		}
	}

	/**
	 * Same guard as the song paging: one album request at a time.
	 */
	private void loadMoreAlbums() {
		if (albumModel.hasMore() && !albumModel.isLoadingMore()
				&& !albumModel.isRefreshing()) {
			albumModel.loadMore();
			albumAdapter.updateFooter();
		}
	}

	/**
	 * A started refresh shows the album loading layout through updateEditMenu; otherwise
	 * updateEmptyState draws the idle state.
	 */
	final void loadAlbums() {
		boolean hasRefresh = albumModel.refresh();
		if (hasRefresh) {
			updateEditMenu();
		} else {
			updateEmptyState();
		}
	}

	@Override
	public View createView(LayoutInflater inflater) {
		View convertView = inflater.inflate(R.layout.act_singer_intro, null);

		return convertView;
	}

	@Override
	public void onDataChanged() {
		updateHeaderPadding();
	}

	/**
	 * Pads the footer so the empty view sits below the headers. diff is the list height minus the
	 * header offset. paddingTop is the dimen unless diff is negative, and paddingBottom is diff
	 * minus the dimen, floored at 0. Example: height 1000, offset 600, dimen 80 give diff 400, top
	 * 80, bottom 320, filling the 400 left. With offset 1100, diff is -100 and both are 0.
	 */
	final void updateHeaderPadding() {
		int height = listView.getHeight();
		int offset = ((SongHeaderListView) listView).getHeaderOffset();
		int diff = height - offset;
		int paddingTop;
		int paddingBottom;
		if (diff < 0) {
			paddingTop = 0;
		} else {
			paddingTop = getResources().getDimensionPixelSize(
					R.dimen.empty_page_padding_top);
		}
		paddingBottom = diff
				- getResources().getDimensionPixelSize(
						R.dimen.empty_page_padding_top);
		if (paddingBottom < 0) {
			paddingBottom = 0;
		}
		footerLayout.setPadding(0, paddingTop, 0, paddingBottom);
	}

	/**
	 * Song list callback: failure is cleared, rows are redrawn only on success, and the empty
	 * state is redrawn either way.
	 */
	@Override
	public void onListFlag(AbstractSongList list, boolean result) {
		loadFailed = false;
		if (result) {
			songAdapter.notifyDataSetChanged();
		}
		updateEmptyState();
	}

	/**
	 * From the header callback: collapsed shows the pinned tab bar with transparent dividers and
	 * selection 1; expanded hides it and restores the divider colors and selection 0.
	 */
	@Override
	public void onStateChanged(boolean collapsed, int from) {
		if (collapsed) {
			selectionPosition = 1;
			dividerMask.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			divider.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			selectionPosition = 0;
			dividerMask.setBackgroundColor(getResources().getColor(
					R.color.black_50));
			divider.setBackgroundColor(getResources()
					.getColor(R.color.black_20));
			tabLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void showNoNetwork() {
		emptyView.setEmptyText(activity
				.getString(R.string.have_no_network));
	}

	@Override
	protected void showEmptyHint() {
		emptyView.setEmptyText(activity
				.getString(R.string.singer_into_no_data));
	}

	@Override
	protected Runnable createLoadTask() {
		return new FirstLoadRunnable(this);
	}

	@Override
	protected synchronized void updateEmptyState() {
		if (currentTab == 0) {
			super.updateEmptyState();
		} else if (currentTab == 1) {
			if (albumModel.size2() == 0 && albumModel.isRefreshing()) {
				emptyView.showLoadingLayout();
				emptyView.hideEmptyLayout();
			} else if (albumModel.size2() == 0) {
				if (albumLoadFailed) {
					showNoNetwork();
				} else {
					showEmptyHint();
				}
				emptyView.hideLoadingLayout();
				emptyView.showEmptyLayout();
			} else {
				emptyView.hideLoadingLayout();
				emptyView.hideEmptyLayout();
			}
		} else if (currentTab == 2) {
			if (wikiAdapter.getCount() == 0) {
				if (wikiLoadFailed) {
					showNoNetwork();
				} else {
					emptyView.setEmptyText(activity
							.getString(R.string.singer_into_no_wiki));
				}
				emptyView.hideLoadingLayout();
				emptyView.showEmptyLayout();
			} else {
				emptyView.hideLoadingLayout();
				emptyView.hideEmptyLayout();
			}
		}
	}

	@Override
	public String getPageName() {
		return MusicApplication.getInstance().getString(
				R.string.behavior_page_singer_intro);
	}

	@Override
	protected void updateEditMenu() {
		// For albums this mirrors updateEmptyState but always uses the no-data text; the wiki tab
		// is left unchanged.
		if (currentTab == 0) {
			super.updateEditMenu();
		} else if (currentTab == 1) {

			if (albumModel.size2() == 0 && albumModel.isRefreshing()) {
				emptyView.showLoadingLayout();
				emptyView.hideEmptyLayout();
			} else if (albumModel.size2() == 0) {
				emptyView.hideLoadingLayout();
				emptyView.setEmptyText(activity
						.getString(R.string.singer_into_no_data));
				emptyView.showEmptyLayout();
			} else {
				emptyView.hideLoadingLayout();
				emptyView.hideEmptyLayout();
			}
		}
	}

	@Override
	protected void loadMoreIfNeeded() {
		// The wiki tab has no paging, so tab 2 does nothing.
		switch (currentTab) {
		case 0:
			super.loadMoreIfNeeded();
			break;
		case 1:
			loadMoreAlbums();
			break;
		}
	}

	@Override
	protected boolean hasAdapter() {
		return loading;
	}

	/**
	 * Redraws the empty view from the song source. With no singer or no songs, it shows loading
	 * during a refresh, or else the empty layout with text chosen by loadFailed. Otherwise both
	 * layouts are hidden.
	 */
	protected void registerPlaySongReceiver() {
		if (singer == null || songSource.getSongCount() <= 0) {
			if (songSource.isRefreshing()) {
				emptyView.showLoadingLayout();
				emptyView.hideEmptyLayout();
			} else {
				emptyView.hideLoadingLayout();
				emptyView.showEmptyLayout();
				if (loadFailed) {
					showNoNetwork();
				} else {
					showEmptyHint();
				}
			}
		} else if (singer != null || songSource.getSongCount() > 0) {
			emptyView.hideLoadingLayout();
			emptyView.hideEmptyLayout();
		}
	}

	@Override
	public void onClick(View v) {
		// All six tab ids share one branch. For each tab it logs a stat, clears the empty view,
		// sets currentTab and colors both tab copies. It then rebinds the adapter, fixes padding
		// and restores the selection. It loads only when the tab has no rows; loadWiki does its
		// own empty check.
		switch (v.getId()) {
		case R.id.song_tab:
		case R.id.album_tab:
		case R.id.intro_tab:
		case R.id.inner_song_tab:
		case R.id.inner_album_tab:
		case R.id.inner_intro_tab:
			int newId = v.getId();

			if (currentTabId == newId) {
				return;
			}

			currentTabId = newId;

			switch (currentTabId) {
			case R.id.song_tab:
			case R.id.inner_song_tab:
				StatLogger.logSinger("单曲");
				emptyView.hideAll();
				currentTab = 0;
				listView.setVisibility(View.VISIBLE);
				introTab.setTextColor(unselectedTabColor);
				innerIntroTab.setTextColor(unselectedTabColor);
				songTab.setTextColor(selectedTabColor);
				innerSongTab.setTextColor(selectedTabColor);
				albumTab.setTextColor(unselectedTabColor);
				innerAlbumTab.setTextColor(unselectedTabColor);
				bindAdapter(songAdapter);
				listView.setSelector(getResources().getDrawable(R.drawable.selector_poll_list_item));
				updateHeaderPadding();
				listView.setSelection(selectionPosition);

				if (songAdapter.getCount() == 0) {
					loadData();
				}
				break;
			case R.id.album_tab:
			case R.id.inner_album_tab:
				StatLogger.logSinger("专辑");
				emptyView.hideAll();
				currentTab = 1;
				introTab.setTextColor(unselectedTabColor);
				innerIntroTab.setTextColor(unselectedTabColor);
				songTab.setTextColor(unselectedTabColor);
				innerSongTab.setTextColor(unselectedTabColor);
				albumTab.setTextColor(selectedTabColor);
				innerAlbumTab.setTextColor(selectedTabColor);
				bindAdapter(albumAdapter);
				listView.setSelector(getResources().getDrawable(R.drawable.selector_poll_list_item));
				updateHeaderPadding();
				listView.setSelection(selectionPosition);

				if (albumAdapter.getCount() == 0) {
					loadAlbums();
				}
				break;
			case R.id.intro_tab:
			case R.id.inner_intro_tab:
				StatLogger.logSinger("简介");
				emptyView.hideAll();
				currentTab = 2;
				introTab.setTextColor(selectedTabColor);
				innerIntroTab.setTextColor(selectedTabColor);
				songTab.setTextColor(unselectedTabColor);
				innerSongTab.setTextColor(unselectedTabColor);
				albumTab.setTextColor(unselectedTabColor);
				innerAlbumTab.setTextColor(unselectedTabColor);
				bindAdapter(wikiAdapter);
				// Wiki rows get a transparent selector, so presses are not highlighted.
				listView.setSelector(getResources().getDrawable(R.color.transparent));
				updateHeaderPadding();
				listView.setSelection(selectionPosition);
				loadWiki();
				break;
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// A Singer under "data" wins. Otherwise "singer_id" is read, and singer info is requested
		// only for a non-zero id. Without arguments singerId stays -1 and nothing is requested.
		Bundle args = getArguments();
		if (args != null) {
			singer = (Singer) args.get("data");
			if (singer != null) {
				singerId = singer.getSingerId();
			} else {
				singerId = args.getLong("singer_id");
				if (singerId != 0) {
					loadSingerInfo(singerId);
				}
			}
		}

		// The song list is keyed by the id as text, so a missing id uses "-1".
		songSource = SongListFactory.getInstance().getSingerHomeSongList(
				String.valueOf(singerId));
		songAdapter = new SearchSongsAdapter(activity, songSource);
		((SearchSongsAdapter) songAdapter).setListener(this);

		albumModel = new SingerAlbumList(singerId);
		albumModel.addListener(dataListener);

		wikiAdapter = new WikiAdapter(activity);

		albumAdapter = new SingerAlbumAdapter(activity, albumModel);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {

		((SearchSongsAdapter) songAdapter).setListener((SearchSongsAdapter.DataChangeListener) null);
		((SongHeaderListView) listView).setHeaderCallback(null);

		// cancel http request
		if (singerInfoRequest != null) {
			// Pooled requests are released so their callbacks are let go with the page.
			singerInfoRequest.release();
		}

		if (weiboInfoRequest != null) {
			weiboInfoRequest.release();
		}

		if (albumModel != null)
			albumModel.removeListener(dataListener);
		if (songSource != null)
			songSource.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the first two rows are header views and the last row is the footer
		if ((position < 2) || (position >= parent.getCount() - 1)) {
			return;
		}

		position -= 2;

		if (currentTab == 0) {
			super.onItemClick(parent, view, position, id);
		} else if (currentTab == 1) {
			// Rows within the album list open an AlbumPage with the Album under "data"; rows past
			// it request the next page.
			if (position < albumModel.size2()) {

				Album item = (Album) albumModel.getItem(position);
				if (item != null) {
					AlbumPage f = new AlbumPage();
					Bundle args = new Bundle();
					args.putSerializable("data", item);
					f.setArguments(args);
					activity.showFragment(f);
				}

			} else if (position >= albumModel.size2()) {
				loadMoreAlbums();
			}
		}
	}
}
