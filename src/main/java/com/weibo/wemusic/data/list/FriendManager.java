/*
 * Loads the logged-in user's whole friend list page by page from the Weibo friendships endpoint,
 * 200 friends per request, and keeps it in a shared singleton. refresh clears the data and queues
 * a ReloadTask that requests the first page. Each successful response appends the page's friends,
 * and while the reported total exceeds what is held and the next cursor is nonzero, the result
 * callback requests the following page. When no more pages are requested, the friends are sorted
 * by pinyin and loaded is set, and the UI reads the letter groups and the index letters.
 */
package com.weibo.wemusic.data.list;

import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.login.LoginManager;
import com.weibo.wemusic.data.model.User;
import com.weibo.wemusic.data.model.WeiboFriends;
import com.weibo.wemusic.data.parser.WeiboFriendsParser;

import java.util.ArrayList;
import com.weibo.wemusic.util.PreferenceUtil;

public final class FriendManager implements TaskFinishedListener {
	private static FriendManager instance = null;
	/**
	 * Static UID of the account used for the most recent page request; getInstance compares it
	 * with the current login to decide whether to rebuild the singleton.
	 */
	private static String uid = null;
	private FriendsListener listener;
	private WeiboFriends friends = new WeiboFriends();
	private boolean loaded;

	private FriendManager() {
		// 构造函数
		refresh();
	}

	public static FriendManager getInstance() {
		// A new manager is built when none exists or the login UID differs from the one last
		// requested with; otherwise an instance that has not finished loading is refreshed again.
		if (instance == null
				|| uid != null && uid.compareTo(LoginManager.getInstance().getLoginInfo()
						.getUID()) != 0) {
			instance = new FriendManager();
		} else if (!instance.loaded) {
			instance.refresh();
		}
		return instance;
	}

	final void requestPage(int cursor) {
		// 请求下一页
		uid = LoginManager.getInstance().getLoginInfo().getUID();
		StringBuilder sb = new StringBuilder();
		sb.append(PreferenceUtil.serverUrl("https://api.weibo.com/2/friendships/friends.json"));
		// 添加参数
		sb.append("?uid=").append(uid);
		sb.append("&access_token=")
				.append(LoginManager.getInstance().getLoginInfo().getAccessToken());
		// Each request asks for 200 friends; the cursor picks which slice the server returns.
		sb.append("&count=200");
		sb.append("&cursor=").append(cursor);

		GetRequestPool.getInstance().getOrCreate(
				sb.toString(), new WeiboFriendsParser(), this);
	}

	public final void setListener(FriendsListener l) {
		listener = l;
	}

	public final void refresh() {
		// Reset first so isLoaded stays false until the final page has arrived and been sorted.
		loaded = false;
		friends.clearData();
		if (listener != null)
			listener.onRefreshStart();
		TaskExecutor.getInstance().execute(new ReloadTask(this));
	}

	@Override
	public final void onTaskFinished(TaskResult result) {
		// 网络请求返回结果
		if (result != null) {
			if (result.getCode() == 200) {
				Object obj = result.getContent();
				if (obj != null && obj instanceof WeiboFriends) {
					friends.addFriends(((WeiboFriends) obj).getFriends());
					friends.setNextCursor(((WeiboFriends) obj).getNextCursor());
					friends.setTotal(((WeiboFriends) obj).getTotal());

					// 判断是否请求下一页
					if (friends.getTotal() > friends.getFriends().size()
							&& friends.getNextCursor() != 0) {
						requestPage(friends.getNextCursor());
					} else {
						loaded = true;
						friends.sortByPinyin();
					}
					if (listener != null) {
						// Sent after every page, so listeners see partial results before the last
						// page arrives.
						listener.onResult(WeiboFriendsParser.RESULT_OK);
					}
				} else if (obj != null && obj instanceof Integer) {
					// 错误码
					int errCode = (Integer) result.getContent();
					if (listener != null) {
						listener.onResult(errCode);
					}
				}
			} else if (listener != null) {
				listener.onResult(WeiboFriendsParser.RESULT_FAILED);
			}
		}
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public final ArrayList<User>[] getGroupedFriends() {
		return friends.getFriendsForDisplay();
	}

	public final char[] getIndexTitles() {
		ArrayList<User>[] groupedFriends = friends.getFriendsForDisplay();

		// Null when there are no groups; empty groups are skipped below, so the letters match only
		// the non-empty sections.
		if (groupedFriends == null || groupedFriends.length == 0)
			return null;

		String sbIndex = "";
		// A-Z
		for (int i = 0; i < groupedFriends.length; i++) {
			if ((groupedFriends[i] == null) || groupedFriends[i].size() == 0)
				continue;

			// Group 26 is labelled '#'; groups 0 to 25 become 'A' to 'Z' by adding 65, so group 2
			// gives 'C'.
			if (i == 26) {
				sbIndex += ("#");
			} else {
				sbIndex += (String.valueOf((char) (65 + i)));
			}
		}
		return sbIndex.toCharArray();
	}

	public interface FriendsListener {
		void onRefreshStart();

		void onResult(int errCode);
	}
}
