package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.download.StorageUtils;

import java.io.File;
import java.io.InputStream;

final class CacheDownloadTask implements Runnable {
	final ResolutionReporter owner;
	private final String url;

	CacheDownloadTask(ResolutionReporter owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public final void run() {
		try {
			InputStream is = new com.a.a.b.d.a_2(owner.context)
					.a(url, null);
			String cacheDir = StorageUtils
					.getDir(23);
			com.a.a.a.a.a.b_2 diskCache = new com.a.a.a.a.a.b_2(
					new File(cacheDir));
			diskCache.a(url, is, new com.a.a.c.b_2.a_2() {
				@Override
				public boolean a(int current, int total) {
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
