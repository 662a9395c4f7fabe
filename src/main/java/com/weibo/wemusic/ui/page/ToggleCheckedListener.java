/*
 * Hands every checked-state change straight to the static MyCollectPage.setAutoCache, passing the
 * new state unchanged.
 */
package com.weibo.wemusic.ui.page;

import android.widget.CompoundButton;

//开关状态变化时交给 MyCollectPage 处理
final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final MyCollectPage owner;

	ToggleCheckedListener(MyCollectPage owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
		MyCollectPage.setAutoCache(isChecked);
	}
}
