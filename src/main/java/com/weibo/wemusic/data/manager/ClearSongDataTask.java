/*
 * Runnable that calls SongRelationDao.removeByDataId with data id 7 and a null second argument.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.data.database.SongRelationDao;

final class ClearSongDataTask implements Runnable {
	
    public final void run() {
        SongRelationDao.removeByDataId(7, null);
    }
}
