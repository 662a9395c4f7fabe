/*
 * Runs Weibo sign-in, holds the current LoginInfo, fetches the user profile, and wipes user data
 * on logout. startAuth builds an SsoLoginHandler and passes this singleton as its listener. The
 * SDK interface overrides a(), a(Bundle) and a(exception) clear the in-progress flag and report
 * the result, and a good token leads to fetchUserInfo, whose request is handled in onTaskFinished.
 * Every outcome goes through dispatchLoginStatus, which broadcasts a LoginStatusReceiver code and
 * also calls the optional LoginCallback from the last accepted startAuth. logoutAsync queues
 * LogoutTask, which calls clearUserSession.
 */
package com.weibo.wemusic.data.manager.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.a.a.e;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.database.SongRelationDao;
import com.weibo.wemusic.data.database.SongMenuDao;
import com.weibo.wemusic.data.list.AbstractSongList;
import com.weibo.wemusic.data.list.CollectSongLoader;
import com.weibo.wemusic.data.list.DataManagerRegistry;
import com.weibo.wemusic.data.list.PodcastSubscriptionCache;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.SongMenuCollection;
import com.weibo.wemusic.data.list.TopicListLoader;
import com.weibo.wemusic.data.manager.CacheSwitchManager;
import com.weibo.wemusic.data.manager.RadioActionsManager;
import com.weibo.wemusic.data.manager.TaskExecutor;
import com.weibo.wemusic.data.manager.TopicManager;
import com.weibo.wemusic.data.manager.offline.OfflineOperationManager;
import com.weibo.wemusic.data.model.LoginInfo;
import com.weibo.wemusic.data.model.User;
import com.weibo.wemusic.data.parser.RawStringParser;
import com.weibo.wemusic.data.parser.UserInfoParser;
import com.sina.push.store.PushPreferences;
import com.weibo.wemusic.util.LocalBroadcasts;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LoginManager implements com.sina.weibo.sdk.a.a.c, com.sina.weibo.sdk.a.c, TaskFinishedListener {
	/**
	 * Created lazily by getInstance and never replaced; every static method works on this one
	 * object.
	 */
	private static LoginManager instance;
	Context context = MusicApplication.getInstance();
	/**
	 * Blocks a second startAuth while one is running; it is set there and cleared by a(),
	 * a(Bundle), a(exception) and by the authorized-but-not-pending path.
	 */
	private boolean authInProgress = false;
	/**
	 * Seeded from saved preferences when the singleton is built, so a stored login counts for
	 * isLoggedIn before any new sign-in; it is replaced on success and nulled on logout.
	 */
	LoginInfo loginInfo = PreferenceUtil.getLoginInfo();
	/**
	 * Non-null only while the waiting dialog from startAuth is showing; dismissLoginDialog nulls
	 * it.
	 */
	private ProgressDialog progressDialog;
	private Activity activity;
	private SsoLoginHandler authHelper;
	/**
	 * Set by each accepted startAuth (null through login()) and never cleared by dispatch, so it
	 * also receives later statuses such as logout and the profile results.
	 */
	private LoginCallback callback;

	private LoginManager() {
	}

	/**
	 * Returns the helper it started, or null when offline or when another login is running; flag
	 * true proceeds only if the helper is pending, while flag false shows a waiting dialog when
	 * pending and otherwise calls a(this).
	 */
	private SsoLoginHandler startAuth(Activity hostActivity, boolean flag, LoginCallback callback) {
		SsoLoginHandler ssoLoginHandler = null;
		if (HttpUtil.isNetworkAvailable()) {
			if (!this.authInProgress) {
				this.authInProgress = true;
				this.activity = hostActivity;
				this.callback = callback;
				// A fresh helper for each attempt; its pending flag is read once in its
				// constructor.
				ssoLoginHandler = new SsoLoginHandler(hostActivity, new com.sina.weibo.sdk.a.a_2(this.activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", ""));
				ssoLoginHandler.setAuthorized(flag);
				// Trace login(activity, true) with nothing pending: no call is made on the helper
				// and authInProgress goes back to false, yet the helper is still stored and
				// returned.
				if (flag) {
					if (ssoLoginHandler.isAuthPending()) {
						ssoLoginHandler.b(this);
					} else {
						this.authInProgress = false;
					}
				} else if (ssoLoginHandler.isAuthPending()) {
					// Any older dialog is dismissed first so that only one is held;
					// setCancelable(false) and setCanceledOnTouchOutside(false) keep back and
					// outside taps from closing it during login.
					dismissLoginDialog();
					Activity activity = this.activity;
					String str = activity.getString(R.string.login_waiting);
					progressDialog = new ProgressDialog(activity);
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					View view = activity.getLayoutInflater().inflate(R.layout.vw_login_progress, null);
					view.setBackgroundColor(activity.getResources().getColor(R.color.public_bg));
					TextView textView = (TextView) view.findViewById(R.id.footer_txt);
					// Falls back to the generic loading text if the waiting string is empty.
					if (TextUtils.isEmpty(str)) {
						textView.setText(R.string.loading_txt);
					} else {
						textView.setText(str);
					}
					// 0 is View.VISIBLE.
					textView.setVisibility(0);
					progressDialog.show();
					progressDialog.setContentView(view);
					ssoLoginHandler.b(this);
				} else {
					ssoLoginHandler.a((com.sina.weibo.sdk.a.c) this);
				}
				this.authHelper = ssoLoginHandler;
			} else {
				// A second caller is turned away and the stored callback is dropped, so the login
				// already running reports only through the broadcast.
				this.callback = null;
				Toast.makeText(this.context, R.string.login_waiting, 0).show();
			}
		} else {
			// Offline: nothing starts and authInProgress is left as it was.
			Toast.makeText(this.context, R.string.network_error, 0).show();
			ssoLoginHandler = null;
			this.authHelper = ssoLoginHandler;
		}
		return ssoLoginHandler;
	}

	/**
	 * Swallows any exception from dismiss so callers need no guard; the field is nulled only when
	 * dismiss returns normally.
	 */
	private void dismissLoginDialog() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			// do noting
		}
	}

	/**
	 * 用户登陆
	 */
	public final e login(Activity activity, boolean flag) {
		// No callback is stored, so results arrive only as broadcasts.
		return startAuth(activity, flag, null);
	}
	
	public final SsoLoginHandler loginWithCallback(Activity activity, LoginCallback callback) {
		// Always uses flag false, so a pending auth shows the waiting dialog.
		return startAuth(activity, false, callback);
	}

	/**
	 * Closes any waiting dialog, broadcasts the code under LOGIN_UP, then calls the matching
	 * callback method; a code outside 1 to 5 is broadcast but reaches no callback.
	 */
	private void dispatchLoginStatus(int loginType) {
	    dismissLoginDialog();
	    
	    Intent intent = new Intent(LoginStatusReceiver.LOGIN_STATUS_BROADCAST_NAME);
	    intent.putExtra(LoginStatusReceiver.LOGIN_UP, loginType);
	    LocalBroadcasts.sendBroadcast(intent);

	    if (callback == null) {
	        return;
	    }
	    
	    switch(loginType){
        case LoginStatusReceiver.LOGIN_SUCCESS:
            AppLogger.debug("LoginStatusReceiver","login success");
            callback.onLoginSuccess();
            break;
        case LoginStatusReceiver.LOGIN_FAIL:
            AppLogger.debug("LoginStatusReceiver","login fail");
            callback.onLoginFail();
            break;
        case LoginStatusReceiver.LOUGOUT_SUCCESS:
            AppLogger.debug("LoginStatusReceiver","login out");
            callback.onLogout();
            break;
        case LoginStatusReceiver.GET_USER_INFO_SUCCESS:
            AppLogger.debug("LoginStatusReceiver","get user info success");
            callback.onUserInfoLoaded();
            break;
        case LoginStatusReceiver.GET_USER_INFO_FAILED:
            AppLogger.debug("LoginStatusReceiver","get user info fail");
            callback.onUserInfoFailed();
            break;
        }
	}
		
	
	/**
     * 登陆后刷新用户相关数据
     * @param forceRefresh 为 true 时不论是否已有数据都重新加载
     */
    public static void refreshUserData(boolean forceRefresh) {
        // Each of the four user lists reloads when it is empty or forced; e.g. with forceRefresh
        // false, 12 collected songs and 0 song menus, the songs are left alone and the menus load,
        // while topics and subscriptions load only if empty.
        SongListFactory factory = SongListFactory.getInstance();
        
        // 收藏的歌曲
        CollectSongLoader collect = factory.getCollectSongLoader();
        if (collect.getSongCount() == 0 || forceRefresh) {
            collect.startRefresh();
        }
        
        // 创建的歌单和收藏的歌单
        SongMenuCollection songMenus = DataManagerRegistry.getInstance().getFavorites();
        if (songMenus.getCount() == 0 || forceRefresh) {
            songMenus.requestLoad();
        }
        
        // 我收藏的专辑
        TopicListLoader topicLoader = DataManagerRegistry.getInstance().getCollectLoader();
        if (topicLoader.size2() == 0 || forceRefresh) {
            topicLoader.refresh();
        }
        
        // 订阅列表
        PodcastSubscriptionCache settings = DataManagerRegistry.getInstance().getSettings();
        if (settings.size2() == 0 || forceRefresh) {
            settings.refresh();
        }
    }
	
	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * 用户登出
	 */
	public static void logoutAsync() {
		TaskExecutor exector = TaskExecutor.getInstance();
		// The clearing itself happens in LogoutTask, run by TaskExecutor.
		exector.execute(new LogoutTask());
	}

	// 登出时清除登录信息及用户相关的缓存数据
	static void clearUserSession() {
		// Read before anything is cleared; it decides below how collected songs are removed.
		AbstractSongList list = MusicApplication.getPlayer().getCurrentPlaylist();
		LoginManager loginManager = getInstance();
		// The profile request is released and loginInfo nulled before the logout dispatch, so
		// isLoggedIn() is already false when receivers and the callback run.
		if (loginManager.userInfoRequest != null) {
			loginManager.userInfoRequest.release();
		}
		loginManager.userInfoRequest = null;
		loginManager.loginInfo = null;
		// CookieSyncManager is created before CookieManager is used, as older Android versions
		// need; then all WebView cookies are removed.
		CookieSyncManager.createInstance(loginManager.context);
		CookieManager.getInstance().removeAllCookie();
		loginManager.dispatchLoginStatus(LoginStatusReceiver.LOUGOUT_SUCCESS);
		PreferenceUtil.clearUserInfo();
		DataManagerRegistry.getInstance().getSettings().unsubscribeAll();

		// 删除收藏的歌曲
		if ((list != null) && (list.isFavoriteList())) {
			SongListFactory.getInstance().getCollectSongLoader().uncollectAll();
		} else {
			SongListFactory.getInstance().getCollectSongLoader().deleteAll();
		}

	    DataManagerRegistry.getInstance().getAlbumCache().syncCollected();
	    TopicManager.getInstance().resetCollectionState();
	    
	    // 删除收藏的歌单
	    DataManagerRegistry.getInstance().getFavorites().reset();
	    // 删除缓存的歌单
	    SongRelationDao.removeByDataId(9, null);
	    SongMenuDao.deleteAllMenus();

	    SongListFactory.getInstance().clearCaches();
	    // Caches are cleared first, then every registered manager refreshes in the logged-out
	    // state.
	    DataManagerRegistry.getInstance().refreshAll();
		OfflineOperationManager.getInstance().clearAll();
		RadioActionsManager.getInstance().clearActions();

		CacheSwitchManager.getInstance().setOnlineCacheEnabled(false);
	}
		
	/**
	 * 用户是否已经登陆
	 * @return 是否登陆成功
	 */
	public static boolean isLoggedIn() {
		// True only with a LoginInfo whose checkLoginValid() passes; false after clearUserSession.
		LoginManager manager = getInstance();
		LoginInfo loginInfo = manager.loginInfo;
		return loginInfo != null && loginInfo.checkLoginValid();
	}	

	@Override
	public final void a() {
		authInProgress = false;	
		dispatchLoginStatus(LoginStatusReceiver.LOGIN_FAIL);
	}

	@Override
	public final void a(Bundle values) {
		authInProgress = false;
		
		String str1 = values.getString("access_token");
		String str2 = values.getString("expires_in");
		String str3 = values.getString("uid");
		com.sina.weibo.sdk.a.b_2 location = new com.sina.weibo.sdk.a.b_2(str1, str2);
		if (location.a()) {
			AppLogger.debug("LoginManager", "认证成功: \r\nexpires_in: "
					+ str2 + "\r\n有效期：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(location.b())) 
					+ "\r\n uId：" + str3);
			// The new LoginInfo replaces the old one in memory and is saved to preferences only
			// once the profile arrives in onTaskFinished.
			loginInfo = new LoginInfo();
			loginInfo.setAccessToken(str1);
			loginInfo.setExpires(str2);
			loginInfo.setExpires_time(location.b());
			loginInfo.setUID(str3);

			// LOGIN_SUCCESS goes out before the data refresh and the profile fetch, and
			// refreshUserData(true) reloads all four lists whatever they hold.
			dispatchLoginStatus(LoginStatusReceiver.LOGIN_SUCCESS);
			refreshUserData(true);
			// With no helper, or nothing pending, the profile is fetched now; otherwise this
			// manager is passed to the helper's a(...), and b() calls fetchUserInfo.
			if ((this.authHelper == null) || (!this.authHelper.isAuthPending())) {
				fetchUserInfo();
			} else {
				this.authHelper.a((com.sina.weibo.sdk.a.a.c) this);
			}
		} else {
			// The bundle's code value is only logged; the user sees a fail_auth toast and
			// LOGIN_FAIL is sent.
			String message = values.getString("code");
			AppLogger.debug("LoginManager", "fail auth---->code:" + message);
			Toast.makeText(this.activity, R.string.fail_auth, 0).show();
			dispatchLoginStatus(LoginStatusReceiver.LOGIN_FAIL);
		}
	}

	@Override
	public final void a(com.sina.weibo.sdk.c.c exception) {
		authInProgress = false;	
		AppLogger.error("LoginManager", "微博登陆：exception---->" + exception.getMessage());
		// Only a non-silent attempt (authorized false) reacts: a pending auth is cleared and
		// retried with a(this), and since the flag is now clear a second failure ends in the
		// fail_login toast and LOGIN_FAIL; a silent attempt dispatches nothing.
		if (!this.authHelper.isAuthorized()) {
			if (this.authHelper.isAuthPending()) {
				this.authHelper.clearAuthPending();
				this.authHelper.a((com.sina.weibo.sdk.a.c) this);
			} else {
				Toast.makeText(this.context, R.string.fail_login, 0).show();
				dispatchLoginStatus(LoginStatusReceiver.LOGIN_FAIL);
			}
		}
	}

	@Override
	public final void b() {
		fetchUserInfo();
	}
	
	
	/**
	 * Kept so clearUserSession can release an outstanding profile request.
	 */
	GetRequestPool.GetRequest userInfoRequest;

	private void fetchUserInfo() {
		// Does nothing without a valid login; if the stored user was already filled from the open
		// API, success is reported without sending a request.
		if ((loginInfo != null) && (loginInfo.checkLoginValid())) {
			User user = loginInfo.getUser();
			if ((user != null) && (user.isGetUserInfoByOpenApi())) {
				dispatchLoginStatus(LoginStatusReceiver.GET_USER_INFO_SUCCESS);
			} else {
				// 请求用户信息
				userInfoRequest = GetRequestPool.getInstance().getOrCreate(String.format(PreferenceUtil.serverUrl("https://api.weibo.com/2/users/show.json?access_token=%s&uid=%s"), new Object[] { loginInfo.getAccessToken(), loginInfo.getUID() }), new UserInfoParser(), this);
			}
		}
	}

	public final LoginInfo getLoginInfo() {
		return loginInfo;
	}

	@Override
	public final void onTaskFinished(TaskResult result) {
	    // Only a 200 result carrying a User counts as success; every other case ends in
	    // GET_USER_INFO_FAILED.
	    if ((result != null) && (result.getCode() == 200)) {
	        Object localObject = result.getContent();
			if ((localObject instanceof User)) {
			    User user = (User) localObject;
			    // The UID string must parse as a long, and it becomes the user's id.
			    user.setId(Long.parseLong(loginInfo.getUID()));

			    User localUser2 = user;
			    User localUser3 = loginInfo.getUser();
			    // An existing user keeps its fields and takes only the cover image from the
			    // response; otherwise the response user is stored. Either way the open-API flag is
			    // set, so fetchUserInfo skips the request next time.
			    if (localUser3 != null) {
			        localUser3.setCoverImagePhone(localUser2.getCoverImagePhone());
			        localUser3.setGetUserInfoByOpenApi(true);
			    } else {				
			        localUser2.setGetUserInfoByOpenApi(true);
			        loginInfo.setUser(localUser2);
			    }

			    // This is the only place the login is persisted, so the token is saved only once
			    // the profile has loaded.
			    PreferenceUtil.saveLoginInfo(loginInfo);
			    dispatchLoginStatus(LoginStatusReceiver.GET_USER_INFO_SUCCESS);
			    // Sends ApiUrls.addUser with the push device id and the URI-encoded name; the
			    // listener is null, so its result is not handled here.
			    GetRequestPool.getInstance().getOrCreate(String.format(ApiUrls.addUser, PushPreferences.getDeviceId(MusicApplication.getInstance()), Uri.encode( user.getName())), new RawStringParser(), null);
			    // Returning here skips the failure dispatch below.
			    return;
			}
			// A 200 result without a User shows server_data_error only when no user is stored yet.
			if (loginInfo.getUser() == null) {
			    Toast.makeText(this.context, R.string.server_data_error, 0).show();
			}
		} else if (this.loginInfo.getUser() == null) {
			Toast.makeText(this.context, R.string.network_error, 0).show();
		}
		dispatchLoginStatus(LoginStatusReceiver.GET_USER_INFO_FAILED);
	}
}
