/*
 * Shows one topic's songs under a header with collect, auto-cache, intro and play-all controls.
 * onCreate picks the topic and builds the song loader and adapter; TopicLoadRunnable then wires
 * the loader, registers a state receiver and fetches details when the name is unknown, and
 * TopicTaskCallback fills in the title and header. Collect and cache changes go out as queued
 * offline operations, state broadcasts trigger a throttled adapter refresh, and onDestroy detaches
 * the loader listener and the receiver.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.model.offline.topic.AddCacheTopicOperation;
import com.weibo.wemusic.data.model.offline.topic.AddCollectTopicOperation;
import com.weibo.wemusic.data.model.offline.topic.DeleteCacheTopicOperation;
import com.weibo.wemusic.data.model.offline.topic.DeleteCollectTopicOperation;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.Marker;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.TopicSongLoader;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.ui.adapter.SmallSongAdapter;
import com.weibo.wemusic.ui.view.TopicDetailHeader;
import com.weibo.wemusic.ui.view.WeiboLoginDialog;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.PreferenceUtil;

public final class TopicDetailFragment extends HeaderListFragment implements Marker {
    /**
     * Read once when the class loads, so MusicApplication.getInstance() must already return an
     * instance by then.
     */
    private static final String PAGE_NAME = MusicApplication.getInstance().getString(R.string.behavior_page_topic_detail);

    /**
     * Null when no entity is passed and the source is not "L"; it may become an id-only
     * placeholder before TopicTaskCallback sets the fetched topic.
     */
    Topic topic;

    String topicId;

    /**
     * Passed to the loader's setMode; replaced only by a non-empty key_source_from.
     */
    String sourceFrom = "L";
    Runnable refreshRunnable;
    BroadcastReceiver topicReceiver;
    /**
     * True only for source "M"; it drives the adapter's edit mode and the header's bind.
     */
    boolean fromMusic;
    /**
     * Millisecond time of TopicRefreshRunnable's last adapter refresh.
     */
    long lastRefreshTime;
    /**
     * Time of the last click isRepeatClick accepted; it starts at 0, so the first click always
     * passes.
     */
    long lastClickTime;

    /**
     * Builds a GET RequestTask on ApiUrls.topicDetail formatted with the id and parsed as a Topic;
     * TopicTaskCallback receives the result.
     */
    static void requestTopicDetail(TopicDetailFragment fragment, String id) {
        RequestTask task = new RequestTask(new SimpleParser(Topic.class));
        RequestParams params = new RequestParams();
        params.setParam("url", String.format(ApiUrls.topicDetail, id));
        params.setParam("httpmethod", "GET");
        task.setListener(new TopicTaskCallback(fragment));
        task.execute(new RequestParams[] { params });
    }

    /**
     * Only queues the cache operation; callers refresh songAdapter themselves.
     */
    static void setTopicCached(Topic topic, boolean cached) {	
		if(cached) {
			AddCacheTopicOperation operation = new AddCacheTopicOperation();
            operation.setTopic(topic);
			OfflineOperationManager.getInstance().addOperation(operation);
		}
		else {
			DeleteCacheTopicOperation operation = new DeleteCacheTopicOperation();
            operation.setTopic(topic);
            OfflineOperationManager.getInstance().addOperation(operation);
		}
	}

    /**
     * Does not touch the header: onCollectClick, TopicLoginStatusReceiver and
     * UncollectDialogListener set its collected state before calling this.
     */
    final void setTopicCollected(Topic topic2, boolean flag) {
		if (flag) {
			StatLogger.logTopicDetail("添加收藏");

            AddCollectTopicOperation operation = new AddCollectTopicOperation();
            operation.setTopic(topic2);
            OfflineOperationManager.getInstance().addOperation(operation);
            Toast.makeText(activity, R.string.topic_toast_collect, Toast.LENGTH_SHORT).show();
        } else {
            StatLogger.logTopicDetail("取消收藏");
            
            DeleteCollectTopicOperation operation = new DeleteCollectTopicOperation();
            operation.setTopic(topic2);
            OfflineOperationManager.getInstance().addOperation(operation);
            Toast.makeText(activity, R.string.topic_toast_uncollect, Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * With a topic, the list is aligned to the parent's top so it runs under the title bar, and
     * TopicScrollListener fades the bar over the header; bringToFront keeps the bar drawn above
     * the list.
     */
    static void updateTitleBar(TopicDetailFragment fragment) {
        RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) fragment.listView.getLayoutParams();
        listParams.topMargin = 0;
        if(fragment.topic == null) {
            fragment.titleBar.setTitleText(fragment.activity.getResources().getString(R.string.topic_name));
        } else {
            if(TextUtils.isEmpty(fragment.topic.getName())) {
                fragment.titleBar.setTitleText(fragment.activity.getResources().getString(R.string.topic_name));
            } else {
                fragment.titleBar.setTitleText(fragment.topic.getName());
            }
            listParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            // AbsListView keeps a single scroll listener, so each call replaces the previous one.
            fragment.listView.setOnScrollListener(new TopicScrollListener(fragment));
        }
        fragment.titleBar.bringToFront();
        fragment.titleBar.invalidate();
    }

    // A click within 1.5 seconds of the previous one counts as a repeat
    static boolean isRepeatClick(TopicDetailFragment fragment) {
        // The window runs from the last accepted click, since repeats don't move lastClickTime:
        // accepted at 0, a click at 1000 is dropped and one at 1600 passes. A zero or negative gap
        // also passes. Intro clicks and auto-cache touches share this field.
        long nowClickTime = System.currentTimeMillis();
        long clickGap = nowClickTime - fragment.lastClickTime;
        boolean repeated;
        if(0L < clickGap && clickGap < 1500L) {
            repeated = true;
        } else {
            fragment.lastClickTime = nowClickTime;
            repeated = false;
        }
        return repeated;
    }

    /**
     * Needs a non-null topic. Logged-out users get a login dialog whose receiver collects after
     * success; otherwise the topic is collected at once and, with the auto-cache preference on,
     * also queued for caching.
     */
    static void onCollectClick(TopicDetailFragment fragment) {
    	// 如果当前专辑已收藏
        if(fragment.topic.isCollected()) {
            DialogUtil.showDialogByResIdsWithCallbackPair(fragment.activity, 
            		R.string.topic_dialog_title, R.string.topic_uncollect_msg, 
            		new UncollectDialogListener(fragment) );
        } else if(!LoginManager.isLoggedIn()) {
        	WeiboLoginDialog.show(fragment.activity, fragment.activity.getString(R.string.topic_login_msg), new TopicLoginStatusReceiver(fragment));
        } else {
			((TopicDetailHeader)fragment.getHeaderView()).setCollected(true);
			fragment.setTopicCollected(fragment.topic, true);
			if (PreferenceUtil.isTopicAutoCache()) {
				setTopicCached(fragment.topic, true);
				fragment.songAdapter.notifyDataSetChanged();
			}
		}
    }

    /**
     * One runnable and one receiver per fragment, so the same instances can later be posted,
     * removed and unregistered.
     */
    public TopicDetailFragment() {
        super();
        refreshRunnable = new TopicRefreshRunnable(this);
        topicReceiver = new TopicDetailReceiver(this);
    }

    /**
     * A false result prompts TopicLoadRunnable to fetch details.
     */
    final boolean hasTopicName() {
        return topic != null && !TextUtils.isEmpty(topic.getName());
    }

    @Override
    protected final void initViews() {
        super.initViews();
        if(hasTopicName()) {
            titleBar.setTitleText(topic.getName());
        } else {
            titleBar.setTitleText(activity.getResources().getString(R.string.topic_name));
        }
    }

    @Override
    protected final void showEmptyHint() {
        emptyView.setEmptyTextRes(R.string.podcast_show_no_data);
    }

    @Override
    protected final Runnable createLoadTask() {
        return new TopicLoadRunnable(this);
    }

    @Override
    protected final View createHeaderView() {
        TopicDetailHeader header = new TopicDetailHeader(activity);
        // topic may still be an id-only placeholder here; TopicTaskCallback rebinds the header
        // when details arrive.
        header.bind(topic, fromMusic);
        header.setOnIntroClickListener(new IntroExpandClickListener(this));
        header.setOnSwitchCheckedListener(new CollectCheckedListener(this));
        // TopicAutoCacheTouchListener can consume touches, leaving the switch and its checked listener
        // untouched.
        header.setOnSwitchTouchListener(new TopicAutoCacheTouchListener(this));
        header.setOnPlayClickListener(new TopicPlayAllClickListener(this));
        header.setOnCollectClickListener(new CollectClickListener(this));
        return header;
    }

    @Override
    protected final void updateEmptyState() {
        DataManagerRegistry.getInstance().getCollectLoader().bindTopicCount((TopicSongLoader) songSource);
        super.updateEmptyState();
    }

    @Override
    public final String getPageName() {
        return PAGE_NAME;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Arguments are read without a null check, so the fragment must be created with them.
        Bundle args = getArguments();
        Object topicObj = args.get("key_entity");
        String sourceFrom3 = args.getString("key_source_from");
		// A passed entity wins over key_topic_id.
		if(topicObj != null) { 
			topic = (Topic)topicObj; 
			topicId = topic.getId();
		}
		else {
			topicId = args.getString("key_topic_id");
			if ("L".equals(sourceFrom3)) {
				topic = TopicManager.getInstance().getTopicById(topicId);
			}
		}
		// Both are set before super.onCreate, so base-class code it runs finds them.
		songSource = SongListFactory.getInstance().getTopicSongList(topicId);
		songAdapter = new SmallSongAdapter(activity, songSource);	
		if (!TextUtils.isEmpty(sourceFrom3)) {
			sourceFrom = sourceFrom3;
			fromMusic = "M".equals(sourceFrom3);
		}
		super.onCreate(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        ((TopicSongLoader) songSource).setListener(null);
		// Removes the receiver TopicLoadRunnable registered; the loader listener was cleared just
		// before, so no load callbacks reach the destroyed fragment.
		LocalBroadcasts.unregisterReceiver(topicReceiver);
		super.onDestroy();
	}

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		StatLogger.logTopicDetail("点击任意歌曲播放");
	}

}
