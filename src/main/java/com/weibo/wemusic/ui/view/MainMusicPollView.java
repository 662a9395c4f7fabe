/*
 * Main page section for music charts. A grid of Poll items sits under a header whose "more" button
 * opens PopularPollPage. updateList gives the data and a total to PollAdapter, and the adapter's
 * hasMore decides whether "more" shows. Tapping a displayed item stores that chart's cover in
 * PlayerManager's PollInfo for its uicode, then opens PollDetailPage with the same uicode.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.play.PlayerManager;
import com.weibo.wemusic.data.manager.StatisticsManager;
import com.weibo.wemusic.data.model.Poll;
import com.weibo.wemusic.ui.adapter.PollAdapter;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.PollDetailPage;
import com.weibo.wemusic.ui.page.PopularPollPage;
import com.weibo.wemusic.util.ListLayoutUtils;

import java.util.List;

/**
 * Main 页面排行榜显示的部分
 */
public class MainMusicPollView extends LinearLayout implements
		AdapterView.OnItemClickListener, MainSection {

	private GridView gridView;
	private Context context;

	private PollAdapter adapter;
	private MainMusicHeaderView header;

	public MainMusicPollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public MainMusicPollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MainMusicPollView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		inflate(context, R.layout.vw_main_music_poll, this);
		this.setOrientation(VERTICAL);
		adapter = new PollAdapter(context);
		// Fixed at construction; updateList never changes the show count.
		adapter.setShowCount(4);
		gridView = (GridView) findViewById(R.id.gv_music_top);
		header = (MainMusicHeaderView) findViewById(R.id.hv_header);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		header.setMoreListener(this);
	}

	@Override
	public final void onMoreClick() {
		// 点击排行榜more
		MainActivity mainActivity = (MainActivity) context;
		mainActivity.showPage(new PopularPollPage());
	}

	public final void updateList(List<Poll> list, int column) {

		boolean display = (list != null && list.size() > 0);
		if (display) {
			this.setVisibility(VISIBLE);
		} else {
			this.setVisibility(GONE);
			// A null or empty list hides the section and leaves the adapter's earlier data
			// untouched.
			return;
		}

		adapter.setData(list);
		// The column argument is passed as the adapter's total count. hasMore is read after
		// setData and setTotalCount, so it reflects both.
		adapter.setTotalCount(column);
		adapter.notifyDataSetChanged();

		if (adapter.hasMore())
			header.setMoreVisible(VISIBLE);
		else
			header.setMoreVisible(GONE);

		// The height is set after the data change and the more-button decision.
		ListLayoutUtils.setGridViewHeight(gridView, 2);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or beyond the adapter's display count are ignored, so only displayed cells
		// react.
		if (position < adapter.getDisplayCount()) {
			// 点击item
			Poll selectPoll = (Poll) adapter.getData().get(position);
			// The cover is written into the shared PollInfo for this uicode before the detail page
			// opens.
			PlayerManager.getInstance().getPollInfo(selectPoll.getUicode()).setCover(selectPoll.getSongListCover());
			MainActivity mainActivity = (MainActivity) context;
			mainActivity.showPage(PollDetailPage.newInstance(selectPoll.getUicode()));
			// The label uses a 1-based position, so position 0 logs 音乐榜单1, followed by the title
			// and "-more".
			StatisticsManager.logClick("音乐榜单" + (position + 1) + selectPoll.getTitle()
					+ "-" + "more");
		}
	}

}
