package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.data.database.OnlineSongDao2;

import java.util.ArrayList;

/**
 * Holds the caller's list itself, not a copy. Changes the caller makes before run() are seen by
 * the DAO.
 */
final class SaveSongListTask implements Runnable {

	private final ArrayList songList;
	
	SaveSongListTask(ArrayList arraylist) {
		songList = arraylist;
	}
	
    public final void run() {
    	OnlineSongDao2.removeSongIds(songList);
    }
}
