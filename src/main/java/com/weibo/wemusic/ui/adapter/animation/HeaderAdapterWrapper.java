package com.weibo.wemusic.ui.adapter.animation;

import android.widget.BaseAdapter;

import com.weibo.wemusic.ui.adapter.wrapper.OnDismissCallback;

/**
 * The slide-in wrapper whose row removal ends in a RemoveCallback.
 */
public final class HeaderAdapterWrapper extends com.weibo.wemusic.ui.adapter.wrapper.HeaderAdapterWrapper {

	public HeaderAdapterWrapper(BaseAdapter adapter) {
		super(adapter);
	}

	public void setRemoveCallback(RemoveCallback callback) {
		setOnDismissCallback(new RemoveDismissCallback(callback));
	}

	/**
	 * index is a child index of the list, that is a position among the visible rows, headers
	 * included.
	 */
	public void animateRemove(int index) {
		animateDismiss(index);
	}

	private static final class RemoveDismissCallback implements OnDismissCallback {
		private final RemoveCallback callback;

		RemoveDismissCallback(RemoveCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onDismiss() {
			if (callback != null) {
				callback.execute();
			}
		}
	}
}
