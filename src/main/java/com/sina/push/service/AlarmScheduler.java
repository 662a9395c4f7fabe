package com.sina.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sina.push.model.Command;
import com.sina.push.store.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * The push service's repeating alarms. Alarm 2 is the heartbeat ("com.sina.heartbeat.action.<appId>"),
 * alarm 5 the ten-minute liveness check ("com.sina.pushtask.isruning.action.<appId>"). Each alarm
 * is a broadcast to this app; the actions added with addAction are received here and passed to the
 * channel as command 600 (heartbeat) or 605 (check), both on channel 0.
 */
public final class AlarmScheduler {

	private static final String HEARTBEAT_ACTION = "com.sina.heartbeat.action.";

	private static final String TASK_CHECK_ACTION = "com.sina.pushtask.isruning.action.";

	private final SinaPushService service;

	private final AlarmManager alarmManager;

	private final Set<String> actions = new HashSet<String>();

	private final AlarmReceiver receiver = new AlarmReceiver();

	private boolean registered = false;

	public AlarmScheduler(SinaPushService service) {
		this.service = service;
		this.alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Starts receiving the given alarm action.
	 */
	public final synchronized void addAction(String action) {
		if (!actions.add(action)) {
			return;
		}
		if (registered) {
			service.unregisterReceiver(receiver);
		}
		IntentFilter filter = new IntentFilter();
		for (String a : actions) {
			filter.addAction(a);
		}
		service.registerReceiver(receiver, filter);
		registered = true;
	}

	private String actionOf(int alarmType) {
		String appId = service.getPushPreferences().getAppId();
		switch (alarmType) {
		case 2:
			return HEARTBEAT_ACTION + appId;
		case 5:
			return TASK_CHECK_ACTION + appId;
		default:
			return "com.sina.push.alarm." + alarmType + "." + appId;
		}
	}

	private PendingIntent pendingIntent(int alarmType, int flags) {
		Intent intent = new Intent(actionOf(alarmType));
		intent.setPackage(service.getPackageName());
		return PendingIntent.getBroadcast(service, alarmType, intent, flags | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Sets a repeating elapsed-realtime alarm first firing at triggerAtTime.
	 */
	public final void setAlarm(int alarmType, long interval, long triggerAtTime) {
		Logger.debug("AlarmScheduler.setAlarm type=" + alarmType + ",interval=" + interval + ",trigger=" + triggerAtTime);
		PendingIntent operation = pendingIntent(alarmType, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, interval, operation);
	}

	public final void cancelAlarm(int alarmType) {
		PendingIntent operation = pendingIntent(alarmType, PendingIntent.FLAG_NO_CREATE);
		if (operation != null) {
			alarmManager.cancel(operation);
			operation.cancel();
		}
	}

	/**
	 * Whether the alarm is set; its PendingIntent lives in the system, so this also sees an alarm
	 * set by an earlier run of the service.
	 */
	public final boolean hasAlarm(int alarmType) {
		return pendingIntent(alarmType, PendingIntent.FLAG_NO_CREATE) != null;
	}

	/**
	 * Cancels both alarms.
	 */
	public final void stop() {
		cancelAlarm(2);
		cancelAlarm(5);
	}

	/**
	 * Stops receiving the alarm actions.
	 */
	public final synchronized void release() {
		if (registered) {
			registered = false;
			service.unregisterReceiver(receiver);
		}
		actions.clear();
	}

	private final class AlarmReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Logger.debug("AlarmScheduler onReceive: " + action);
			if (action == null || service.getChannelManager() == null) {
				return;
			}
			Command command = new Command();
			command.setChannelCode(0);
			if (action.startsWith(HEARTBEAT_ACTION)) {
				command.setCmdCode(600);
			} else if (action.startsWith(TASK_CHECK_ACTION)) {
				command.setCmdCode(605);
			} else {
				return;
			}
			service.getChannelManager().onChannelOperation(command);
		}
	}
}
