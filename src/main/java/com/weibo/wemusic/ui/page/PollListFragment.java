/*
 * Shows the poll lists as an ExpandableListView backed by the shared PollListCache. initViews
 * registers the fragment as the cache's ListDataListener, so index, list and flag changes all run
 * updateEmptyView, and a true flag also attaches the adapter and expands every group. Loading
 * follows visibility: setUserVisibleHint posts message 0 to attach the adapter and, on the first
 * showing, message 1 to refresh the cache through handleMessage. Child clicks open either the
 * popular-song page or a per-poll song list, and onDestroy unregisters from the cache.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.ListDataListener;
import com.weibo.wemusic.data.list.PollListCache;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Poll;
import com.weibo.wemusic.ui.adapter.EmptyAdapter;
import com.weibo.wemusic.ui.adapter.PollExpandableAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.ExpandableAdapterWrapper;
import com.weibo.wemusic.ui.view.EmptyView;

import java.util.List;

public final class PollListFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, ListDataListener {
    /**
     * Resolved once, when the class loads, from the application's string resources; BaseFragment
     * reports it to StatsReporter on resume and pause.
     */
    private static final String pageName = MusicApplication.getInstance().getString(R.string.behavior_page_poll_list);

    /**
     * Listener of the list scroll
     */
    public AbsListView.OnScrollListener scrollListener = new PollScrollListener(this);
    /**
     * Shared cache from DataManagerRegistry, set in initViews and, if still null, in refreshPolls;
     * updateEmptyView and onDestroy dereference it.
     */
    private PollListCache pollManager;
    private ExpandableListView pollList;
    private PollExpandableAdapter pollAdapter;
    private EmptyView emptyView;
    /**
     * Set once message 1 has run refreshPolls, so later showings of the page schedule no further
     * refresh.
     */
    private boolean dataLoaded = false;
    /**
     * True from the end of initViews; setUserVisibleHint uses it to choose between an immediate
     * adapter attach and one delayed by 150 ms.
     */
    private boolean viewReady = false;

    /**
     * While refreshing, an empty cache shows the loading layout (size2() == 0 and refreshing gives
     * loading, with the empty layout hidden). Once idle, an empty cache shows the empty layout,
     * whose click runs onClick and retries.
     */
    private void updateEmptyView() {
        if (pollManager.isRefreshing()) {
            emptyView.hideEmptyLayout();
            if (pollManager.size2() == 0)
                emptyView.showLoadingLayout();
            else
                emptyView.hideLoadingLayout();
        } else {
            emptyView.hideLoadingLayout();
            if (pollManager.size2() == 0)
                emptyView.showEmptyLayout();
            else
                emptyView.hideEmptyLayout();
        }
    }

    private void refreshPolls() {
        // Without a network only a short toast is shown, but the empty view below is still
        // updated.
        if (HttpUtil.isNetworkAvailable()) {
            if (pollManager == null) {
                pollManager = DataManagerRegistry.getInstance().getCache();
                pollManager.addListener(this);
            }
            Fragment f = getParentFragment();
            // Tab progress is shown only when the parent is a DiscoverFragment and refresh() returns
            // true.
            if (f instanceof DiscoverFragment)
                if (pollManager.refresh())
                    ((DiscoverFragment) f).showTabProgress(3);
        } else
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        updateEmptyView();
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.act_poll_list, null);
    }

    @Override
    public final void onIndexChanged(int index) {
        updateEmptyView();
    }

    @Override
    public final void onListChanged(List<?> list) {
        updateEmptyView();
    }

    @Override
    public final void onFlagChanged(boolean flag) {
        // Runs on every flag change; a false flag only updates the loading and empty state.
        updateEmptyView();
        if (flag) {
            // The adapter is attached lazily: if message 0 has not yet set one, pollAdapter is
            // wrapped and attached here.
            if (pollList.getExpandableListAdapter() == null) {
                ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(pollAdapter);
                wrapper.setListView(pollList);
                wrapper.init();
                pollList.setAdapter(wrapper);
            }
            pollAdapter.notifyDataSetChanged();
            // Groups are expanded in code because onGroupClick consumes group clicks, so the user
            // cannot expand them.
            for (int i = 0; i < pollAdapter.getGroupCount(); i++) {
                if (!pollList.isGroupExpanded(i))
                    pollList.expandGroup(i);
            }
        }
    }

    @Override
    protected final void initViews() {
        // Registering here routes later cache changes to onIndexChanged, onListChanged and
        // onFlagChanged.
        pollManager = DataManagerRegistry.getInstance().getCache();
        pollManager.addListener(this);
        pollList = (ExpandableListView) rootView.findViewById(R.id.lv_music_poll);
        pollList.setClickable(true);
        pollList.setFocusable(true);
        pollList.setOnChildClickListener(this);
        pollList.setOnGroupClickListener(this);
        pollList.setOnScrollListener(scrollListener);
        pollAdapter = new PollExpandableAdapter(activity, pollManager);
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        emptyView.setEmptyLayoutClickListener(this);
        viewReady = true;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Message 0, posted on each showing, attaches a new wrapper and expands the groups.
        // Message 1, posted only until the first refresh, starts the refresh. Other codes are
        // ignored but still reported as handled.
        switch (msg.what) {
        case 0:
            ExpandableAdapterWrapper wrapper = new ExpandableAdapterWrapper(pollAdapter);
            wrapper.setListView(pollList);
            wrapper.init();
            pollList.setAdapter(wrapper);
            for (int i = 0; i < pollAdapter.getGroupCount(); i++) {
                if (!pollList.isGroupExpanded(i))
                    pollList.expandGroup(i);
            }
            break;
        case 1:
            refreshPolls();
            dataLoaded = true;
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public final String getPageName() {
        return pageName;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A null poll means the position could not be resolved, and the click then does nothing.
        Poll poll = pollManager.getPoll(groupPosition, childPosition);
        if (poll != null) {
            final String suicode = poll.getUicode();
            // The "popularsongs" poll opens PopularSongFragment with the poll title as title_name;
            // every other poll opens a song list keyed by its uicode.
            if (!TextUtils.isEmpty(suicode) && suicode.equals("popularsongs")) {
                final PopularSongFragment fragment = new PopularSongFragment();
                Bundle data = new Bundle();
                data.putString("title_name", poll.getTitle());
                fragment.setArguments(data);
                activity.showFragment(fragment);
            } else {
                // The title is stored on the named cache because newInstance gets a null name
                // here, so PollSongListFragment falls back to the cache title.
                SongListFactory.getInstance().getNamedSongListCache(poll.getUicode()).setTitle(poll.getTitle());
                activity.showFragment(PollSongListFragment.newInstance(poll.getUicode(), null));
            }
            StatLogger.logDiscoverTab("排行Tab事件总数");
            StatLogger.logRankingList("查看" + poll.getTitle());
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        refreshPolls();
    }

    @Override
    public final void onDestroy() {
        // super.onDestroy runs first, so any UpdateCallback is notified before this fragment stops
        // listening to the cache.
        super.onDestroy();
        pollManager.removeListener(this);
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true consumes group clicks, so the groups expanded elsewhere cannot be
        // collapsed by the user.
        return true;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: on the first showing before initViews has run, message 0 is posted after 150 ms
        // and message 1 after 1000 ms. Later showings post only message 0.
        if (isVisibleToUser) {
            if (viewReady)
                loadHelper.sendEmptyMessage(0);
            else
                loadHelper.sendEmptyMessageDelayed(0, 150);
            if (!dataLoaded)
                loadHelper.sendEmptyMessageDelayed(1, 1000);
        } else if (dataLoaded)
            pollList.setAdapter(new EmptyAdapter());
    }
}
