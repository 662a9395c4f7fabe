/*
 * Handles the finished song-detail request for an online song. The request counts as a success
 * only when the content is a Song and the request's parser reports code "200". In that case the
 * fetched details are copied into the task's song, saved on a background executor, and success is
 * reported to each callback. In every other case each callback gets failure.
 */
package com.weibo.wemusic.player;

import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.parser.SimpleParser;

final class OnlineSongCallback implements TaskFinishedListener {
    final SongLoader.OnlineSongTask task;

    OnlineSongCallback(SongLoader.OnlineSongTask task)
    {
        this.task = task;
    }

    @Override
    public void onTaskFinished(TaskResult result)
    {
    	task.songLoader.onlineTasks.remove(task);
        if (result != null && result.getContent() instanceof Song)
        {
        	// The parser is taken from the request task itself, because the HTTP-level content
        	// alone does not carry the server's status code.
        	SimpleParser statusSwitchMap = (SimpleParser)((RequestTask)result.getTask()).getStatusSwitchMap();
        	if("200".equals(statusSwitchMap.getCode())){
        		Song songObject = (Song)result.getContent();
    			task.song.copyOnlineDetail(songObject);
    			TaskExecutor.getInstance().execute(new SaveOnlineSongRunnable(this));
    			
    			for (SongCallback callback : task.callbacks)
                {
    				callback.onSongCallback(task, task.song, true);
                }
        	}else{
        		for (SongCallback callback : task.callbacks)
                {
    				callback.onSongCallback(task, task.song, false);
                }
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
