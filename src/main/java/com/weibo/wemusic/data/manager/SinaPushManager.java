package com.weibo.wemusic.data.manager;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.sina.push.PushManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.model.PushMsg;
import com.weibo.wemusic.data.model.Singer;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's side of push: starts and stops the push client (com.sina.push.PushManager), registers
 * the gdid it gets with the push API, and turns each push message into a notification. A message
 * whose schema names a song, singer or topic first fetches it (Song/Singer/TopicPushCallback), so
 * the notification's tap opens it with the object attached as "data", as PollingService does.
 */
public final class SinaPushManager {

	public static final String TAG = "SinaPushManager";

	/**
	 * 推送应用id（占位值，同ApiUrls中的YOUR_APP_ID）
	 */
	private static final String PUSH_APP_ID = "1000";

	/**
	 * 推送通道：MPS长连接
	 */
	private static final String PUSH_CHANNEL = "mps";

	private static final AtomicInteger notifyId = new AtomicInteger(1000);

	private static SinaPushManager instance = new SinaPushManager();

	private SinaPushManager() {
	}

	public static SinaPushManager getInstance() {
		return instance;
	}

	private static Context context() {
		return MusicApplication.getInstance();
	}

	/**
	 * Starts the push client with the app id, the MPS channel, the distribution channel as wm and
	 * the version as from.
	 */
	public final void startPush() {
		AppLogger.info(TAG, "startPush");
		PushManager.getInstance(context()).start(PUSH_APP_ID, PUSH_CHANNEL, AppUtils.getUmengChannel(),
				MusicApplication.getVersionName());
	}

	/**
	 * Asks the running client to reconnect its socket.
	 */
	public final void refreshPush() {
		AppLogger.info(TAG, "refreshPush");
		PushManager.getInstance(context()).refresh();
	}

	public final void stopPush() {
		AppLogger.info(TAG, "stopPush");
		PushManager.getInstance(context()).close();
	}

	/**
	 * First gdid of this device: tag it on the push API (tagName is the distribution channel);
	 * on success ChangeAidCallback stores it as the push aid.
	 */
	public final void registerDevice(String gdid, String saeAid) {
		String url = String.format(ApiUrls.tagAdd, encode(MusicApplication.getVersionName()), encode(Build.MODEL),
				encode(gdid), encode(AppUtils.getUmengChannel()), encode(saeAid));
		request(url, null, new ChangeAidCallback(this, gdid));
	}

	/**
	 * The gdid changed: move the registration from the old id to the new one; on success
	 * ChangeAidCallback stores the new id.
	 */
	public final void bindUser(String oldAid, String newAid) {
		String url = String.format(ApiUrls.registerUpdate, encode(MusicApplication.getVersionName()),
				encode(Build.MODEL), encode(oldAid), encode(newAid));
		request(url, null, new ChangeAidCallback(this, newAid));
	}

	/**
	 * Schemas "/player" and "/pod/..." (song_id) fetch the Song, "/singer/singer_home" (singer_id)
	 * the Singer, "/topic/sub_topic" (list_id) the Topic, and the callback then shows the
	 * notification; any other message, or one without the id, is shown at once.
	 */
	public final void dealPushData(PushMsg pushMsg) {
		String schema = pushMsg.getSchema();
		AppLogger.info(TAG, "dealPushData schema=" + schema);
		if (!TextUtils.isEmpty(schema)) {
			Uri uri = Uri.parse(schema);
			String path = uri.getPath();
			if ("/player".equals(path) || (path != null && path.startsWith("/pod/"))) {
				String songId = uri.getQueryParameter("song_id");
				if (!TextUtils.isEmpty(songId)) {
					request(ApiUrls.songDetail + "?sourceSongId=" + encode(songId), Song.class,
							new SongPushCallback(this, pushMsg));
					return;
				}
			} else if ("/singer/singer_home".equals(path)) {
				String singerId = uri.getQueryParameter("singer_id");
				if (!TextUtils.isEmpty(singerId)) {
					request(String.format(ApiUrls.pushSinger, encode(singerId)), Singer.class,
							new SingerPushCallback(this, pushMsg));
					return;
				}
			} else if ("/topic/sub_topic".equals(path)) {
				String topicId = uri.getQueryParameter("list_id");
				if (!TextUtils.isEmpty(topicId)) {
					request(String.format(ApiUrls.topicDetail, encode(topicId)), Topic.class,
							new TopicPushCallback(this, pushMsg));
					return;
				}
			}
		}
		showNotification(pushMsg, new Object[0]);
	}

	private static void request(String url, Class<?> cls, TaskFinishedListener listener) {
		RequestTask task = new RequestTask(cls == null ? new SimpleParser() : new SimpleParser(cls));
		RequestParams params = new RequestParams();
		params.setParam("url", url);
		params.setParam("httpmethod", "GET");
		task.setListener(listener);
		task.execute(new RequestParams[] { params });
	}

	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Shows the message while notifications are on. Tapping it views the message's schema in this
	 * app (or opens the app when it has none); a single object argument goes along as "data".
	 */
	public static void showNotification(PushMsg pushMsg, Object... args) {
		if (!PreferenceUtil.isNotification()) {
			return;
		}
		Context context = context();
		String schema = pushMsg.getSchema();
		AppLogger.info(TAG, "showNotification schema=" + schema);
		Intent intentNotify;
		if (TextUtils.isEmpty(schema)) {
			intentNotify = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		} else {
			intentNotify = new Intent(Intent.ACTION_VIEW);
			intentNotify.setData(Uri.parse(schema));
			intentNotify.setPackage(context.getPackageName());
		}
		if (intentNotify == null) {
			return;
		}
		intentNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (args != null && args.length == 1 && args[0] instanceof Serializable) {
			intentNotify.putExtra("data", (Serializable) args[0]);
		}

		String title = pushMsg.getMps() == null ? "" : pushMsg.getMps().getTitle();
		String content = pushMsg.getMps() == null ? "" : pushMsg.getMps().getContent();
		int id = notifyId.incrementAndGet();
		NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.notify_icon)
				.setContentTitle(title)
				.setContentText(content)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intentNotify,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		mgr.notify(id, builder.build());
	}
}
