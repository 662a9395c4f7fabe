/*
 * Each start sends a background GET request for a polling message, parses it into PollingMsg and
 * hands the result to PollingCallback. showNotification turns a PollingMsg into a notification
 * that opens the message's URI. The builder and manager are passed to the icon loader's listener.
 * requestPolling sends a broadcast with the "start" operation and "delay" extras that
 * StartReceiver reads to schedule the alarm. The service cannot be bound.
 */
package com.weibo.wemusic.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.RequestParams;
import com.weibo.wemusic.async.RequestTask;
import com.weibo.wemusic.data.api.ApiConfig;
import com.weibo.wemusic.data.parser.SimpleParser;
import com.weibo.wemusic.data.model.PollingMsg;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.NetUtil;
import com.weibo.wemusic.util.log.AppLogger;

import java.io.Serializable;

public class PollingService extends Service {
	
	/**
	 * 发送广播，延时启动轮询
	 * @param service
	 * @param delay
	 */
	static void requestPolling(PollingService service, long delay) {
		Intent intent = new Intent();
		intent.setAction("com.weibo.wemusic.action.POLL_SERVICE");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The operation and delay extras match the ones StartReceiver reads to reschedule the
		// alarm.
		intent.putExtra("operation", "start");
		intent.putExtra("delay", delay);
		// Implicit broadcasts reach manifest receivers only when addressed to the package (API 26+).
		intent.setPackage(service.getPackageName());
		service.sendBroadcast(intent);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service runs only through start requests.
		return null;
	}
	
	/**
	 * 显示提示
	 * @param msg
	 * @param args
	 */
	public final void showNotification(PollingMsg msg, Object... args) {
		// When notifications are disabled in the settings, nothing is built or shown.
		if(PreferenceUtil.isNotification()) {
			/* 生成Intent */
			Uri uri = Uri.parse(msg.getSchema());
			AppLogger.debug(getClass().getName(), uri.toString());
			Intent intentNotify = new Intent(Intent.ACTION_VIEW);
			intentNotify.setData(uri); // url为你要链接的地址
			// NEW_TASK is required because the activity is launched from a notification rather
			// than from an activity context.
			intentNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// An extra is attached only when exactly one non-null argument is given. It is stored
			// under "data" and must be Serializable for the cast to succeed. Any other argument
			// count adds nothing.
			if (args != null && args.length == 1 && args[0] != null) {
				intentNotify.putExtra("data", (Serializable) args[0]);
			}
			
			NotificationManager mgr = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
			// setWhen uses the message's own time rather than the current time. Auto-cancel
			// removes the notification once it is tapped.
			NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(PollingService.this)
					.setSmallIcon(R.drawable.notify_icon)
					.setContentTitle(msg.getTitle())
					.setContentText(msg.getContent())
					.setWhen(msg.getCurrTime())
					.setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intentNotify,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
					.setOngoing(false);
			
			// This method never calls notify itself. The builder and manager are handed to
			// NotificationIconCallback, which acts when the icon load reports back.
			ImageManager.builder(msg.getIcon()).setListener(new NotificationIconCallback(this, notiBuilder, mgr)).loadInto();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger.debug(getClass().getName(), "polling start");
		
		RequestTask request = new RequestTask(new SimpleParser(PollingMsg.class));
		RequestParams httpParams = new RequestParams();
		// POLLING_URL is a format string whose placeholder receives the URL parameters built by
		// NetUtil.
		httpParams.setParam("url", String.format(ApiConfig.POLLING_URL, NetUtil.getUrlParam(getApplicationContext())));
		httpParams.setParam("httpmethod", "GET");
		request.setListener(new PollingCallback(this));
		request.execute(new RequestParams[]{httpParams});
		// The request runs asynchronously, so this returns before any response arrives.
		return super.onStartCommand(intent, flags, startId);
	}
}
