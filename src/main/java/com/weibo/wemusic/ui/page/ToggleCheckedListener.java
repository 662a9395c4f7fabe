package com.weibo.wemusic.ui.page;

import android.widget.CompoundButton;

//开关状态变化时交给 SongMenuPage2 处理
final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SongMenuPage2 owner;

	ToggleCheckedListener(SongMenuPage2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton view, boolean isChecked) {
		SongMenuPage2.setAutoCache(isChecked);
	}
}
