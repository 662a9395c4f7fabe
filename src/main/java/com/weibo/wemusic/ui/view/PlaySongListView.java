/*
 * Shows the now-playing song list. It binds an AbstractSongList to a ListView through
 * PlaySongListAdapter wrapped in HeaderAdapterWrapper, and registers itself as the list's
 * ListCallback so load results redraw the adapter. Item taps and scroll-to-end go to
 * SongItemClickListener and SongListScrollListener, which read this view's package-private
 * context, adapter and songList fields. updateCurrentSong and the list callbacks dereference
 * adapter, so setSongList must run first. detachSongList removes the listener registration.
 */
package com.weibo.wemusic.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.ListCallback;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.PlaySongListAdapter;
import com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper;

import java.util.List;

/**
 * 正在播放列表
 *
 */
public final class PlaySongListView extends LinearLayout implements ListCallback {

    @SuppressWarnings("FieldCanBeLocal")
	Context context;
    private ListView listView;
    private TextView titleView;
    /**
     * Null until the first setSongList; shared with the click and scroll listeners.
     */
    PlaySongListAdapter adapter;
    AbstractSongList songList;
    /**
     * Both listeners are created in field initializers, before the constructor body runs, and each
     * holds this view.
     */
    private AbsListView.OnScrollListener scrollListener = new SongListScrollListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new SongItemClickListener(this);

    public PlaySongListView(Context context) {
        super(context);
        this.context = context;
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout.
        View view = LayoutInflater.from(this.context).inflate(R.layout.vw_play_songlist, this);
        this.titleView = (TextView) view.findViewById(R.id.play_list_title);
        this.listView = (ListView) view.findViewById(R.id.play_list_listview);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setOnItemClickListener(this.itemClickListener);
    }

    public final void updateCurrentSong() {
        Song currentSong = MusicApplication.getPlayer().getCurrentSong();
        // Highlights the playing song, then scrolls so its row sits near the vertical middle.
        this.adapter.setSelectedSong(currentSong);
        this.adapter.notifyDataSetChanged();
        //让当前播放的项目在列表的中间
        int currentIndex = MusicApplication.getPlayerController().getCurrentIndex();
        // Row height is sampled from the first child; with no children yet, the scroll is skipped.
        View view = this.listView.getChildAt(0);
        if (view != null) {
            int height = view.getHeight();
            // Example: list height 1000 and row 120 give itemCount ceil(8.33) = 9; currentIndex 10
            // gives firstCount 10 - 4 + 1 = 7, and offset (1000 % 120) / 2 = 20, so row 7 is
            // placed 20px from the top.
            int itemCount = (int) Math.ceil(1.0 * this.listView.getHeight() / height);
            int firstCount = currentIndex - itemCount / 2 + 1;
            // Clamped to 0 for songs near the start of the list.
            firstCount = firstCount >= 0 ? firstCount : 0;
            this.listView.smoothScrollToPositionFromTop(firstCount, (this.listView.getHeight() % height) / 2);
        }
    }

    public final void setSongList(AbstractSongList songList) {
        // Unregisters from the old list only when a different list is passed.
        if (this.songList != null && this.songList != songList) {
            this.songList.removeListener(this);
        }
        this.songList = songList;
        // songList must be non-null here, since it is dereferenced at once.
        this.songList.addListener(this);
        this.titleView.setText(this.songList.getTitle());
        // The adapter and header wrapper are built once; later lists are swapped in with setData
        // so the ListView keeps the same adapter.
        if (this.adapter == null) {
            this.adapter = new PlaySongListAdapter(this.context, this.songList);
            HeaderAdapterWrapper wrapper = new HeaderAdapterWrapper(this.adapter);
            wrapper.setListView(this.listView);
            this.listView.setAdapter(wrapper);
        } else {
            this.adapter.setData(this.songList);
        }
        this.adapter.notifyDataSetChanged();
        // Jumps without animation to the controller's current index.
        this.listView.setSelection(MusicApplication.getPlayerController().getCurrentIndex());
    }

    @Override
    public final void onListCount(AbstractSongList list, int count) {
        // A count of exactly 200 selects the server-data error toast, and any other count the
        // network error toast; the footer is refreshed either way.
        if (count == 200) {
            Toast.makeText(this.context, R.string.server_data_error, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.context, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        this.adapter.updateFooter();
    }

    @Override
    public final void onListIds(AbstractSongList list, List<String> songs) {
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onListFlag(AbstractSongList list, boolean empty) {
        // Only an empty flag triggers a redraw.
        if (empty) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public final void detachSongList() {
        // Does nothing if no list was ever set.
        if (this.songList != null) {
            this.songList.removeListener(this);
        }
    }
}
