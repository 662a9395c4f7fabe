/*
 * Click listener with an empty handler, holding the page it was built with.
 */
package com.weibo.wemusic.ui.page;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	final BaseFragment page;

	NoOpClickListener(BaseFragment page) {
		this.page = page;
	}

	@Override
	public final void onClick(View v) {
	}
}
