// Stand-in for the Weibo SDK helper (obfuscated com.sina.weibo.sdk.b.d) that opens a weibo or a
// user's page in the installed Weibo client.
package com.sina.weibo.sdk.b;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class d {
	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	private d() {
	}

	/** Opens the weibo with the given id in the Weibo client. */
	public static void a(Context context, String weiboId) throws c {
		open(context, Uri.parse("http://m.weibo.cn/status/" + weiboId));
	}

	/** Opens the page of the user with the given uid in the Weibo client. */
	public static void a(Context context, String uid, String nickname) throws c {
		open(context, Uri.parse("http://m.weibo.cn/u/" + uid));
	}

	private static void open(Context context, Uri uri) throws c {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(WEIBO_PACKAGE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			throw new c("The Weibo client cannot open " + uri);
		}
		context.startActivity(intent);
	}
}
