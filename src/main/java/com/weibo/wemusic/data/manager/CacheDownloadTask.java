/*
 * Runnable that opens url through Universal Image Loader's BaseImageDownloader, using the owner's
 * context, and saves the stream into an UnlimitedDiskCache rooted at the directory from
 * StorageUtils.getDir(23). Any exception is printed and swallowed, so the caller never learns of a
 * failure.
 */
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
			InputStream is = new com.nostra13.universalimageloader.core.download.BaseImageDownloader(owner.context)
					.getStream(url, null);
			try {
			String cacheDir = StorageUtils
					.getDir(23);
			com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache diskCache = new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(
					new File(cacheDir));
			// Returning true tells the copy to keep going until the stream ends.
			diskCache.save(url, is, new com.nostra13.universalimageloader.utils.IoUtils.CopyListener() {
				@Override
				public boolean onBytesCopied(int current, int total) {
					return true;
				}
			});
			} finally {
				// Closing in finally releases the stream even when the save throws.
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
