/*
 * Search page that switches one screen between a history list, a suggestion list, a result list
 * and loading or empty views, driven by searchState and applied by updateViewState. Typing goes
 * through SearchTextWatcher, which starts suggestion tasks whose results SuggestionLoadListener
 * shows; Enter, a history tap, a suggestion tap or a key word passed in the arguments all lead to
 * registerPlaySongReceiver, which runs the search on the SearchAllList source and records the
 * keyword in the history. When results arrive onListFlag moves to the result state and, on the
 * first load, builds an animated SearchHeaderView whose clicks open singer, album or song pages.
 * Failure goes through onListCount, and onRetry searches again when the network is up.
 */
package com.weibo.wemusic.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.async.SearchTask;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.SearchAllList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Album;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.ui.adapter.ItemSelectListener;
import com.weibo.wemusic.ui.adapter.SearchHistoryAdapter;
import com.weibo.wemusic.ui.adapter.SearchSuggestionAdapter;
import com.weibo.wemusic.ui.adapter.SearchSongAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.BaseAdapterWrapper;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;
import com.weibo.wemusic.ui.view.SearchHeaderView;
import com.weibo.wemusic.util.PreferenceUtil;

import java.util.ArrayList;

/**
 * 搜索界面
 */
public final class SearchFragment extends BaseSongListFragment implements
		ItemSelectListener {
	/**
	 * Page name returned by getPageName.
	 */
	private final String title = MusicApplication.getInstance().getString(
			R.string.behavior_page_search);

	/**
	 * Feeds recommendList; filled by SuggestionLoadListener.
	 */
	SearchSuggestionAdapter suggestAdapter;
	private ListView keyWordList;
	private ImageButton backButton;
	/** 推荐热搜词的控件 **/
	private ListView recommendList;

	/** 搜索历史界面 */
	SearchHistoryAdapter historyAdapter;
	/** 历史搜索关键字列表 */
	ArrayList<String> historyList;

	/**
	 * Its text is the keyword that registerPlaySongReceiver searches for.
	 */
	EditText searchEdit;

	/**
	 * Shown or hidden by SearchTextWatcher as the input becomes non-empty or empty.
	 */
	ImageButton clearButton;

	/** 当前主界面显示状态,用于显示正确的列表和空白 */
	int searchState = FIRST;

	/**
	 * Set from the "key_word" argument in onCreate, then from the input on each search;
	 * onPositionClick passes it on.
	 */
	private String keyword;

	/** 首次进入状态，显示搜索历史 */
	static final int FIRST = 1;

	/** 搜索建议状态 */
	static final int SUGGESTION = 2;

	/** 搜索结果状态 */
	static final int RESULT = 3;
	
	/** 进入搜索歌手界面 **/
	static final int SINGER = 0;
	
	/** 进入搜索专辑界面 **/
	static final int ALBUM = 1;

	/** 搜索中 */
	static final int LOADING = 4;

	/** 搜索失败 */
	static final int FAIL = 5;

	/**
	 * Hiding also clears focus from the input, so a later tap gains focus again and
	 * SearchFocusListener can show the keyboard once more.
	 */
	final synchronized void toggleKeyboard(boolean isShow) {
		if (searchEdit != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (isShow) {
				inputMethodManager.showSoftInput(searchEdit,
						InputMethodManager.SHOW_FORCED);
			} else {
				inputMethodManager.hideSoftInputFromWindow(
						searchEdit.getWindowToken(), 0);
				searchEdit.clearFocus();
			}
		}
	}

	/**
	 * 按输入框中的关键字搜索并记录历史
	 */
	final void registerPlaySongReceiver() {
		// The keyword is stored untrimmed; the trimmed copy is only used for the empty check.
		keyword = searchEdit.getText().toString();
		// The result adapter is rebuilt before the empty check, so it happens even when no search
		// follows.
		refreshAdapter();
		String key = keyword.trim();
		// Whitespace-only input gives a toast and leaves the state and history unchanged.
		if (key.isEmpty()) {// 防止出现多余空格搜索
			Toast.makeText(activity, getString(R.string.keyword_empty_alert),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Moves the caret to the end of the text.
		searchEdit.setSelection(searchEdit.getText().length());
		// Shows the loading view until onListFlag or onListCount changes the state.
		searchState = LOADING;
		// Runs after the input was filled, which is when SearchTextWatcher starts a suggestion
		// SearchTask.
		SearchTask.cancelCurrent();
		toggleKeyboard(false);
		updateViewState();

		// 搜索
		((SearchAllList) songSource).search(keyword);
		// 记录历史
		if (historyList == null) {
			return;
		}
		// A repeated keyword is moved to the front rather than stored twice.
		if (historyList.contains(keyword)) {
			historyList.remove(keyword);
		}
		historyList.add(0, keyword);

		// 去掉多余的
		if (historyList.size() > 10) {
			// History keeps at most 10 entries: with 10 stored, adding a new one makes 11 and the
			// oldest, now at index 10, is dropped.
			this.historyList.remove(10);
		}
		historyAdapter.notifyDataSetChanged();
		// Saving runs on TaskExecutor rather than on the calling thread.
		TaskExecutor.getInstance().execute(new SaveHistoryTask(this));
	}

	/** 归一状态显示界面 */
	final synchronized void updateViewState() {
		// Exactly one of the three lists is visible at a time; the empty view is only used for
		// loading and failure.
		switch (searchState) {
		case FIRST:
			keyWordList.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			recommendList.setVisibility(View.GONE);
			emptyView.hideAll();
			break;
		case SUGGESTION:
			keyWordList.setVisibility(View.GONE);
			recommendList.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyView.hideAll();
			break;
		case RESULT:
			keyWordList.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			recommendList.setVisibility(View.GONE);
			emptyView.hideAll();
			break;
		// Loading shows the spinner and hides the empty message.
		case LOADING:
			keyWordList.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			recommendList.setVisibility(View.GONE);
			emptyView.showLoadingLayout();
			emptyView.hideEmptyLayout();
			break;
		// Covers FAIL and any other value: every list is hidden and the empty layout shown.
		default:
			keyWordList.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			recommendList.setVisibility(View.GONE);
			emptyView.hideLoadingLayout();
			emptyView.showEmptyLayout();
			break;
		}
	}

	/**
	 * The header currently attached to listView; replaced on each first load in onListFlag.
	 */
	private SearchHeaderView headerView;

	/**
	 * 重新设置结果列表的适配器
	 * 
	 */
	private void refreshAdapter() {
		// A new wrapper is made on every call rather than reusing the old one.
		BaseAdapterWrapper adapter = new HeaderAdapterWrapper(songAdapter);
		adapter.setListView(listView);

		SearchAllList sal = (SearchAllList) songSource;
		// The 800 ms animation is only turned on when singers, albums or a new song are present in
		// the source.
		if (sal.getSingerCount() != 0 || sal.getAlbumCount() != 0
				|| sal.getNewSong() != null) {
			adapter.setAnimationDuration(800L);
		}
		listView.setAdapter(adapter);
	}

	@Override
	public final View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.act_search_fragment, null);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		searchState = FIRST;
		// The search list is reset here, so every opening of the page starts with no results.
		songSource = SongListFactory.getInstance()
				.getSearchAllList(new String[0]);
		((SearchAllList) songSource).reset();
		songAdapter = new SearchSongAdapter(activity, songSource);
		suggestAdapter = new SearchSuggestionAdapter(activity);
		suggestAdapter.setListener(this);
		// A key word passed in the arguments is searched at once by initViews.
		Bundle args = getArguments();
		if (args != null) {
			keyword = args.getString("key_word", null);
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected final void initViews() {
		super.initViews();
		recommendList = (ListView) rootView
				.findViewById(R.id.recommend_word_list);

		// 显示空视图
		emptyView.setLoadingText();

		backButton = (ImageButton) rootView.findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener(this));
		searchEdit = (EditText) rootView.findViewById(R.id.searchbar_edit);
		clearButton = (ImageButton) rootView.findViewById(R.id.searchbar_clear);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		searchEdit.setOnClickListener(new SearchEditClickListener(this));
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(this));
		searchEdit.setOnEditorActionListener(new SearchEditorListener(this));
		clearButton.setOnClickListener(new ClearSearchListener(this));
		
		// Result clicks stay off until results arrive; onListFlag sets this fragment as the
		// listener.
		listView.setOnItemClickListener(null);

		keyWordList = (ListView) rootView.findViewById(R.id.key_word_list);
		// Header of the history list; position 0 belongs to it, which HistoryItemListener relies
		// on when it subtracts 1.
		TextView headerView = new TextView(getActivity());
		headerView.setTextColor(getResources().getColor(R.color.highlight_search));
		headerView.setTextSize(17f);
		int paddingLeft = getResources().getDimensionPixelSize(R.dimen.search_margin_left);
		headerView.setPadding(paddingLeft, 0, 0, 0);
		// Stored as the tag so its text can be set later through getTag.
		keyWordList.addHeaderView(headerView, null, false);
		// 记录表头，便于计算条目
		keyWordList.setTag(headerView);
		historyAdapter = new SearchHistoryAdapter(activity);
		BaseAdapterWrapper adapterWrapper = new HeaderAdapterWrapper(historyAdapter);
		adapterWrapper.setListView(keyWordList);
		keyWordList.setAdapter(adapterWrapper);

		keyWordList.setOnItemClickListener(new HistoryItemListener(this));
		keyWordList.setOnTouchListener(new DismissTouchListener(this));
		listView.setOnTouchListener(new RecommendTouchListener(this));

		// 填充数据
		historyList = PreferenceUtil.getKeyWordHistory();
		// The adapter is given the same list object that registerPlaySongReceiver and
		// HistoryItemListener change.
		historyAdapter.setData(historyList);
		((TextView)keyWordList.getTag()).setText(R.string.history_search);
		
		// A non-blank key word fills the input and searches now; otherwise the page waits for
		// typing with the keyboard up.
		if (!(keyword == null || TextUtils.isEmpty(keyword.trim()))) {
			searchEdit.setText(keyword);
			registerPlaySongReceiver();
		} else {
			searchEdit.requestFocus();
			toggleKeyboard(true);
		}
		
		// Set last, after any immediate search started above.
		BaseAdapterWrapper suggestAdapterWrapper = new HeaderAdapterWrapper(suggestAdapter);
		suggestAdapterWrapper.setListView(recommendList);
		recommendList.setAdapter(suggestAdapterWrapper);
	}

	/**
	 * Logs a search-result play after the base class plays the song.
	 */
	@Override
	protected final void playSongAt(int position) {
		super.playSongAt(position);
		StatLogger.logSearch("搜索结果播放歌曲");// 埋点
	}

	/**
	 * Ignored until a non-blank keyword has been searched.
	 */
	@Override
	public final void onPositionClick(int position) {
		if(keyword == null || TextUtils.isEmpty(keyword.trim())) {
			return;
		}
		String key = keyword;
		// SINGER (0) and ALBUM (1) are compared with the clicked header position, not with
		// searchState; other positions do nothing.
		if (position == ALBUM || position == SINGER) {
			toggleKeyboard(false);
			SingerAlbumPage singerAlbumPage = new SingerAlbumPage();
			Bundle args = new Bundle();
			args.putString("data", key);
			args.putInt("type", position);
			singerAlbumPage.setArguments(args);
			activity.showFragment(singerAlbumPage);
		}
	}

	/**
	 * Opens the detail page for the song id from the header and hides the keyboard.
	 */
	@Override
	public final void onIdClick(long songId) {
		StatLogger.logSearch("搜索结果播放歌曲");
		NewSongDetailFragment newSongDetailFragment = new NewSongDetailFragment();
		Bundle args = new Bundle();
		args.putLong("key_song_id",songId);
		newSongDetailFragment.setArguments(args);
		activity.showFragment(newSongDetailFragment);
		toggleKeyboard(false);
	}

	/**
	 * Opens a song list page for the singer passed as "data".
	 */
	@Override
	public final void onSingerClick(Singer singer) {
		StatLogger.logSearch("搜索结果进入歌手");
		SongListPage singerIntroFragment = new SongListPage();
		Bundle args = new Bundle();
		args.putSerializable("data", singer);
		singerIntroFragment.setArguments(args);
		activity.showFragment(singerIntroFragment);
		toggleKeyboard(false);
	}

	/**
	 * Opens the album page with the album passed as "data".
	 */
	@Override
	public final void onAlbumClick(Album album) {
		StatLogger.logSearch("搜索结果进入专辑");
		AlbumPage albumPage = new AlbumPage();
		Bundle args = new Bundle();
		args.putSerializable("data", album);
		albumPage.setArguments(args);
		activity.showFragment(albumPage);
		toggleKeyboard(false);
	}

	/**
	 * A suggestion tap fills the input and runs a full search with it.
	 */
	@Override
	public final void onKeywordClick(String key) {
		searchEdit.setText(key);
		registerPlaySongReceiver();
	}
	
	@Override
	public final String getPageName() {
		return title;
	}
	
	@Override
	protected final void updateEditMenu() {
	}
	
	@Override
	protected final void loadData() {
	}

	/**
	 * Position 0 is skipped; others are shifted by the header count, so with one header position 1
	 * becomes index 0.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position > 0) {
			super.onItemClick(parent, view, position - listView.getHeaderViewsCount(), id);
		} 
	}
	
	/**
	 * Hides the keyboard whenever the page is paused.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		toggleKeyboard(false);
	}

	/**
	 * In the history state nothing is shown or hidden here, so updateViewState alone controls the
	 * screen.
	 */
	@Override
	protected final void updateEmptyState() {
		if (searchState == FIRST) {
			// 保证不显示出任何空视图
			return;
		}
		SearchAllList sal = (SearchAllList) songSource;
		if (sal.getResultCount() <= 0) {
			// 没有任何搜索结果
			if (songSource.isRefreshing()) {
				// No results yet but still loading: keep the spinner.
				emptyView.showLoadingLayout();
				emptyView.hideEmptyLayout();
			} else {
				emptyView.hideLoadingLayout();
				emptyView.showEmptyLayout();
				// When loading has ended with no results, a failed load shows the no-network view
				// and a successful one the no-results message.
				if (loadFailed) {
					showNoNetwork();
				} else {
					emptyView.setEmptyTextRes(R.string.empty_search_result);
					emptyView.hideLoadingLayout();
				}
			}
		} else {
			// 有搜索结果，不显示空视图
			emptyView.hideLoadingLayout();
			emptyView.hideEmptyLayout();
		}
	}

	/**
	 * 刷新历史
	 * 
	 */
	public final void refreshHistoryView() {
		// Can run before initViews has created the adapter or list, in which case nothing is done.
		if (historyAdapter == null || keyWordList == null) {
			return;
		}
		// The history list is hidden when there are no entries.
		if (historyAdapter.getCount() == 0) {
			keyWordList.setVisibility(View.GONE);
		} else {
			keyWordList.setVisibility(View.VISIBLE);
		}
		historyAdapter.notifyDataSetChanged();
	}
	/**
	 * 结果加载通知
	 */
	@Override
	public final void onListFlag(AbstractSongList songList, boolean loadFirst) {
		// A callback here counts as a successful load, so the failure flag is cleared before the
		// empty view is updated.
		loadFailed = false;
		updateEmptyState();
		songAdapter.notifyDataSetChanged();
		// With no results the state is left as it was, so the loading or empty view stays.
		if (((SearchAllList) songList).getResultCount() <= 0) {
			return;
		}
		searchState = RESULT;
		updateViewState();
		//初始化头部
		if (loadFirst) {
			// An old header from an earlier search is removed before a new one is built.
			if (listView.getHeaderViewsCount() > 0) {
				listView.removeHeaderView(headerView);
			}
			// The adapter is removed before addHeaderView, and refreshAdapter sets a new one after
			// it.
			listView.setAdapter(null);
			ListView listview = listView;
			headerView = new SearchHeaderView(activity);
			headerView.init();
			headerView.setItemSelectListener(this);
			SearchHeaderView shv = headerView;
			
			// Each header child slides in from 250 px to the right while fading from transparent
			// to opaque, both over 300 ms.
			Animation animation = new TranslateAnimation(250F, 0F, 0F, 0F);
			animation.setDuration(300L);
			animation.setInterpolator(new DecelerateInterpolator());
			Animation animation1 = new AlphaAnimation(0F, 1.0F);
			animation1.setDuration(300L);
			AnimationSet animationset = new AnimationSet(true);
			// The whole set waits 400 ms, and the controller starts each next child 0.2 of the
			// animation's duration after the previous one.
			animationset.setStartOffset(400L);
			animationset.addAnimation(animation);
			animationset.addAnimation(animation1);
			LayoutAnimationController layoutanimationcontroller = new LayoutAnimationController(
					animationset, 0.2F);
			// Order 0 animates children in layout order.
			layoutanimationcontroller.setOrder(0);
			shv.setLayoutAnimation(layoutanimationcontroller);
			
			listview.addHeaderView(headerView, null, false);
			
			refreshAdapter();
			// Result clicks are enabled only once a header and results exist.
			listView.setOnItemClickListener(this);
		}
	}
	
	@Override
	public final void onListCount(AbstractSongList songAdapter, int count) {
		// Moves to the failure state before the base class handles the count.
		searchState = FAIL;
		updateViewState();
		super.onListCount(songAdapter, count);
	}
	
	/**
	 * 重试
	 */
	@Override
	public final void onRetry() {
		// Retry repeats the search with the current input only when the network is available.
		if (HttpUtil.isNetworkAvailable()) {
			registerPlaySongReceiver();
		} else {
			Toast.makeText(activity, R.string.network_dialog_poll_none_content,
					Toast.LENGTH_SHORT).show();
		}
	}
}
