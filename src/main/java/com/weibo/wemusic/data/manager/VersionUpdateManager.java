/*
 * Checks the server for a newer app version and guides the user through download and install.
 * checkVersion stores the context and mode, startCheck sends the request through GetRequestPool
 * with this object as listener, and onTaskFinished routes the reply to handleCheckResult, which
 * shows dialogs and may call startDownload. startDownload reuses a matching APK already on disk or
 * downloads it on a TaskExecutor thread; progressHandler reports progress to a notification, and
 * installApk then launches the installer. These steps share the same fields, so a later
 * checkVersion call replaces the context and mode used by results still pending.
 */
package com.weibo.wemusic.data.manager;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.async.TaskFinishedListener;
import com.weibo.wemusic.async.TaskResult;
import com.weibo.wemusic.data.api.ApiUrls;
import com.weibo.wemusic.data.cache2.GetRequestPool;
import com.weibo.wemusic.data.model.CheckVersion;
import com.weibo.wemusic.data.parser.CheckVersionParser;
import com.weibo.wemusic.download.StorageUtils;
import com.weibo.wemusic.ui.page.SplashActivity;
import com.weibo.wemusic.util.AppUtils;
import com.weibo.wemusic.util.DialogUtil;
import com.weibo.wemusic.util.PreferenceUtil;
import com.weibo.wemusic.util.WeakHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class VersionUpdateManager implements TaskFinishedListener {

	private static VersionUpdateManager instance;

	/**
	 * Set on every checkVersion call and used for dialogs, toasts, the package manager and
	 * starting the installer.
	 */
	Context context;
	private boolean manual;
	AlertDialog checkDialog;
	private ProgressBar progressBar;
	private TextView statusText;
	private RelativeLayout finishLayout;
	private long checkStartTime;
	private Handler handler = new Handler();
	/**
	 * Counts the checking dialogs shown. Delayed work captures this count and runs only if no
	 * newer dialog has been shown since.
	 */
	static int showCount = 0;

	Notification notification;
	NotificationManager notificationManager;

	/**
	 * Lazy singleton without locking. The Handler field is created here, on the thread that first
	 * calls getInstance, so handler.post runs work on that thread's looper.
	 */
	public static VersionUpdateManager getInstance() {
		if (instance == null)
			instance = new VersionUpdateManager();

		return instance;
	}

	private VersionUpdateManager() {

	}

	/**
	 * With manual false, the check always runs and shows a progress dialog. With manual true, it
	 * runs only when the stored day number differs from today's.
	 */
	public void checkVersion(Context context, boolean manual) {
		this.context = context;
		this.manual = manual;

		if(!manual){
			startCheck();
		} else {
			// Counts whole days since the epoch in UTC: 259,200,005 ms gives 259,200 s, then 4,320
			// min, 72 h and 3 days. The result is compared with the day saved when the wifi
			// upgrade dialog was last dismissed.
			final long daysPass = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
			final long lastCheckUpdateDate = PreferenceUtil.getKeyCheckUpdateDate();
			boolean lastDateMatch = (daysPass == lastCheckUpdateDate);
			if(!lastDateMatch){
				startCheck();
			}
		}
	}

	private void startCheck() {
		// Only the non-manual mode shows the checking dialog. Its views are kept for
		// handleCheckResult, and showCount marks this new dialog.
		if (!manual) {
			checkDialog = new AlertDialog.Builder(context).create();
			checkDialog.setCanceledOnTouchOutside(false);
			checkDialog.show();
			Window window = checkDialog.getWindow();
			window.setContentView(R.layout.dlg_version_check);
			progressBar = (ProgressBar) window
					.findViewById(R.id.version_updates_progress);
			statusText = (TextView) window.findViewById(R.id.version_check);
			finishLayout = (RelativeLayout) window
					.findViewById(R.id.version_updates_finish);
			showCount++;
			checkStartTime = System.currentTimeMillis();
		}
		String url = ApiUrls.checkUpgrade;
		final String channel = AppUtils.getUmengChannel();
		// Appends the channel from AppUtils as the channel query parameter.
		url += "?channel=" + channel;
		CheckVersionParser parser = new CheckVersionParser();
		// Results arrive in onTaskFinished because this instance is the listener.
		GetRequestPool.getInstance().getOrCreate(url, parser, this);
	}

	@Override
	public void onTaskFinished(final TaskResult result) {
		if (!manual) {
			final long spentTime = System.currentTimeMillis() - checkStartTime;
			// Keeps the checking dialog up for at least 2 seconds: a reply after 500 ms is held
			// for 1,500 ms more. If another check showed a dialog in the meantime, showCount has
			// moved on and this stale result is dropped.
			if (spentTime < 2000) {
				final int initialEpoch = showCount;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (initialEpoch == showCount) {
							handleCheckResult(result);
						}
					}
				}, 2000 - spentTime);
				return;
			}
		}
		handleCheckResult(result);
	}

	private void handleCheckResult(TaskResult result) {
		if (result != null && result.getCode() == 200) {
			Object content = result.getContent();
			if (content instanceof CheckVersion) {
				final CheckVersion version = (CheckVersion) content;
				if (version.isUpgrade()) {
					// In manual mode, a forced upgrade gets a dialog whose single button downloads
					// while the dialog stays open, and cancelling that dialog exits the app. An
					// optional upgrade is offered only on wifi; otherwise nothing is shown.
					if (manual) {
						final Context context = this.context;
						if (version.isForce()) {
							final AlertDialog dialog = new AlertDialog.Builder(
									context).create();
							LayoutInflater li = (LayoutInflater) context
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View DialogView = li.inflate(R.layout.dlg_base,
									null);
							TextView title = (TextView) DialogView
									.findViewById(R.id.dialog_title);
							TextView contentText = (TextView) DialogView
									.findViewById(R.id.dialog_content);
							CheckBox checkbox = (CheckBox) DialogView
									.findViewById(R.id.dialog_checkbox);
							checkbox.setVisibility(View.GONE);
							final TextView confirm = (TextView) DialogView
									.findViewById(R.id.dialog_center_ok);
							confirm.setVisibility(View.VISIBLE);
							confirm.setText(context
									.getString(R.string.check_version_upgrade));
							title.setText(version.getInfo());
							contentText.setText(version.getIntro());
							contentText.setMaxLines(12);
							confirm.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									confirm.setText(context
											.getString(R.string.version_download));
									// Making the button unclickable stops repeated taps from
									// starting a second download.
									confirm.setClickable(false);
									startDownload(version.getUrl(), context,
											version.getVersion(), true, dialog);
								}
							});

							dialog.setCancelable(true);
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									MusicApplication.exitApp();
								}
							});
							dialog.setView(DialogView);
							dialog.show();
						} else if (HttpUtil.getNetworkType(context) == HttpUtil.NetworkType.WIFI) {
							DialogUtil
									.showFullDialog(
											context,
											version.getInfo(),
											version.getIntro(),
											12,
											null,
											context.getString(R.string.check_version_upgrade),
											context.getString(R.string.check_version_no_upgrade),
											new DialogUtil.DialogCallbackAdapter() {
												@Override
												public void onConfirm(
														AlertDialog dialog,
														boolean checked) {
													startDownload(
															version.getUrl(),
															context,
															version.getVersion(),
															false, dialog);
												}
											})
									.setOnDismissListener(
											new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(
														DialogInterface dialog) {
													// Saving today's day number on dismiss makes any
													// later manual check that day skip.
													PreferenceUtil
															.setKeyCheckUpdateDate(System
																	.currentTimeMillis() / 1000 / 60 / 60 / 24);
												}
											});
						}
					} else {
						// In non-manual mode, the checking dialog gives way to an update dialog
						// whose confirm button starts a download and closes the dialog.
						if (checkDialog != null) {
							checkDialog.dismiss();
						}
						DialogUtil
								.showFullDialog(
										context,
										context.getString(R.string.update),
										version.getIntro(),
										12,
										null,
										context.getString(R.string.update),
										context.getString(R.string.cancel),
										new DialogUtil.DialogCallback() {
											@Override
											public void onAction(
													AlertDialog dialog) {

											}
											@Override
											public void onConfirm(
													AlertDialog dialog,
													boolean checked) {
												startDownload(version.getUrl(), context,
														version.getVersion(),
														false, dialog);
											}
										});
					}
				} else {
					if (!manual) {
						if (checkDialog != null) {
							// With no upgrade, the checking dialog switches to the latest-version
							// message. A pooled thread then waits 2 seconds and closes it, unless
							// a newer check has shown its own dialog.
							progressBar.setVisibility(View.GONE);
							finishLayout.setVisibility(View.VISIBLE);
							statusText.setText(context
									.getString(R.string.latest_version));
							final int initialEpoch = showCount;
							TaskExecutor.getInstance().execute(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(2000l);
									} catch (InterruptedException e1) {
										e1.printStackTrace();
									}
									if (checkDialog != null
											&& initialEpoch == showCount) {
										checkDialog.dismiss();
									}
								}
							});
						}
					}
				}
			} else {
				// A 200 reply that did not parse to CheckVersion is reported only in non-manual
				// mode; manual checks fail silently.
				if (!manual) {
					if (checkDialog != null) {
						checkDialog.dismiss();
					}
					Toast.makeText(this.context, R.string.server_data_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// A null result or a non-200 code likewise shows a network error only in non-manual
			// mode.
			if (!manual) {
				if (checkDialog != null) {
					checkDialog.dismiss();
				}
				Toast.makeText(this.context, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void startDownload(final String url, final Context context,
			final String version, boolean keepDialog, final AlertDialog dialog) {
		if (url != null) {
			Toast.makeText(context, R.string.version_update_now,
					Toast.LENGTH_SHORT).show();
			// The file name is everything after the last slash: a url ending in /files/app.apk
			// gives app.apk, which is saved under StorageUtils.getDir(25).
			int fileNameIndex = url.lastIndexOf("/");
			String fileName = url.substring(fileNameIndex + 1, url.length());
			String cacheDir = StorageUtils.getDir(25);
			final File apkFile = new File(cacheDir, fileName);
			// An existing APK is installed directly only if its archive versionName matches
			// version, ignoring case. Unreadable or mismatched files are deleted and fetched
			// again.
			if (apkFile.exists()) {
				String archiveFilePath = apkFile.getAbsolutePath();
				PackageManager pm = this.context.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(archiveFilePath,
						PackageManager.GET_ACTIVITIES);
				boolean useable = false;
				if (info != null) {
					String versionName = info.versionName;
					if (versionName != null
							&& versionName.equalsIgnoreCase(version)) {
						useable = true;
					}
				}
				if (useable) {
					installApk(apkFile);
					// keepDialog is true only for the forced upgrade, whose dialog must stay open.
					if (!keepDialog && dialog != null) {
						dialog.dismiss();
					}
					return;
				} else {
					apkFile.delete();
				}
			}
			// Notification id 0 is shared with progressHandler, which updates and later cancels
			// this same notification. Tapping it opens SplashActivity as a launcher start.
			notificationManager = (NotificationManager) this.context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification();
			long when = System.currentTimeMillis();
			notification.tickerText = this.context
					.getString(R.string.version_update_notify_tickertext);
			notification.icon = R.drawable.app_icon;
			notification.when = when;
			Intent intent = new Intent(this.context, SplashActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent contentIntent = PendingIntent.getActivity(
					this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
			notification.contentView = new RemoteViews(
					this.context.getPackageName(), R.layout.vw_update_notify);
			notification.contentView.setTextViewText(R.id.version_update_text,
					"0%");
			notification.contentView.setProgressBar(
					R.id.version_update_progressBar, 100, 0, false);
			notificationManager.notify(0, notification);
			// The download runs off the calling thread. On failure, the partial file is removed,
			// and on the handler's thread the notification is cancelled and a network error is
			// shown.
			TaskExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						downloadFile(url, apkFile);
					} catch (Exception e) {
						apkFile.delete();
						handler.post(new Runnable() {
							@Override
							public void run() {
								notificationManager.cancel(0);
								Toast.makeText(context, R.string.network_error,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
			if (!keepDialog && dialog != null) {
				dialog.dismiss();
			}
		} else {
			// A version with no url is treated as bad server data and closes any dialog, including
			// the forced one.
			Toast.makeText(context, R.string.server_data_error,
					Toast.LENGTH_SHORT).show();
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	private void downloadFile(String url, File apkFile) throws Exception {
		URL downloadUrl = new URL(url);
		URLConnection conn = downloadUrl.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();
		// getContentLength returns -1 when the length is unknown, which keeps the computed
		// percentage at 0 until the final 100 message below.
		int fileSize = conn.getContentLength();
		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		FileOutputStream fos = null;
		byte buf[] = new byte[128];
		int total = 0;
		int lastProgress = 0;
		try {
			fos = new FileOutputStream(apkFile);
			do {
				int numread = is.read(buf);
				if (numread <= 0) {
					break;
				}
				fos.write(buf, 0, numread);
				total += numread;
				Message message = new Message();
				message.what = 0;
				// Long arithmetic avoids int overflow of total * 100 for files over about 21 MB;
				// for example, 1,000 of 2,000 bytes gives 50. A message goes out only when the
				// whole percentage changes, so there is at most one per percent step.
				final int downloadProgress = fileSize > 0 ? (int) (total * 100L / fileSize) : 0;
				if (downloadProgress != lastProgress) {
					message.arg1 = downloadProgress;
					progressHandler.sendMessage(message);
					lastProgress = downloadProgress;
				}
			} while (true);
		} finally {
			// Both streams close in finally, even when a read or a write throws.
			is.close();
			if (fos != null) {
				fos.close();
			}
		}
		// Guarantees a 100 message, which also cancels the notification, when the loop ended below
		// 100, as happens with an unknown length.
		if (lastProgress != 100) {
			Message message = new Message();
			message.what = 0;
			message.arg1 = 100;
			progressHandler.sendMessage(message);
		}
		installApk(apkFile);
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		this.context.startActivity(intent);
	}

	/**
	 * Handles progress messages with what 0: it updates the percent text and the bar on
	 * notification id 0, and cancels the notification once progress reaches 100.
	 */
	WeakHandler progressHandler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				int progress = msg.arg1;
				notification.contentView.setTextViewText(
						R.id.version_update_text, progress + "%");
				notification.contentView.setProgressBar(
						R.id.version_update_progressBar, 100, progress, false);
				notificationManager.notify(0, notification);
				if (progress == 100) {
					notificationManager.cancel(0);
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

}
