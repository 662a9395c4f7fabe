package com.weibo.wemusic.ui.adapter.wrapper;

/**
 * Called by HeaderAdapterWrapper once the row given to animateDismiss has faded and collapsed.
 * The row's data is still in the adapter then; the callback removes it.
 */
public interface OnDismissCallback {

	void onDismiss();
}
