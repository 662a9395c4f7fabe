/*
 * Shows hot topics as a two-column grid under a header. bindTopics hands the list and the total
 * count to the adapter, lets the adapter decide through hasMore whether the header's more link
 * shows, then resizes the grid. Null or empty input hides the section. openMore logs an event and
 * starts the topic list page through the MainActivity context.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.weibo.wemusic.R;
import com.weibo.wemusic.data.manager.StatisticsManager;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.ui.adapter.TopicAdapter;
import com.weibo.wemusic.ui.page.HotTopicListPage;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.util.CommonUtils;
import com.weibo.wemusic.util.ViewUtils;

import java.util.List;

public class MainTopicView extends LinearLayout implements AdapterView.OnItemClickListener, OnMoreClickListener {

	private TopicAdapter adapter;
	private GridView gridView;
	private MainMusicHeaderView header;
	private Context context;

	public MainTopicView(Context context) {
		super(context);
		this.context = context;
		this.initView();
	}

	public MainTopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initView();
	}
	
	public MainTopicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.initView();
	}

	private void initView() {
		inflate(this.context, R.layout.vw_main_topic, this);
		this.setOrientation(LinearLayout.VERTICAL);
		adapter = new TopicAdapter(context);
		// Two columns here must match the column count given to fitGridViewHeight in bindTopics.
		adapter.setColumns(2);
		gridView = (GridView) findViewById(R.id.gv_music_top);
		header = (MainMusicHeaderView) findViewById(R.id.hv_header);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		header.setMoreListener(this);
	}
	
	@Override
	public final void openMore() {
		StatisticsManager.logEvent("热门话题更多");
        ((MainActivity) context).startPage(new HotTopicListPage());
	}

	/**
	 * @param topics
	 * @param topicCount 
	 */
	public final void bindTopics(List<Topic> topics, final int topicCount) {
		if (CommonUtils.isNotEmpty(topics)) {
			setVisibility(View.VISIBLE);
			adapter.setData(topics);
			// hasMore is read after setData and setTopicCount, so it reflects this call's data and
			// count.
			adapter.setTopicCount(topicCount);
			adapter.notifyDataSetChanged();
			if (adapter.hasMore()) {
				header.setMoreVisible(View.VISIBLE);
			} else {
				header.setMoreVisible(View.GONE);
			}
			// Sizes the grid for two columns after the adapter has been notified of the new data.
			ViewUtils.fitGridViewHeight(gridView, 2);
		} else {
			setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
