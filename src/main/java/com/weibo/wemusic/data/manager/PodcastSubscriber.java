/*
 * Sends a subscribe or unsubscribe GET request for a podcast author, built from the logged-in
 * user's uid and access token. The outcome is reported to the caller's listener.
 */
package com.weibo.wemusic.data.manager;

import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.parser.SimpleParser;

/**
 * 订阅、取消订阅播客。服务器返回的内容为操作成功的播客id。
 */
public final class PodcastSubscriber {

	private static PodcastSubscriber instance = new PodcastSubscriber();

	private PodcastSubscriber() {
	}

	public static PodcastSubscriber getInstance() {
		return instance;
	}

	/**
	 * @param isSubscribe
	 *            true:订阅; false:取消订阅
	 * @return 是否发送了请求；未登录时不发送
	 */
	public final boolean subscribePodcasts(boolean isSubscribe, String authorId,
			TaskFinishedListener listener) {
		LoginInfo loginInfo = LoginManager.getInstance().getLoginInfo();
		// Both the login flag and the stored login info must be present. Without either, no task
		// is created, the listener is never attached, and false is returned.
		if (!LoginManager.isLoggedIn() || loginInfo == null) {
			return false;
		}
		// Arguments fill the template in this order: uid, token, author id, then 1 to subscribe or
		// 0 to unsubscribe.
		String url = String.format(ApiUrls.podcastSubscribeWithParams, loginInfo.getUID(),
				loginInfo.getAccessToken(), authorId, isSubscribe ? 1 : 0);
		RequestTask task = new RequestTask(new SimpleParser());
		RequestParams params = new RequestParams();
		params.setParam("url", url);
		params.setParam("httpmethod", "GET");
		task.setListener(listener);
		// The request runs asynchronously. Returning true only means it was started, and the
		// result arrives through the listener.
		task.execute(params);
		return true;
	}
}
