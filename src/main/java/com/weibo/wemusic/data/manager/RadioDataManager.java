/*
 * Singleton holder whose only operation is a static call. That call sends a radio's collect state
 * to the server through a RequestTask, and the given listener receives the parsed result.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.model.Radio;
import com.weibo.wemusic.data.parser.SimpleParser;

public final class RadioDataManager {

	private static final RadioDataManager instance = new RadioDataManager();

	public static RadioDataManager getInstance() {
		return instance;
	}

	private RadioDataManager() {

	}
	
	/**
	 * 按电台的收藏状态请求对应的接口；radio 为空时返回 false
	 */
	public static boolean requestRadioDetail(final Radio radio, TaskFinishedListener listener) {
		if (radio == null) return false;
		final long albumId = radio.getId();
		// An id of 0 sends no request yet still returns true, just as a sent request does; false
		// means only that the radio was null.
		if (albumId == 0) return true;
		SimpleParser parser = new SimpleParser();
		final RequestTask radioDetailTask = new RequestTask(parser);
		radioDetailTask.setListener(listener);
		final String url;
		// A collected radio uses the add endpoint and any other radio uses the delete endpoint,
		// with the id formatted into the URL.
		if (radio.isCollected()){
			url = String.format(ApiUrls.collectRadioAdd, albumId);
		} else {
			url = String.format(ApiUrls.collectRadioDelete, albumId);
		}
		final RequestParams params = new RequestParams();
		params.setParam("url", url);
		params.setParam("httpmethod", "GET");
		radioDetailTask.execute(new RequestParams[] { params });
		return true;
	}
}
