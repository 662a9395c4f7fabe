/*
 * Shows the popular-song list with a daily tab and a weekly tab. onCreate starts from the topic
 * list, and initViews builds the footer, the tab header and the empty view. The song-list
 * callbacks drive the UI: onListFlag installs the header-wrapped adapter the first time, and
 * onListCount refreshes it. PopularTabClickListener swaps the source between the topic and collect
 * lists, and the footer and empty state follow the song count.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.ui.adapter.PopularMusicAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;
import com.weibo.wemusic.ui.view.EmptyView;

public final class PopularSongFragment extends BaseSongListFragment {
    private static final String pageName = MusicApplication.getInstance().getString(R.string.behavior_page_weibo_song_list);

    /**
     * The tab views and selectedTabId are package-private so that PopularTabClickListener can
     * restyle them and switch sources.
     */
    TextView weeklyTab;
    /**
     * Wraps songAdapter and is attached to listView; a new one is built each time the adapter is
     * rebuilt.
     */
    HeaderAdapterWrapper adapter;
    private TextView footerView;
    private LinearLayout headerBar;
    TextView dailyTab;
    int selectedTabId;
    /**
     * Time of the last help click that was acted on. It starts at 0, so the first click always
     * counts.
     */
    private long lastClickTime;

    /**
     * Listener of the list scroll
     */
    public AbsListView.OnScrollListener scrollListener2 = new PopularScrollListener(this);

    /**
     * Shows the list footer only when the list has songs
     */
    final void updateFooterVisibility() {
        if (songSource.getSongCount() > 0)
            footerView.setVisibility(View.VISIBLE);
        else
            footerView.setVisibility(View.GONE);
    }

    private View.OnClickListener createTabClickListener() {
        return new PopularTabClickListener(this);
    }

    @Override
    public final View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.vw_popular_music, null);
    }

    @Override
    public final void onListCount(AbstractSongList list, int size) {
        super.onListCount(list, size);
        titleBar.showProgress(false);
        // adapter stays null until onListFlag first installs it.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        updateFooterVisibility();
    }

    @Override
    public final void onListFlag(AbstractSongList list, boolean flag) {
        loadFailed = false;
        // The first flag installs the adapter. The footer is added only if the list has none, and
        // a new PopularMusicAdapter replaces the one made in onCreate.
        if (listView.getAdapter() == null) {
            if (listView.getFooterViewsCount() <= 0)
                listView.addFooterView(footerView);
            songAdapter = new PopularMusicAdapter(activity, songSource);
            adapter = new HeaderAdapterWrapper(songAdapter);
            adapter.setListView(listView);
            listView.setAdapter(adapter);
        } else if (flag)
            songAdapter.notifyDataSetChanged();
        updateEmptyState();
        updateFooterVisibility();
    }

    @Override
    public final void initViews() {
        String title = activity.getString(R.string.popularity_music_name);
        Bundle data = getArguments();
        // A title_name argument, as PollListFragment passes, overrides the default popularity
        // title.
        if (data != null)
            title = data.getString("title_name", title);
        listView = (ListView) rootView.findViewById(R.id.songlist_list);
        footerView = new TextView(activity);
        // getDimension returns pixels as a float, and rounding gives the vertical padding, e.g.
        // 12.6 px becomes 13.
        int padding = Math.round(activity.getResources().getDimension(R.dimen.popular_music_footer_padding));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.setTextColor(0xffffffff);
        footerView.setPadding(0, padding, 0, padding);
        footerView.setText(R.string.list_finish);
        footerView.setTextSize(14);
        footerView.setGravity(Gravity.CENTER);
        footerView.setLayoutParams(params);
        // The footer starts hidden unless the source already has songs.
        updateFooterVisibility();
        listView.setOnItemClickListener(new PopularItemClickListener(this));
        listView.setOnScrollListener(scrollListener2);
        headerBar = (LinearLayout) rootView.findViewById(R.id.pop_title);
        dailyTab = (TextView) headerBar.findViewById(R.id.popular_top_daily);
        weeklyTab = (TextView) headerBar.findViewById(R.id.popular_top_weekly);
        dailyTab.setBackgroundResource(R.drawable.selector_choice_left_selected);
        dailyTab.setOnClickListener(createTabClickListener());
        weeklyTab.setOnClickListener(createTabClickListener());
        // Daily is selected on entry, matching the selected background set above.
        selectedTabId = R.id.popular_top_daily;
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        emptyView.setEmptyLayoutClickListener(new PopularRetryListener(this));
        titleBar.setTitleText(title);
        updateEmptyState();
    }

    @Override
    public final void onRightClick() {
        super.onRightClick();
        // A second click within 1.5 seconds of the last handled one is ignored
        boolean isDoubleClick = false;
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        // Example: if the last handled click was at t, a click at t+800 ms gives elapsed 800 and
        // is ignored without moving lastClickTime, while a click at t+1600 ms is handled. An
        // elapsed time of zero or less counts as handled.
        if (0L < elapsedTime && elapsedTime < 1500L)
            isDoubleClick = true;
        else
            lastClickTime = currentTime;
        // The help opens only in MainActivity (FragmentContainerActivity hosts this page too).
        if (!isDoubleClick && activity instanceof MainActivity)
            ((MainActivity) activity).showHelp();
    }

    @Override
    public final String getPageName() {
        return pageName;
    }

    @Override
    protected final void updateEditMenu() {
        // The list hides when the source is empty; the loading layout shows only when the source
        // is also refreshing.
        if (songSource.getSongCount() == 0)
            listView.setVisibility(View.GONE);
        else
            listView.setVisibility(View.VISIBLE);
        if (songSource.getSongCount() == 0 && songSource.isRefreshing())
            emptyView.showLoadingLayout();
        else
            emptyView.hideLoadingLayout();
        // Both branches show the help icon. They differ only in the title-bar progress, which is
        // on while refreshing or loading more.
        if (!songSource.isRefreshing() && !songSource.isLoadingMore()) {
            titleBar.setRightImage(R.drawable.a_discover_recommend_hotsong_icon_hlep);
            titleBar.showProgress(false);
            titleBar.setRightVisible(true);
        } else {
            titleBar.setRightVisible(true);
            titleBar.setRightImage(R.drawable.a_discover_recommend_hotsong_icon_hlep);
            titleBar.showProgress(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The topic list and its adapter are set before super.onCreate runs; this is the list the
        // daily tab shows.
        songSource = SongListFactory.getInstance().getTopicList();
        songAdapter = new PopularMusicAdapter(activity, songSource);
        super.onCreate(savedInstanceState);
    }
}
