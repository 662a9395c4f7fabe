/*
 * Requests the start-page endpoint through the shared GET request pool. When the reply is an
 * http(s) URL, it saves that URL as the splash ad address and starts a background
 * CacheDownloadTask for it. The instance is its own listener and passes itself to that task.
 */
package com.weibo.wemusic.data.manager;

import android.content.Context;
import android.text.TextUtils;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.PreferenceUtil;

/**
 * 启动页广告：请求启动页，记下广告图片地址，并在后台把图片下载到磁盘缓存(目录23)，
 * SplashActivity下次启动时显示。
 */
public final class ResolutionReporter implements TaskFinishedListener {

	final Context context;

	public ResolutionReporter(Context context) {
		this.context = context;
	}

	public final void requestStartPage() {
		GetRequestPool.getInstance().getOrCreate(ApiUrls.startPage, new SimpleParser(), this);
	}

	@Override
	public final void onTaskFinished(TaskResult result) {
		// Non-200 replies and non-string content leave the saved address unchanged.
		if (result.getCode() == 200 && result.getContent() instanceof String) {
			String url = ((String) result.getContent()).trim();
			// Surrounding spaces are trimmed first. Anything not starting with "http", such as a
			// relative path, is ignored.
			if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
				PreferenceUtil.setSplashAdvertiseUrl(url);
				TaskExecutor.getInstance().execute(new CacheDownloadTask(this, url));
			}
		}
	}
}
