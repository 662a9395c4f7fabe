package com.weibo.wemusic.ui.adapter.animation;

/**
 * Run by HeaderAdapterWrapper once the row given to animateRemove has faded and collapsed. The
 * row's data is still in the adapter then; execute removes it.
 */
public interface RemoveCallback {

	void execute();
}
