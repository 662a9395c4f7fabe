package com.sina.push.packetprocess;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.SinaPushService;
import com.sina.push.store.Logger;

import java.util.List;

/**
 * Shows the push messages that the client handles itself (those not marked handle_by_app). A
 * message whose display is "dialog" goes to ShowDialogBroadcastReceiver through
 * "com.sina.showdialog.action.<appId>"; any other becomes a notification that opens the app when
 * tapped and, when dismissed, broadcasts "com.sina.notification.delete.action.<appId>" with the
 * message id, on which MpsChannel sends the delete feedback.
 */
public final class PacketProcessor {

	static final String CHANNEL_ID = "sina_push";

	private final SinaPushService service;

	public PacketProcessor(SinaPushService service) {
		this.service = service;
	}

	public final void process(PushDataPacket packet) {
		if (packet == null || packet.getMessage() == null) {
			Logger.warn("PacketProcessor: no message to show");
			return;
		}
		MPS mps = packet.getMessage();
		String appId = service.getPushPreferences().getAppId();
		Logger.debug("PacketProcessor.process " + mps);
		if ("dialog".equals(mps.getDisplay())) {
			Intent intent = new Intent("com.sina.showdialog.action." + appId);
			intent.setPackage(service.getPackageName());
			intent.putExtra("KEY_MSG_MPS_PUSH_DATA", packet);
			service.sendBroadcast(intent);
			return;
		}
		showNotification(packet, mps, appId);
	}

	private void showNotification(PushDataPacket packet, MPS mps, String appId) {
		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		int notifyId = packet.getMsgId() == null ? 0 : packet.getMsgId().hashCode();

		Intent deleteIntent = new Intent("com.sina.notification.delete.action." + appId);
		deleteIntent.setPackage(service.getPackageName());
		deleteIntent.putExtra("key.notification.data.from.sina.mps." + appId, packet.getMsgId());

		Notification.Builder builder = newBuilder(service, manager)
				.setSmallIcon(service.getApplicationInfo().icon)
				.setContentTitle(format(mps.getTitle(), mps.getTitleArgs()))
				.setContentText(format(mps.getContent(), mps.getContentArgs()))
				.setAutoCancel(true)
				.setDeleteIntent(PendingIntent.getBroadcast(service, notifyId, deleteIntent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		Intent launch = service.getPackageManager().getLaunchIntentForPackage(service.getPackageName());
		if (launch != null) {
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(service, notifyId, launch,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		int defaults = 0;
		if (mps.getVibrate() == 1) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (!TextUtils.isEmpty(mps.getSound())) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		builder.setDefaults(defaults);
		manager.notify(notifyId, builder.build());
	}

	static Notification.Builder newBuilder(Context context, NotificationManager manager) {
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			return new Notification.Builder(context, CHANNEL_ID);
		}
		return new Notification.Builder(context);
	}

	/**
	 * The text with its arguments put in (as String.format does); the text alone when there are no
	 * arguments or they do not fit it.
	 */
	static String format(String text, List<String> args) {
		if (text == null || args == null || args.isEmpty()) {
			return text;
		}
		try {
			return String.format(text, args.toArray());
		} catch (Exception e) {
			return text;
		}
	}
}
