/*
 * Runnable queued by WeiboListLoader.setSource: it replaces the loader's list with the stored
 * weibos for its source song, if there are any. In both cases it then calls cancelTask to signal
 * the RefreshListener.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.util.FormatUtil;

import java.util.List;

final class WeiboListRefreshTask implements Runnable {
	final WeiboListLoader loader;

	WeiboListRefreshTask(WeiboListLoader loader) {
		this.loader = loader;
	}

	public final void run() {
		List<Weibo> weibos = SongDataManager.getWeibosBySongId(loader.sourceSongId);
		if (FormatUtil.isNotEmpty(weibos)) {
			loader.weibos.clear();
			loader.weibos.addAll(weibos);
			loader.cancelTask();
		}else{
			loader.cancelTask();
		}
	}
}
