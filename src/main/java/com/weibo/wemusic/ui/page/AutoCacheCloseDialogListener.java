/*
 * Handles the confirm button of the dialog that TopicAutoCacheTouchListener shows when the
 * auto-cache switch is touched while on, by calling resetSwitch on the topic detail header.
 */
package com.weibo.wemusic.ui.page;

import android.app.AlertDialog;

import com.weibo.wemusic.ui.view.TopicDetailHeader;
import com.weibo.wemusic.util.DialogUtil;

final class AutoCacheCloseDialogListener extends DialogUtil.DialogCallbackAdapter {
    final TopicAutoCacheTouchListener page;

    AutoCacheCloseDialogListener(TopicAutoCacheTouchListener autocachetouchlistener)
    {
        super();
        page = autocachetouchlistener;
    }

	@Override
	public final void onConfirm(AlertDialog alertdialog, boolean flag) {
		((TopicDetailHeader)page.page.getHeaderView()).resetSwitch();
	}
}
