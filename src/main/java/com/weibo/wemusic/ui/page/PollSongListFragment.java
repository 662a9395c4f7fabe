/*
 * Shows the songs of one poll list, taken from the SongListFactory named cache that is keyed by
 * the poll id passed as an argument. onCreate reads the arguments and builds the source and
 * adapter before the base class runs, initViews sets the title, and song clicks are logged after
 * the base class has handled them.
 */
package com.weibo.wemusic.ui.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.ui.adapter.ListFinishAdapter;

public final class PollSongListFragment extends BaseSongListFragment {
    private static final String pollSongPageName = MusicApplication.getInstance().getString(R.string.behavior_page_poll_song_list);
    private static final String newSongPageName = MusicApplication.getInstance().getString(R.string.behavior_page_new_song_list);
    /**
     * Id of the poll list
     */
    private String pollId;
    /**
     * Verify if is new songs
     */
    private boolean isNewSongs;
    private String title = "";

    /**
     * Creates a new instance of the fragment
     * 
     * @param pollId
     *            Id of the poll
     * @param pollName
     *            Title of the fragment
     * @return New created instance
     */
    public static PollSongListFragment newInstance(final String pollId, final String pollName) {
        // Both values go into the arguments. A null pollName, as PollListFragment passes, makes
        // initViews show the cache title.
        PollSongListFragment fragment = new PollSongListFragment();
        Bundle data = new Bundle();
        data.putString("extra_poll_list_id", pollId);
        data.putString("title", pollName);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected final void initViews() {
        super.initViews();
        // A non-empty title argument wins; otherwise the title stored on the named cache is shown.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitleText(title);
        } else {
            titleBar.setTitleText(songSource.getTitle());
        }
    }

    @Override
    protected final int getLoadDelay() {
        return 1000;
    }

    @Override
    protected final boolean isBatchEditable() {
        return false;
    }

    @Override
    public final String getPageName() {
        return isNewSongs ? newSongPageName : pollSongPageName;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Arguments must be set, as newInstance does. songSource and songAdapter are assigned
        // before super.onCreate runs.
        Bundle data = getArguments();
        pollId = data.getString("extra_poll_list_id");
        title = data.getString("title");
        songSource = SongListFactory.getInstance().getNamedSongListCache(pollId);
        // Picks the page name: a source title equal to the new_music_name string marks the
        // new-songs list.
        isNewSongs = MusicApplication.getInstance().getString(R.string.new_music_name).equals(songSource.getTitle());
        songAdapter = new ListFinishAdapter(activity, songSource);
        super.onCreate(savedInstanceState);
        // An empty or missing poll id closes the page once it is created, popping the back stack
        // or finishing the activity.
        if (TextUtils.isEmpty(pollId))
            popOrFinish();
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        StatLogger.logRankingList("播放" + songSource.getTitle());
    }
}
