/*
 * Topic tab that pages through a shared PagedTopicListLoader and shows it through a
 * CardGridRowAdapter. initViews gets the loader, adds a load-more footer and builds the adapters,
 * but the ListView gets its adapter only through message 0 on loadHelper, sent when the tab
 * becomes visible. Message 1 runs the first refreshTopics once. The listener callbacks and
 * refreshTopics keep the EmptyView's empty and loading layouts in step with the loader's size2()
 * and isRefreshing(), and updateFooter sets the footer from the paging state.
 */
package com.weibo.wemusic.ui.page;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.ListDataListener;
import com.weibo.wemusic.data.list.PagedTopicListLoader;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.ui.adapter.CardGridRowAdapter;
import com.weibo.wemusic.ui.adapter.TopicListAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.BaseAdapterWrapper;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;
import com.weibo.wemusic.ui.view.EmptyView;

import java.util.List;

/**
 * Topic tab inside DiscoverFragment. The adapter is attached while the tab is visible and dropped when
 * it is hidden after the first load.
 */
public final class TopicListFragment extends BaseFragment implements ListDataListener {

    /**
     * Resolved once, when the class is first initialized, so the application instance must exist
     * by then.
     */
    private static final String title = MusicApplication.getInstance().getString(R.string.discover_topic);

    private ListView        listView;
    /**
     * The footer and its two children are shown and hidden together by setFooterVisibility.
     * updateFooter then toggles the progress on its own.
     */
    protected View          footerView;
    protected View          footerProgress;
    protected TextView      footerText;
    private EmptyView       emptyView;
    
    private TopicListAdapter topicAdapter;

    /**
     * Shared loader from DataManagerRegistry. Its page is reset in initViews and this listener is
     * removed in onDestroy.
     */
    PagedTopicListLoader           topicSource;
    /**
     * Time of the last accepted loadMore, used to drop taps that come within 1500 ms.
     */
    long            lastLoadTime;

    /**
     * Card-row adapter over topicAdapter, attached to the list only through message 0.
     */
    private CardGridRowAdapter gridDecoration;

    /**
     * Set once message 1 has run the first refresh. After that, hiding the tab detaches the
     * adapter.
     */
    private boolean loadedOnce = false;
    /**
     * Set at the end of initViews. It decides whether message 0 is sent at once or 150 ms later.
     */
    private boolean initialized = false;

    private void setFooterVisibility(int visibility) {
        footerView.setVisibility(visibility);
        footerProgress.setVisibility(visibility);
        footerText.setVisibility(visibility);
    }

    void loadMore() {
        long now = System.currentTimeMillis();
        long elapsed = now - lastLoadTime;
        boolean tooFrequent;
        // 两次加载间隔过短时忽略本次点击
        if (0L < elapsed && elapsed < 1500L) {
            tooFrequent = true;
        } else {
            lastLoadTime = now;
            tooFrequent = false;
        }
        if (!tooFrequent) {
            if (topicSource.hasMore()) {
                // The footer is shown before the request, and also when offline, so that
                // updateFooter can set its text from isLoadingMore.
                setFooterVisibility(View.VISIBLE);
                if (HttpUtil.isNetworkAvailable()) {
                    topicSource.loadMore();
                } else {
                    Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                updateFooter();
            } else {
                updateFooter();
                setFooterVisibility(View.GONE);
            }
        }
    }

    /**
     * refresh() is called only when online and the parent is a DiscoverFragment, and the tab is
     * reloaded only when it returns true. The three views are redrawn in every case.
     */
    final void refreshTopics() {
        if (!HttpUtil.isNetworkAvailable()) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        } else {
            Fragment fragment = getParentFragment();
            if (fragment instanceof DiscoverFragment) {
                if (topicSource.refresh()) {
                    ((DiscoverFragment) fragment).reloadTab(1);
                }
            }
        }
        updateEmptyStateView();
        updateLoadingState();
        updateFooter();
    }

    private void updateEmptyStateView() {
        // The empty layout shows only when the loader holds no items and is not refreshing, so a
        // first refresh shows the spinner instead.
        if(topicSource.size2() == 0 && !topicSource.isRefreshing()) {
            emptyView.showEmptyLayout();
        } else {
            emptyView.hideEmptyLayout();
        }
    }

    private void updateLoadingState() {
        if (topicSource.isRefreshing() && topicSource.size2() <= 0) {
            emptyView.showLoadingLayout();
        } else {
            emptyView.hideLoadingLayout();
        }
    }

    final void updateFooter() {
        if (!topicSource.hasMore()) {
            setFooterVisibility(View.GONE);
        } else {
            // Example: page 2 with page size 10 needs at least 20 items. With 15 the footer hides;
            // with 20 it shows, with the loading text while isLoadingMore.
            if (topicAdapter.getCount() < topicSource.getPage() * topicSource.getPageSize()) {
                setFooterVisibility(View.GONE);
            } else {
                setFooterVisibility(View.VISIBLE);

                if (!topicSource.isLoadingMore()) {
                    footerProgress.setVisibility(View.GONE);
                    footerText.setText(R.string.list_load_more);
                } else {
                    footerProgress.setVisibility(View.VISIBLE);
                    footerText.setText(R.string.list_more_loading);
                }
            }
        }
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.vw_topiclist, null);
    }

    /**
     * Failure callback. A failType of 200 gives the server-data toast, and any other value the
     * network toast.
     */
    @Override
    public final void onIndexChanged(int failType) {
        updateLoadingState();

        if (failType == 200) {
            Toast.makeText(activity, R.string.server_data_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        updateEmptyStateView();
    }

    @Override
    public final void onListChanged(List source) {
        // Both success callbacks re-bind the topics and redraw the loading and empty layouts.
        updateLoadingState();
        topicAdapter.notifyDataSetChanged();
        updateEmptyStateView();
    }

    @Override
    public final void onFlagChanged(boolean success) {
        updateLoadingState();
        topicAdapter.notifyDataSetChanged();
        updateEmptyStateView();
    }

    @Override
    protected final void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_topic);
        // Because the loader is shared, resetPage starts paging over, and the listener is added
        // here and removed in onDestroy.
        topicSource = DataManagerRegistry.getInstance().getTopicLoader();
        topicSource.resetPage();
        topicSource.addListener(this);

        footerView = LayoutInflater.from(activity).inflate(R.layout.vw_generic_listview_footer, null);
        footerProgress = footerView.findViewById(R.id.footer_progress);
        footerText = (TextView) footerView.findViewById(R.id.footer_txt);
        listView.addFooterView(footerView);
        footerView.setOnClickListener(new LoadMoreClickListener(this));

        // 第一页topic不超过3个时隐藏footer
        if (TopicManager.getInstance().getTopicPage(1, topicSource.getPageSize()).size() <= 3) {
            setFooterVisibility(View.GONE);
        }

        topicAdapter = new TopicListAdapter(activity, topicSource);
        int margin = Math.round(activity.getResources().getDimension(R.dimen.topic_row_spacing));
        gridDecoration = new CardGridRowAdapter(activity, topicAdapter, 3, margin);

        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        emptyView.setEmptyLayoutClickListener(new TopicEmptyClickListener(this));

        listView.setOnScrollListener(new PageScrollListener(this));

        initialized = true;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Message 0 attaches a fresh HeaderAdapterWrapper with no initial delay each time. Message
        // 1 runs the first refresh and marks it done.
        switch (msg.what) {
        case 0:
            BaseAdapterWrapper adapter = new HeaderAdapterWrapper(gridDecoration);
            adapter.setListView(this.listView);
            adapter.setInitialDelayMillis(0L);
            this.listView.setAdapter(adapter);
            break;
        case 1:
            refreshTopics();
            this.loadedOnce = true;
            break;
        default:
            break;
        }
        // Returns true for every message, including unknown ones.
        return true;
    }

    @Override
    public final String getPageName() {
        return title;
    }

    @Override
    public final void onDestroy() {
        topicSource.removeListener(this);
        super.onDestroy();
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleHint) {
        super.setUserVisibleHint(isVisibleHint);
        if (isVisibleHint) {
            // Images pause when the tab appears, and ImageLoadRunnable is posted 1000 ms later.
            ImageManager.pause();
            loadHelper.postDelayed(new ImageLoadRunnable(this), 1000);
            // 视图已初始化则立即设置适配器,否则延迟设置
            if (this.initialized) {
                loadHelper.sendEmptyMessage(0);
            } else {
                loadHelper.sendEmptyMessageDelayed(0, 150);
            }

            // The first refresh waits 1000 ms. loadedOnce is set only when message 1 is handled.
            if (!this.loadedOnce) {
                loadHelper.sendEmptyMessageDelayed(1, 1000);
            }
        } else if (this.loadedOnce) {
            this.listView.setAdapter(null);
            setFooterVisibility(View.GONE);
        }
    }
}
