package com.weibo.wemusic.service;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.weibo.image.ImageManager;

/**
 * Posts the polling notification once its icon has loaded, with the icon as the large icon. A
 * message without an icon url is posted without one.
 */
final class NotificationIconCallback extends ImageManager.SimpleImageListener {

	private static final int NOTIFICATION_ID = 1001;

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
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
