/*
 * Shows one page of topics as image cards and opens a topic's detail fragment on tap. The
 * constructor fetches the topic list from TopicManager for the loader's current page and page
 * size, and every notifyDataSetChanged fetches it again, refilling the same list in place before
 * telling observers. getView recycles rows through a TopicViewHolder tag and starts the background
 * image load with a TopicImageCallback. It also attaches a position-bound TopicClickListener to
 * the mask image, which sits over the card and takes the taps.
 */
package com.weibo.wemusic.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.PagedTopicListLoader;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.ui.page.BaseFragmentActivity;
import com.weibo.wemusic.ui.page.TopicDetailFragment;
import com.weibo.wemusic.util.FormatUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public final class TopicListAdapter extends BaseAdapter {
	
	private PagedTopicListLoader dataSource;
	
	private BaseFragmentActivity activity;
	
	/**
	 * notifyDataSetChanged refills this list in place instead of replacing it, so the adapter
	 * keeps the same list object for its whole life.
	 */
	private CopyOnWriteArrayList<Topic> topics;
	
	public TopicListAdapter(BaseFragmentActivity activity, PagedTopicListLoader dataSource) {
		this.activity = activity;
		this.dataSource = dataSource;
		this.topics = TopicManager.getInstance().getTopicPage(this.dataSource.getPage(), this.dataSource.getPageSize());		
	}

	@Override
	public final int getCount() {
		// A null list and an empty list both count as zero rows.
		return FormatUtil.isNotEmpty(topics) ? topics.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// Positions past the end give null, which TopicClickListener checks for.
		return FormatUtil.isNotEmpty(topics) && position < topics.size() ? topics.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup) {
		// A view without a tag is inflated fresh instead of reused, because every later step reads
		// the holder from the tag.
		if(view == null || view.getTag() == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.vw_topiclist_item, null); 
			TopicViewHolder holder = new TopicViewHolder();
			holder.defaultImage = (ImageView) view.findViewById(R.id.iv_topic_default);
			holder.backgroundImage = (ImageView) view.findViewById(R.id.iv_topic_bg);
			holder.maskImage = (ImageView) view.findViewById(R.id.iv_mask_bg);
			holder.playCountView = (TextView) view.findViewById(R.id.tv_play_count);			
			holder.nameView = (TextView) view.findViewById(R.id.tv_topic_name);
			view.setTag(holder);
		}
		TopicViewHolder holder = (TopicViewHolder) view.getTag();
		// A new listener is made on each bind, so a recycled row always opens the topic at its
		// current position.
		TopicClickListener topicListener = new TopicClickListener(position);
		Topic topic = (Topic) getItem(position);
		holder.nameView.setText(topic.getName());
		holder.playCountView.setText(topic.getPlayTimes());		
		ImageManager.builder(topic.getRecommendImage())
		.setDisplayMode(6)
		.setLoadingRes(R.drawable.a_discover_card_206)
		.setListener(new TopicImageCallback(this, holder)).into(holder.backgroundImage);			
		holder.maskImage.setOnClickListener(topicListener);		
		return view;
	}
	
	final class TopicViewHolder {
		
		public ImageView defaultImage;
		
		public ImageView backgroundImage;
		
		private ImageView maskImage;
		
		public TextView playCountView;
		
		private TextView nameView;
	}
	
	private final class TopicClickListener implements View.OnClickListener {
		
		private int position;
		
		public TopicClickListener(int position) {
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			// The topic is looked up again at click time. If the page was refreshed after binding,
			// the click opens whatever topic now sits at this position, or does nothing if the
			// list has shrunk below it.
			Topic topic = (Topic) getItem(position);
			if(topic != null) {
				Bundle bundle = new Bundle();
				bundle.putString("key_topic_id", topic.getId());
				bundle.putString("key_source_from", "L");
				TopicDetailFragment fragment = new TopicDetailFragment();
				fragment.setArguments(bundle);
				activity.showFragment(fragment);
				// Two statistics events follow the navigation, and the second one is tagged with
				// the topic's name.
				StatLogger.logDiscoverTab("歌单Tab事件总数");
	    		String statisticsTag = "进入" + topic.getName() + "详情";
	    		com.b.a.b_2.a(MusicApplication.getInstance(), "SM3InTopic", statisticsTag);
			}
		}		
	}
	
	@Override
	public final void notifyDataSetChanged() {
		// The list is refilled before super runs, so observers that query getCount or getItem in
		// response already see the new page.
		topics.clear();
		topics.addAll(TopicManager.getInstance().getTopicPage(dataSource.getPage(), dataSource.getPageSize()));
		super.notifyDataSetChanged();
	}
}
