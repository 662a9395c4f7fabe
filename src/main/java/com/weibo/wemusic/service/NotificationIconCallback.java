package com.weibo.wemusic.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.R;

/**
 * Posts the polling notification once its icon has loaded, with the icon as the large icon. A
 * message without an icon url is posted without one.
 */
final class NotificationIconCallback extends ImageManager.SimpleImageListener {

	private static final int NOTIFICATION_ID = 1001;

	private static final String CHANNEL_ID = "polling";

	private final PollingService service;

	private final NotificationCompat.Builder builder;

	private final NotificationManager manager;

	NotificationIconCallback(PollingService service, NotificationCompat.Builder builder, NotificationManager manager) {
		this.service = service;
		this.builder = builder;
		this.manager = manager;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			builder.setLargeIcon(bitmap);
		}
		Notification notification = builder.build();
		// Android 8 and later post a notification only on a channel; the support builder cannot name one.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, service.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			notification = Notification.Builder.recoverBuilder(service, notification).setChannelId(CHANNEL_ID).build();
		}
		manager.notify(NOTIFICATION_ID, notification);
	}
}
