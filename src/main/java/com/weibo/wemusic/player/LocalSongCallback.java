/*
 * Handles the finished lyric/detail request for a local song. It removes the task from the
 * loader's in-flight list. When the result holds a LocalSongInfo, it copies the info into the
 * song, saves the song on a background executor, and reports success to each callback. Any other
 * result, including null, is reported as a failure.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.LocalSongInfo;

final class LocalSongCallback implements TaskFinishedListener {
    final SongLoader.LocalSongTask task;

    LocalSongCallback(SongLoader.LocalSongTask localSongTask)
    {
        task = localSongTask;
    }

    @Override
    public void onTaskFinished(TaskResult taskresult)
    {
    	// The task is removed before callbacks run, so a request made from inside a callback
    	// creates a new task.
    	task.songLoader.localTasks.remove(task);
        if (taskresult != null && (taskresult.getContent() instanceof LocalSongInfo))
        {
        	LocalSongInfo info = (LocalSongInfo)taskresult.getContent();
        	task.song.copyLocalDetail(info);
        	TaskExecutor.getInstance().execute(new SaveLocalSongRunnable(this));
        	
        	for (SongCallback callback : task.callbacks)
            {
				callback.onSongCallback(task, task.song, true);
            }
        } else
        {
            for (SongCallback callback : task.callbacks)
            {
				callback.onSongCallback(task, task.song, false);
            }
        }
    }
}
