/*
 * Runnable that calls SongRelationDao.removeSongIds on the list given at construction; the list is
 * held by reference, so later changes to it are seen when run() executes.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.data.database.SongRelationDao;

import java.util.ArrayList;

final class SaveSongListTask implements Runnable {

	private final ArrayList songList;
	
	SaveSongListTask(ArrayList arraylist) {
		songList = arraylist;
	}
	
    public final void run() {
    	SongRelationDao.removeSongIds(songList);
    }
}
