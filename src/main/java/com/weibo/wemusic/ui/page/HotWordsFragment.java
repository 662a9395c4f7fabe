/*
 * Search-discovery page: a list of hot search words under a fixed header, plus a search bar that
 * opens SearchFragment. initViews builds the header and adapter and fills the list from words
 * cached in preferences. Each visibility change schedules LoadHotWordsTask 800 ms later; its
 * callback shows the fetched words and saves them back to preferences through SaveHotWordsTask.
 * Cached and network words both reach the adapter through showHotWords.
 */
package com.weibo.wemusic.ui.page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.HotWords;
import com.weibo.wemusic.ui.adapter.SearchHistoryAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.BaseAdapterWrapper;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;
import com.weibo.wemusic.util.PreferenceUtil;

/**
 * 搜索发现界面
 */
public class HotWordsFragment extends BaseFragment {
    /**
     * Act Id名称
     */
    private static final String behaviorName = MusicApplication.getInstance().getString(R.string.behavior_page_hot_words);

	/**
	 * 热词数据适配Adapter
	 */
	SearchHistoryAdapter adapter;

	/**
	 * 搜索框背景视图
	 */
	private LinearLayout searchBar;

	/**
	 * 搜索列表视图
	 */
	private ListView keyWordList;

	/**
	 * Requires the adapter that initViews creates.
	 */
	final void showHotWords(HotWords hotWords, boolean refreshCache) {
		this.adapter.setWords(hotWords.getWords());

		if (adapter != null && keyWordList != null) {
			// An empty word list hides the whole list, header included.
			if (adapter.getCount() == 0) {
				keyWordList.setVisibility(View.GONE);
			} else {
				keyWordList.setVisibility(View.VISIBLE);
			}

			adapter.notifyDataSetChanged();
		}

		// Only network results pass true, so the cached words shown from initViews are not written
		// back.
		if (refreshCache) {
			TaskExecutor.getInstance().execute(new SaveHotWordsTask(this, hotWords));
		}
	}

	/**
	 * 更新Adapter
	 */
	private void updateAdapter() {
		// Each call wraps the adapter in a new HeaderAdapterWrapper and sets it on the list.
		// Nothing happens before initViews has found the list.
		if (keyWordList != null) {
			BaseAdapterWrapper headerAdapter = new HeaderAdapterWrapper(adapter);
			headerAdapter.setListView(keyWordList);
			keyWordList.setAdapter(headerAdapter);
		}
	}

	/**
	 * 创建View
     * @return 根布局
	 */
	@Override
	public final View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.vw_discovery, null);
	}

	/**
	 * 初始化Views
	 */
	@Override
	protected final void initViews() {
		searchBar = (LinearLayout) rootView.findViewById(R.id.searchbar_layout);
		keyWordList = (ListView) rootView.findViewById(R.id.key_word_list);

		searchBar.setOnClickListener(new SearchBarClickListener(this));

		// 列表头部特殊处理
		TextView temp = new TextView(getActivity());
		temp.setTextColor(getResources().getColor(R.color.highlight_search));
		temp.setText(R.string.hot_words_search);
		temp.setTextSize(17);
		temp.setPadding(getResources().getDimensionPixelSize(R.dimen.search_margin_left), 0, 0, 0);

		// The header cannot be selected and shifts item positions by one; HotWordItemClickListener
		// accounts for that shift.
		keyWordList.addHeaderView(temp, null, false);
		keyWordList.setTag(temp);

		adapter = new SearchHistoryAdapter(activity);

		keyWordList.setOnItemClickListener(new HotWordItemClickListener(this));
		updateAdapter();

		// Shows the cached words at once, without saving them again.
		showHotWords(PreferenceUtil.getHotWords(), false);
	}

	/**
	 * 页面可见时的行为
	 * @param isVisible - 是否可见
	 */
	@Override
	public final void onVisibilityChanged(boolean isVisible) {
		// Any visibility change, shown or hidden, schedules a fetch 800 ms later and rebinds the
		// adapter.
		loadHelper.postDelayed(new LoadHotWordsTask(this), 800);
		updateAdapter();
	}

	/**
	 * 获取页面名称
     * @return 页面名称
	 */
	@Override
	public final String getPageName() {
		return behaviorName;
	}
}
