/*
 * Page listing the songs of the list returned by SongListFactory's getWeiboList, with a scan
 * button in its header. A click on that button starts loadLocalSongs with a ScanProgressListener,
 * whose start and finish messages carry codes 2 and 1, the codes handleMessage handles. Code 2
 * locks the button, shows progress and records the song count. Code 1 restores the controls and
 * toasts how many songs were added. Deletions change the in-memory list on the calling thread and
 * hand the database and cache work to TaskExecutor.
 */
package com.weibo.wemusic.ui.page;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.ui.adapter.SongListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class LocalSongsPage extends HeaderListFragment implements Handler.Callback, View.OnClickListener, SongDeleteCallback
{
    private static final String behaviorName = MusicApplication.getInstance().getString(R.string.behavior_page_my_local);
    private Button scanButton;
    /**
     * Song count taken when a scan starts; the finish handler subtracts it from the new count.
     */
    private int lastLocalCount;
    /**
     * Time the scan-start message was handled; ScanProgressListener measures the scan's duration
     * from it.
     */
    long scanStartTime;

    /**
     * Removes the songs' keys from the in-memory list and queues a DeleteLocalSongsTask for the
     * database and cache work. It then notifies the list's listeners and finishes activity2, all
     * without waiting for that task.
     */
    public final void deleteSongs(Activity activity2, ArrayList<Song> list, boolean flag)
    {
        List<String> keys = SongDataManager.extractSongKeys(list, false);
        songSource.removeSongs(keys, true);
        TaskExecutor.getInstance().execute(new DeleteLocalSongsTask(this, list, flag));
        songSource.notifyRefreshed(true);
        activity2.finish();
    }

    /**
     * Single-song form: removes the key from the list, queues a DeleteLocalSongTask and notifies
     * listeners, without finishing any activity.
     */
    public final void deleteSong(Song song, boolean flag)
    {
        songSource.deleteSong(song.getKey());
        TaskExecutor.getInstance().execute(new DeleteLocalSongTask(this, song, flag));
        songSource.notifyRefreshed(true);
    }

    protected final void initViews()
    {
        super.initViews();
        titleBar.setTitleRes(R.string.my_music_local);
        titleBar.enableMarquee();
        updateEmptyState();
    }

    protected final void showEmptyHint()
    {
        emptyView.setEmptyTextRes(R.string.have_no_local_song);
    }

    protected final Runnable createLoadTask()
    {
        return new LocalSongsPollTask(this);
    }

    protected final View createHeaderView()
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.vw_local_songs_header, null);
        scanButton = (Button)view.findViewById(R.id.local_songs_scan);
        scanButton.setOnClickListener(this);
        // After one second, scrolls the list to position 1 if it has any rows.
        loadHelper.postDelayed(new ScrollToTopTask(this), 1000L);
        return view;
    }

    public final boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 1:
            // Scan finished
            if(isAdded())
            {
                scanButton.setText(getString(R.string.my_music_local_scan));
                scanButton.setClickable(true);
                titleBar.showProgress(false);
                titleBar.setRightEnabled(true);
                updateEmptyState();
                songAdapter.notifyDataSetChanged();
            }
            // The toasts are built from the activity, so they show even when the fragment is no
            // longer added. Example: 10 songs at scan start and 13 now give i = 3, and the result
            // message is formatted with 3. Zero or fewer gives the no-new-songs message instead.
            int i = songSource.getSongCount() - lastLocalCount;
            if(i > 0)
                Toast.makeText(activity, String.format(activity.getString(R.string.my_music_scan_result), new Object[] {
                    Integer.valueOf(i)
                }), 0).show();
            else
                Toast.makeText(activity, activity.getString(R.string.my_music_scan_no), 0).show();
            break;

        case 2:
            // Scan started
            emptyView.showLoadingLayout();
            lastLocalCount = songSource.getSongCount();
            // With no songs yet, the empty layout is hidden while the loading layout shows.
            if(lastLocalCount == 0)
                emptyView.hideEmptyLayout();
            scanStartTime = System.currentTimeMillis();
            titleBar.setRightEnabled(false);
            titleBar.showProgress(true);
            scanButton.setText(getString(R.string.my_music_local_scaning));
            scanButton.setClickable(false);
            break;

        default:
            break;
        }
        // Returns true for every code, marking the message handled.
        return true;
    }

    public final void onRetry()
    {
    }

    public final String getPageName()
    {
        return behaviorName;
    }

    public final void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.local_songs_scan:
            // Scan progress is reported through a ScanProgressListener bound to this page.
            SongListFactory.getInstance().getWeiboList().loadLocalSongs(new ScanProgressListener(this));
            break;
        default:
            break;
        }
    }

    public final void onCreate(Bundle bundle)
    {
        // songSource and songAdapter are assigned before super.onCreate, so anything the base
        // onCreate does with them sees them set.
        songSource = SongListFactory.getInstance().getWeiboList();
        songAdapter = new SongListAdapter(activity, songSource);
        super.onCreate(bundle);
    }

    public final void onDestroy()
    {
        super.onDestroy();
    }
}
