/*
 * WebView download listener that passes a non-null URL and its MIME type to the MV player
 * activity's startDownload. A null URL is ignored.
 */
package com.weibo.wemusic.ui.page;

final class DownloadStartListener implements android.webkit.DownloadListener {

	DownloadStartListener(MvPlayerActivty mvplayeractivty) {
		super();
		activity = mvplayeractivty;
	}

	@Override
	public final void onDownloadStart(String url, String s1, String s2, String mimeType, long l) {
		if (url != null) {
			activity.startDownload(url, mimeType);
		}
	}

	final MvPlayerActivty activity;
}
