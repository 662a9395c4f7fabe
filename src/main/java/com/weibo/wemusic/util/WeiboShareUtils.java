/*
 * Opens a Weibo user profile or post from the app. Each public entry point rejects missing ids,
 * shows a network-error toast when offline, and otherwise goes through the Weibo SDK when the
 * com.sina.weibo package is installed. If it is not, the entry point opens the matching mobile web
 * page in the in-app WebBrowser activity. SDK and browser failures are caught and only logged or
 * printed.
 */
package com.weibo.wemusic.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.sina.weibo.sdk.b.c;
import com.sina.weibo.sdk.b.d;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.async.HttpUtil;
import com.weibo.wemusic.data.model.Weibo;
import com.weibo.wemusic.ui.page.WebBrowser;
import com.weibo.wemusic.util.log.AppLogger;

public final class WeiboShareUtils {

	public static void shareUserById(Context context, long uid) {
		// Ids of zero or below are ignored without any feedback.
		if (uid > 0) {
			if (!HttpUtil.isNetworkAvailable()) {
				Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				if (isWeiboInstalled()) {
					shareUserViaSdk(context, uid);
				} else {
					openUserPage(context, uid);
				}
			}
		}
	}

	public static void shareUserProfile(Context context, Weibo itemWeibo) {
		// Unlike shareUserById, this rejects only a zero uid, so a negative uid still goes on.
		if (itemWeibo == null || itemWeibo.getUid() == 0) {
			return;
		}

		if (!HttpUtil.isNetworkAvailable()) {
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (isWeiboInstalled()) {
				shareUserViaSdk(context, itemWeibo.getUid());
			} else {
				openUserPage(context, itemWeibo.getUid());
			}
		}
	}

	public static void shareWeibo(Context context, Weibo itemWeibo) {
		// Both the author uid and the post id must be non-zero; only the web address uses the uid.
		if (itemWeibo == null || itemWeibo.getUid() == 0
				|| itemWeibo.getWeiboId() == 0) {
			return;
		}

		if (!HttpUtil.isNetworkAvailable()) {
			Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (isWeiboInstalled()) {
				itemWeibo.getUid();
				long id = itemWeibo.getWeiboId();
				try {
					d.a(context, String.valueOf(id));
				} catch (c e) {
					e.printStackTrace();
				}
			} else {
				long uid = itemWeibo.getUid();
				long id = itemWeibo.getWeiboId();
				try {
					openInBrowser(context, "http://m.weibo.cn/" + uid + "/"
							+ id + "?wm=3258_0015");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void openInBrowser(Context context, String url) {
		Intent intent = new Intent(context, WebBrowser.class);
		// The address travels as an intent extra, alongside a flag extra set to true, not as
		// intent data.
		intent.putExtra("weimusic_extra_url", url);
		intent.putExtra("weimusic_no_title", true);
		context.startActivity(intent);
	}

	private static void openUserPage(Context context, long uid) {
		try {
			openInBrowser(context, "http://m.weibo.cn/u/" + uid + "?wm=3258_0015");
		} catch (Exception e) {
			AppLogger.debug(e.getMessage() + "");
		}
	}

	private static void shareUserViaSdk(Context context, long uid) {
		try {
			d.a(context, String.valueOf(uid), "");
		} catch (Exception e) {
			AppLogger.debug(e.getMessage() + "");
		}
	}

	public static boolean isWeiboInstalled() {
		boolean isInstal = true;
		try {
			PackageManager pm = MusicApplication.getInstance()
					.getPackageManager();
			// getPackageInfo throws NameNotFoundException when the package is absent, and that is
			// the only path that turns the result false.
			pm.getPackageInfo("com.sina.weibo", 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.debug(e.getMessage() + "");
			isInstal = false;
		}
		return isInstal;
	}

}
