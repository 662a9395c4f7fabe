/*
 * Sends topic collection and topic wifi auto-cache requests for the logged-in user. Both static
 * methods build a SimpleParser RequestTask with the caller's listener and take the uid from
 * LoginManager's current LoginInfo. They execute the request and return whether it was dispatched,
 * while the server's reply arrives through the listener. A missing topic, topic id or uid returns
 * false with nothing sent. The singleton holds no state.
 */
package com.weibo.wemusic.data.manager;

import android.text.TextUtils;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.SignUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class TopicRequestManager {

	private static final TopicRequestManager instance;
	
	static {
        instance = new TopicRequestManager();
    }
	
	private TopicRequestManager() {
		
	}
	
	public static TopicRequestManager getInstance() {
		return instance;
	}
	
	/**
	 * 专题收藏请求
	 * 
	 * @param topic 请求收藏的专题
	 * @param listener 请求回调
	 * @return 请求任务发送是否成功
	 */
	public static boolean requestTopicCollect(Topic topic, TaskFinishedListener listener) {
		// A null topic returns false before any task is built.
		if (topic != null) {
			SimpleParser parser = new SimpleParser();
			RequestTask request = new RequestTask(parser);
			request.setListener(listener);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			LoginManager loginManager = LoginManager.getInstance();
			LoginInfo loginInfo = loginManager.getLoginInfo();
			if (loginInfo != null) {
				String uid = loginInfo.getUID();
				// Without login info or with an empty uid, the task built above is discarded and
				// false is returned.
				if (!TextUtils.isEmpty(uid)) {
					params.add(new BasicNameValuePair("id", topic.getId()));
					params.add(new BasicNameValuePair("userId", uid));
					// The token is SignUtil.sign of the uid parsed as a long; a non-numeric uid
					// throws NumberFormatException to the caller.
					params.add(new BasicNameValuePair("token", SignUtil.sign(Long.parseLong(uid))));
					params.add(new BasicNameValuePair("version", MusicApplication.getVersionName()));
					params.add(new BasicNameValuePair("client", MusicApplication.getPlatform()));
					request.setPostParams(params);
					RequestParams requestParams = new RequestParams();
					// The endpoint follows the topic's current collected flag, so callers must set
					// the desired flag before calling: collected posts to topicAddToCategory,
					// otherwise to topicDeleteFromCategory.
					if (topic.isCollected()) {
						requestParams.setParam("url", ApiUrls.topicAddToCategory);
					} else {
						requestParams.setParam("url", ApiUrls.topicDeleteFromCategory);
					}
					requestParams.setParam("httpmethod", "POST");

					request.execute(requestParams);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 请求wifi缓存专题
	 * 
	 * @param topicId 专题id
	 * @param autoCached true表示自动缓存，false表示取消自动缓存
	 * @param listener 任务执行回调
	 * @return 任务是否提交成功
	 */
	public static boolean requestTopicCache(String topicId, boolean autoCached, TaskFinishedListener listener) {
		// A null or empty topicId returns false without building a task.
		if (!TextUtils.isEmpty(topicId)) {
			SimpleParser parser = new SimpleParser();
			RequestTask request = new RequestTask(parser);
			request.setListener(listener);

			LoginManager loginManager = LoginManager.getInstance();
			LoginInfo loginInfo = loginManager.getLoginInfo();
			if (loginInfo != null) {
				String uid = loginInfo.getUID();
				if (!TextUtils.isEmpty(uid)) {
					// Parameters travel in the query string of a GET request. The topic id and
					// type=T are sent here, whereas SongLikeManager.requestAutoCacheList sends
					// id=0 with type=L to the same endpoint.
					StringBuilder url = new StringBuilder(ApiUrls.addCacheCategory);
					url.append("?");
					url.append("id=").append(topicId).append("&");
					url.append("userId=").append(uid).append("&");
					url.append("type=T").append("&");
					// Appending the boolean writes the text "true" or "false".
					url.append("isAutoCached=").append(autoCached).append("&");
					url.append("version=").append(MusicApplication.getVersionName()).append("&");
					url.append("client=").append(MusicApplication.getPlatform());

					RequestParams params = new RequestParams();
					params.setParam("url", url.toString());
					params.setParam("httpmethod", "GET");

					request.execute(params);
					return true;
				}
			}
		}
		return false;
	}
}
