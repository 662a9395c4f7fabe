package com.weibo.wemusic.ui.page;

/**
 * 页面名称接口
 */
public interface PageNamed {
	/**
	 * 获取页面名称
     * @return 页面名称
	 */
	public String getPageName();
}
