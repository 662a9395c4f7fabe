package com.weibo.wemusic.ui.page;

/**
 * 更新界面回调
 */
public interface UpdateCallback {
	/**
	 * 更新界面
	 */
	public void onUpdate();
}
