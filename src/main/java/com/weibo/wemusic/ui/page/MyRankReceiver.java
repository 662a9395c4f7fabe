/*
 * Receives the download-state broadcast registered by MyRankStartTask and posts the page's
 * refreshTask on its loadHelper.
 */
package com.weibo.wemusic.ui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MyRankReceiver extends BroadcastReceiver {

	MyRankReceiver(MyRankPage myrankpage) {
		super();
		owner = myrankpage;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		owner.loadHelper.post(owner.refreshTask);
	}

	final MyRankPage owner;
}
