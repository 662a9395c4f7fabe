package com.weibo.wemusic.ui.view;

/**
 * Dismisses the popup once the hide animations started by close(true) have run.
 */
final class SharePopupCloseTask implements Runnable {
	final SharePopupWindow popup;

	SharePopupCloseTask(SharePopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public final void run() {
		this.popup.dismiss();
	}
}
