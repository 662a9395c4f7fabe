/*
 * Schedules and cancels a repeating wake-up alarm that starts PollingService. A boot broadcast
 * only posts a handler message 30 seconds later. Other broadcasts carry an "operation" extra of
 * "start", with an optional "delay" in milliseconds, or "stop". The context from the latest
 * onReceive is kept in a field, so startPolling depends on onReceive having run first.
 */
package com.weibo.wemusic.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.weibo.wemusic.service.PollingService;
import com.weibo.wemusic.util.AppConfig;
import com.weibo.wemusic.util.log.AppLogger;

/**
 * 
 * 收到BOOT_COMPLETED消息后，延时30秒再启动轮询服务；
 * 其他消息根据operation参数启动或停止轮询。
 *
 */
public class StartReceiver extends BroadcastReceiver {
	
	/**
	 * Set on each onReceive and used by startPolling; it stays null until the first broadcast
	 * arrives.
	 */
	private Context context;
	
	/**
	 * 启动计时器
	 */
	private Handler handler = new StartHandler(this);
	
	/**
	 * 启动轮询机制
	 */
	public final void startPolling(long delay) {
		
		AppLogger.debug(StartReceiver.class.getName(), " polling enter " );
		/* 每多少分钟执行一次 */
		long interval = 1000L * (AppConfig.getPollingInterval() * 60L);
		Intent intent = new Intent();
		intent.setClass(context, PollingService.class);
		// Request code 0 and the same target class give the same PendingIntent that the stop
		// branch builds, so cancel can match it. FLAG_UPDATE_CURRENT updates an existing one
		// instead of creating a second.
		PendingIntent pendIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// 启动alarm
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The first run is delay ms from now in wall-clock time, and RTC_WAKEUP wakes the device
		// for it. For example, 5 minutes gives an interval of 1000 * 300 = 300000 ms between runs.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + delay, interval, pendIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null) {
			return ;
		}
		
		this.context = context;
		
		if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// Waits 30000 ms after boot before the handler receives message 0.
			handler.sendEmptyMessageDelayed(0, 30 * 1000L);
		} else {
			String operation = intent.getStringExtra("operation");
			
			// Broadcasts with no operation, or with a value other than start or stop, are ignored.
			if(!TextUtils.isEmpty(operation)) {
				if("start".equals(operation)) {
					// A missing delay extra defaults to 0, so the first run is due immediately.
					long delay = intent.getLongExtra("delay", 0L);
					startPolling(delay);
				} else if("stop".equals(operation)) {
					Intent intent_stop = new Intent();
					intent_stop.setClass(this.context, PollingService.class);
					// 停止alarm
					PendingIntent pendIntent = PendingIntent.getService(
							this.context, 0, intent_stop,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					AlarmManager alarm = (AlarmManager) this.context
							.getSystemService(Context.ALARM_SERVICE);
					// Cancels the alarm matching the PendingIntent that startPolling registered.
					alarm.cancel(pendIntent);
				}
			}
		}
	}
}
